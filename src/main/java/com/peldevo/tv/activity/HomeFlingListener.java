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

    HomeFlingListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 != null && e2 != null) {
            int dy = (int) Math.abs(e1.getY() - e2.getY());
            // dx is start X minus end X, so a swipe to the right gives a negative dx.
            int dx = (int) (e1.getX() - e2.getX());
            int distanceX = Math.abs(dx);
            // A mainly horizontal swipe to the right opens the cover page
            if (dx < -150 && distanceX > dy) {
                Intent intent = new Intent();
                intent.setClass(activity, CoverPageActivity.class);
                activity.startActivity(intent);
                // Home is finished so Back from the cover page does not return to it.
                activity.finish();
                activity.overridePendingTransition(R.anim.push_right_in_highspeed, R.anim.push_right_out_highspeed);
            }
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
