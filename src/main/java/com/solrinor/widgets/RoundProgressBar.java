/*
 * Draws a grey ring, a blue arc for the share of progress and the percentage as text, reading
 * progress under the object's lock. setProgress clamps the value and asks for a redraw with
 * postInvalidate, which does not need the UI thread.
 */
package com.solrinor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress ring with the percentage in its centre; progress runs from 0 to 100.
 * setProgress may be called from any thread (the callers drive it from Timer threads).
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Out-of-range input is clamped: 150 becomes 100 and -5 becomes 0.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > MAX) {
            progress = MAX;
        }
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        // Six density-independent pixels, so 12 px on a screen with density 2.
        float ringWidth = 6 * density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on the circle, so half its width is taken off to keep the ring
        // inside the view. A 100 x 80 view at density 2 gives a radius of 40 - 6 = 34; a view too
        // small for the ring draws nothing.
        float radius = Math.min(cx, cy) - ringWidth / 2;
        if (radius <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);

        int p = getProgress();
        paint.setColor(0xFF1E88E5);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc starts at -90 degrees, the top, and sweeps clockwise, so progress 25 gives 90
        // degrees.
        canvas.drawArc(oval, -90, 360f * p / MAX, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTextSize(radius / 2);
        String text = p + "%";
        // The text is centred horizontally by half its width, and putting the baseline a third of
        // the text size below centre roughly centres the digits vertically.
        canvas.drawText(text, cx - paint.measureText(text) / 2, cy + paint.getTextSize() / 3, paint);
    }
}
