/*
 * FrameLayout that, while its animator runs, draws three blue rings behind its children. The rings
 * grow from half to the full inner radius and fade as they grow. One ValueAnimator loops a phase
 * from 0 to 1 every 1.5 s, and each update stores the phase and invalidates. dispatchDraw turns
 * that phase into ring sizes and alphas.
 */
package com.solrinor.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * Frame that draws rings spreading out from its centre behind its children while a sound wave
 * or smart link is being sent (startAnimation / stopAnimation).
 */
public class AnimationFrameLayout extends FrameLayout {

    private static final int RINGS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public AnimationFrameLayout(Context context) {
        this(context, null);
    }

    public AnimationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void startAnimation() {
        // Cancels any earlier animator first, so repeated calls never leave two animators
        // redrawing the view.
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rings are drawn before super.dispatchDraw, so the children paint over them; with no
        // animator nothing extra is drawn.
        if (animator != null) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float maxRadius = Math.min(cx, cy);
            for (int i = 0; i < RINGS; i++) {
                // The rings are a third of a cycle apart. At phase 0.5, f is 0.5, 0.833 and 0.167,
                // which gives radii of 75%, 92% and 58% of maxRadius and alphas of 127, 42 and
                // 212.
                float f = (phase + (float) i / RINGS) % 1f;
                paint.setColor(0x1E88E5 | ((int) (255 * (1 - f)) << 24));
                canvas.drawCircle(cx, cy, maxRadius * (0.5f + 0.5f * f), paint);
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the infinite animator when the view leaves the window, so it stops redrawing a
        // detached view.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
