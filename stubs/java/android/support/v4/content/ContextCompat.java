// Stands in for support-v4's android.support.v4.content.ContextCompat, which the served support-v4 r7 lacks.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Context helpers that work on every API level.
 */
public class ContextCompat {

    public static final Drawable getDrawable(Context context, int id) {
        // Unlike support-v4, this never calls Context.getDrawable, so API 21+ ignores the theme.
        return context.getResources().getDrawable(id);
    }
}
