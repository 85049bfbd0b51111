/*
 * Carries a bitmap from a worker thread to the looper of the thread that built the handler:
 * deliverBitmap posts it as a message, and handleMessage passes only non-null bitmaps to
 * onBitmapLoaded.
 */
package com.peldevo.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

public abstract class BitmapHandler extends Handler implements ImageCallback {
    private static final int MSG_BITMAP_LOADED = 17;

	 @Override
    public final void deliverBitmap(Bitmap bitmap) {
        sendMessage(Message.obtain(this, MSG_BITMAP_LOADED, bitmap));
    }

    @Override
    public final void handleMessage(android.os.Message msg) {
        if (msg.what == MSG_BITMAP_LOADED) {
            if (msg.obj != null)
                onBitmapLoaded((Bitmap) msg.obj);
        }
    }
}
