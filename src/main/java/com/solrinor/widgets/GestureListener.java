package com.solrinor.widgets;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动手势监听：把一次快速滑动（fling）分成左、右、上、下四个方向，子类重写对应方法。
 * The touch is passed on (onTouch returns false), so the view keeps its own click and zoom handling.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    /** Minimum fling distance in pixels. */
    private static final int DISTANCE = 100;
    /** Minimum fling speed in pixels per second. */
    private static final int VELOCITY = 200;

    private GestureDetector gestureDetector;

    public GestureListener(Context context) {
        // The detector calls back onFling on this object.
        gestureDetector = new GestureDetector(context, this);
    }

    public boolean left() {
        return false;
    }

    public boolean right() {
        return false;
    }

    public boolean up() {
        return false;
    }

    public boolean down() {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 may be null when the detector did not see the gesture's down event.
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // The larger movement decides between horizontal and vertical.
        if (Math.abs(dx) >= Math.abs(dy)) {
            // Ties go horizontal. With dx = -150, dy = 40 and velocityX = -800, left() is called.
            if (dx < -DISTANCE && Math.abs(velocityX) > VELOCITY) {
                // The subclass's return value becomes onFling's result.
                return left();
            }
            if (dx > DISTANCE && Math.abs(velocityX) > VELOCITY) {
                return right();
            }
        } else {
            if (dy < -DISTANCE && Math.abs(velocityY) > VELOCITY) {
                return up();
            }
            if (dy > DISTANCE && Math.abs(velocityY) > VELOCITY) {
                return down();
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event, including ACTION_DOWN, has to reach the detector for flings to be
        // recognised.
        gestureDetector.onTouchEvent(event);
        return false;
    }
}
