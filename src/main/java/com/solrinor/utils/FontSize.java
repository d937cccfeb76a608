package com.solrinor.utils;

import android.content.Context;

/**
 * Scales a text size (sp) to the screen width, taking a 360 dp wide screen as the reference.
 */
public class FontSize {

    public static int getFontSize(Context context, int textSize) {
        int widthDp = context.getResources().getConfiguration().screenWidthDp;
        if (widthDp <= 0) {
            return textSize;
        }
        // For example, 14 sp on a 411 dp screen gives round(15.98) = 16.
        return Math.round(textSize * widthDp / 360f);
    }
}
