/*
 * Turns touches on a view into four swipe callbacks. onTouch feeds every event to a
 * GestureDetector. Its onFling picks the dominant axis, requires both the distance and the speed
 * to pass their thresholds, and calls onSwipeRight, Left, Top or Bottom by the sign of the
 * movement. The callbacks do nothing unless a subclass overrides them.
 */
package com.elvirix.lich2016.vannien.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reads swipes from the touches on a view and calls the matching onSwipe method, which the screen
 * overrides. The touch is not consumed, so taps still reach the view (a grid's item clicks).
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    /**
     * Distance is in raw pixels and velocity in pixels per second, so the same physical swipe
     * covers more pixels on denser screens.
     */
    public static final int SWIPE_THRESHOLD = 100;
    public static final int SWIPE_VELOCITY_THRESHOLD = 100;
    public final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the gesture, so the detector keeps tracking the following
                // events and can report a fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the detector did not see the down event that started the
                // gesture.
                if (e1 == null) {
                    return false;
                }
                // Screen y grows downward, so a positive diffY is a downward swipe. Example: from
                // (50,300) to (250,320), diffX 200 beats diffY 20 and passes 100, so with enough
                // speed onSwipeRight runs.
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // When the horizontal and vertical distances are equal, the vertical branch is
                // used.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        return true;
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeBottom();
                    } else {
                        onSwipeTop();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return false;
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }
}
