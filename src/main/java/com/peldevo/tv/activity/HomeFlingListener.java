package com.peldevo.tv.activity;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.peldevo.tv.R;

/**
 * Swipe handler that leaves the home screen for the cover page.
 */
final class HomeFlingListener extends GestureDetector.SimpleOnGestureListener {
    final HomeActivity activity;

    HomeFlingListener(HomeActivity HomeActivity) {
        this.activity = HomeActivity;
    }

    @Override
    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        if (motionevent != null && motionevent1 != null) {
            int i = (int) Math.abs(motionevent.getY() - motionevent1.getY());
            // j is start X minus end X, so a swipe to the right gives a negative j.
            int j = (int) (motionevent.getX() - motionevent1.getX());
            int k = Math.abs(j);
            // A mainly horizontal swipe to the right opens the cover page
            if (j < -150 && k > i) {
                Intent intent = new Intent();
                intent.setClass(activity, CoverPageActivity.class);
                activity.startActivity(intent);
                // Home is finished so Back from the cover page does not return to it.
                activity.finish();
                activity.overridePendingTransition(R.anim.push_right_in_highspeed, R.anim.push_right_out_highspeed);
            }
        }
        return super.onFling(motionevent, motionevent1, f, f1);
    }
}
