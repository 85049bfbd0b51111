/*
 * Shows a cover page before the home screen. The picture comes from a cached image whose URL is
 * stored in preferences, together with a stored caption. If the URL is missing or not cached, or
 * the bitmap cannot be read, the default background and a fixed caption are shown, and a cache
 * entry that gives no bitmap is deleted. It then starts CoverPageLoader, and either runs
 * CoverInitTask while the app is not yet initialised or shows the enter button at once. The enter
 * button, and the right or centre key while that button is visible, call enterHome; back exits the
 * whole app.
 */
package com.peldevo.tv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevo.tv.R;
import com.peldevo.tv.base.ImageCache;
import com.peldevo.tv.data.CoverPageLoader;
import com.peldevo.tv.util.AppUtils;
import com.peldevo.tv.util.Preferences;

public class CoverPageActivity extends BaseActivity implements OnClickListener {
	ImageView enterButton;
	/**
	 * Set to false on both ways out, enterHome and back.
	 */
	boolean coverShowing = true;
    private ImageView coverImage;
    private TextView coverText;
    GestureDetector gestureDetector;

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cover_page);
        
        coverImage = (ImageView) findViewById(R.id.coverImage);
        coverText = (TextView) findViewById(R.id.coverText);
        String coverUrl = Preferences.getStringOr("coverpage", null, this);
        String content = Preferences.getStringOr("cover_page_content", null, this);
        if (coverUrl != null && ImageCache.getInstance().isCached(coverUrl)) {
	        Bitmap bitmap = ImageCache.getInstance().get(coverUrl, false);
	        if (bitmap != null) {
	            coverImage.setImageBitmap(bitmap);
	            // The tag marks the image as a bitmap taken from the cache; the default branches
	            // leave the tag null.
	            coverImage.setTag(coverUrl);
	            coverText.setText(content);
	        } else {
	            // A cached entry that gives no bitmap is deleted, so the next launch goes straight
	            // to the default.
	            ImageCache.getInstance().deleteCached(coverUrl);
	            coverImage.setImageResource(R.drawable.cover_background_default);
	            coverText.setText("\u5fc3\u5c0f\u4e86\uff0c\u6240\u6709\u7684\u5c0f\u4e8b\u5c31\u5927\u4e86\uff1b\u5fc3\u5927\u4e86\uff0c\u6240\u6709\u7684\u5927\u4e8b\u90fd\u5c0f\u4e86\u3002");
	        }
        } else {
            coverImage.setImageResource(R.drawable.cover_background_default);
            coverText.setText("\u5fc3\u5c0f\u4e86\uff0c\u6240\u6709\u7684\u5c0f\u4e8b\u5c31\u5927\u4e86\uff1b\u5fc3\u5927\u4e86\uff0c\u6240\u6709\u7684\u5927\u4e8b\u90fd\u5c0f\u4e86\u3002");
        }
        AppUtils.init();
        CoverPageLoader.load(this);
        
        enterButton = (ImageView) findViewById(R.id.cover_enter_button);
        enterButton.setOnClickListener(this);
        
        gestureDetector = new GestureDetector(this, new CoverGestureListener(this));
        // While init is incomplete, CoverInitTask runs and the button stays as the layout defines
        // it; otherwise the button shows at once.
        if (!app.isInitComplete()) {    	
        	new CoverInitTask(this).execute();
        } else {
            enterButton.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onDestroy() {
        // Only the cached cover's own bitmap is recycled, never the shared default resource.
        if (coverImage.getTag() != null) ((BitmapDrawable)coverImage.getDrawable()).getBitmap().recycle();
        // Setting the default resource after recycling stops the view from keeping the recycled
        // bitmap.
        coverImage.setImageResource(R.drawable.cover_background_default);
        super.onDestroy();
    }
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The superclass dispatch, including BaseActivity's outside-tap check, runs first; the
		// gesture detector's result is what gets returned.
		super.dispatchTouchEvent(ev);
    	return gestureDetector.onTouchEvent(ev);
    }
    
	@Override
	public void onBackPressed() {
		// Back skips the home screen and exits the whole app through BaseActivity.exitApp.
		coverShowing = false;
		
		exitApp();
	}

	@Override
	public void onClick(View v) {
    	switch(v.getId()) {
    	case R.id.cover_enter_button:
    	    enterHome();
    		break;
    	default:
    		break;
    	}
	}
	
	/**
	 * Opens HomeActivity and closes the cover.
	 */
	synchronized final void enterHome() {
		coverShowing = false;
		
		Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        // CLEAR_TOP removes any activities above an existing HomeActivity; this cover finishes
        // once the slide-left transition has been set.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // 跳转动画
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_CENTER:
        	// The right and centre keys only enter while the enter button is visible; every key
        	// still reaches super.onKeyUp.
        	if (enterButton.getVisibility() == View.VISIBLE) {
        		enterHome();
        	}
        	break;
        default:
        	break;
		}
		
        return super.onKeyUp(keyCode, event);
    }
}
