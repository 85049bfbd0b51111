package com.peldevo.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Moves results onto the Handler's looper thread. Null bitmaps are dropped there.
 */
public abstract class BitmapHandler extends Handler implements ImageCallback {
	 @Override
    public final void deliverBitmap(Bitmap bitmap) {
        // The what value 17 must match the check in handleMessage.
        sendMessage(Message.obtain(this, 17, bitmap));
    }

    @Override
    public final void handleMessage(android.os.Message msg) {
        if (msg.what == 17) {
            if (msg.obj != null)
                onBitmapLoaded((Bitmap) msg.obj);
        }
    }
}
