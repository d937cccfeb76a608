/*
 * Builds a LayoutAnimationController whose per-row animation combines a horizontal slide with a
 * fade.
 */
package com.solrinor.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

/**
 * Layout animations for lists.
 */
public class AnimUtil {

    /**
     * Rows slide in from the left and fade in, one after another.
     */
    public static LayoutAnimationController getFromLeftAnimationController() {
        AnimationSet set = new AnimationSet(true);
        // Starts one full own width to the left (-1 relative to self) and ends at the row's
        // resting place, with no vertical offset.
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        set.addAnimation(slide);
        set.addAnimation(new AlphaAnimation(0f, 1f));
        // Setting the duration on the set applies 300 ms to both the slide and the fade.
        set.setDuration(300);
        // A delay of 0.2 starts each row 0.2 × 300 = 60 ms after the row before it.
        return new LayoutAnimationController(set, 0.2f);
    }
}
