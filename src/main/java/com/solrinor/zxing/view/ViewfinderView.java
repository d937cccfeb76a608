/*
 * Draws, on each pass, the framing square from CameraManager shifted into this view's coordinates.
 * It dims the four bands around the square, outlines it in blue and draws a line across it that
 * moves 5 px down per pass. Each pass schedules a redraw of the square 30 ms later, so the line
 * keeps sweeping for as long as the view is drawn.
 */
package com.solrinor.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.solrinor.zxing.camera.CameraManager;

/**
 * Overlay above the camera preview: darkens everything outside the framing square, outlines the
 * square and sweeps a scan line through it.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 30L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int scanLine;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        // Nothing is drawn until CameraManager.init has run, because get() returns null before
        // that.
        Rect frame = manager == null ? null : manager.getFramingRect();
        if (frame == null) {
            return;
        }
        // The framing square is in screen pixels; shift it into this view's coordinates.
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        // The copy matters because getFramingRect returns its cached Rect, and offsetting that in
        // place would shift the square for every later caller.
        frame = new Rect(frame);
        frame.offset(-loc[0], -loc[1]);
        int width = getWidth();
        int height = getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        // The four bands are above, left of, right of and below the square, so the square itself
        // stays undimmed.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF1E88E5);
        canvas.drawRect(frame, paint);

        // The line restarts at the top once it has passed the bottom, or when the square has
        // moved. For example, a 300 px square takes 61 passes per sweep, about 1.8 s at 30 ms
        // each.
        if (scanLine < frame.top || scanLine > frame.bottom) {
            scanLine = frame.top;
        }
        canvas.drawLine(frame.left, scanLine, frame.right, scanLine, paint);
        scanLine += 5;

        // Only the square is invalidated, so the dimmed bands are not repainted on each step.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    public void drawViewfinder() {
        invalidate();
    }
}
