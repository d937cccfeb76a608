/*
 * Lets the user pinch to zoom the video layer between 1x and 4x, drag it once zoomed, and
 * single-tap to show the controller popup. Every touch goes first to a scale detector and a tap
 * detector. The pinch factor accumulates in currentScale and is applied only when the pinch ends,
 * through applyScale, which resizes the layer via DrawImage and flags MediaActivity. Dragging
 * clamps each step to the child's overflow and hands it to DrawImage.sendToScroll. onMeasure and
 * onLayout keep an oversized child at full size and centered, so scroll offsets run from -max to
 * +max; setDrawImage must be called before resizing, panning or tapping has any effect.
 */
package com.solrinor.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.solrinor.activity.camera.MediaActivity;
import com.solrinor.mediaVideo.DrawImage;

/**
 * 全景视频控件：可双指缩放视频画面（SCALE_1X 到 SCALE_MAX），放大后可向任意方向拖动查看，单击显示/隐藏控制条。
 * The video layer (process_view_layout) is its child; a zoomed child larger than this view is laid out
 * centered and scrolled with scrollBy, which DrawImage.scrollBy calls on the UI thread.
 */
public class CgyScrollView extends RelativeLayout {

    public static final float SCALE_1X = 1.0f;
    public static final float SCALE_MAX = 4.0f;

    /**
     * Kept between pinches so each gesture multiplies onto the last: 2.0 times a factor of 1.5
     * gives 3.0, and 3.0 times 1.5 = 4.5 is cut back to 4.0.
     */
    public float currentScale = SCALE_1X;
    /** True while the picture is zoomed in. */
    public boolean isBig = false;

    private DrawImage mDrawImage;
    private float mLastX, mLastY;
    /**
     * Set when a second finger touches and cleared only on the next first-finger down, so dragging
     * stays off for the rest of a pinch even after one finger lifts.
     */
    private boolean mScaling = false;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mTapDetector;

    public CgyScrollView(Context context) {
        this(context, null);
    }

    public CgyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                currentScale = Math.max(SCALE_1X, Math.min(SCALE_MAX, currentScale * detector.getScaleFactor()));
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // The layer is resized only here, so during the pinch the picture keeps its old
                // size and only currentScale changes.
                applyScale();
            }
        });
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Without a DrawImage a tap is still consumed but does nothing.
                if (mDrawImage != null) {
                    mDrawImage.showControllerPopWindow();
                }
                return true;
            }
        });
    }

    public void setDrawImage(DrawImage drawImage) {
        mDrawImage = drawImage;
    }

    /** Resizes the video layer to the current scale and tells the activity whether it is zoomed. */
    private void applyScale() {
        // Back at 1x the offset is reset to the origin, because a child no larger than this view
        // has no room to pan.
        isBig = currentScale > SCALE_1X;
        if (!isBig) {
            scrollTo(0, 0);
        }
        // Only a MediaActivity host gets the layer resized; anywhere else the scale and isBig are
        // stored but nothing changes on screen.
        if (getContext() instanceof MediaActivity) {
            MediaActivity activity = (MediaActivity) getContext();
            activity.isZoomIn = isBig;
            if (mDrawImage != null) {
                // The target size is the activity's surface size times the scale, truncated to
                // int; for example, 1280×720 at 1.5 gives 1920×1080.
                mDrawImage.setScale((int) (activity.Surface_width * currentScale),
                        (int) (activity.Surface_height * currentScale), currentScale);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the drag logic runs, so pinch and tap are
        // recognised independently of panning.
        mScaleDetector.onTouchEvent(event);
        mTapDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScaling = false;
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mScaling = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isBig && !mScaling && mDrawImage != null) {
                    // The delta is last minus current, so moving the finger right gives a negative
                    // dx. clamp trims the delta so that the total scroll stays within plus or
                    // minus maxScroll on each axis.
                    int dx = clamp((int) (mLastX - event.getX()), getScrollX(), maxScroll(true));
                    int dy = clamp((int) (mLastY - event.getY()), getScrollY(), maxScroll(false));
                    // Zero steps are skipped, so nothing is sent while the child sits at an edge.
                    if (dx != 0 || dy != 0) {
                        mDrawImage.sendToScroll(dx, dy);
                    }
                }
                // The last position updates on every move, even when not panning, so the first
                // drag after a pinch starts from where the finger is rather than jumping.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
        }
        // Returning true claims the whole gesture, so later MOVE events keep arriving here.
        return true;
    }

    /** How far the centered child can be scrolled from the middle, in one direction. */
    private int maxScroll(boolean horizontal) {
        // Starts at 0, so a child smaller than this view (negative extra) allows no scroll. A
        // child 1920 wide in a 1280-wide view gives (1920-1280)/2 = 320, a range of -320 to 320.
        int max = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int extra = horizontal ? child.getWidth() - getWidth() : child.getHeight() - getHeight();
            max = Math.max(max, extra / 2);
        }
        return max;
    }

    /** The part of delta that keeps scroll + delta within [-max, max]. */
    private static int clamp(int delta, int scroll, int max) {
        // With scroll 300, delta 50 and max 320: min(320, 350) = 320, minus 300 leaves 20, so only
        // 20 more pixels move.
        return Math.max(-max, Math.min(max, scroll + delta)) - scroll;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A zoomed child keeps its full size instead of being cut to this view's size.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // lp.width and lp.height are compared with the measured size. MATCH_PARENT and
            // WRAP_CONTENT are negative, so only an explicit pixel size larger than this view
            // triggers the remeasure.
            if (lp.width > getMeasuredWidth() || lp.height > getMeasuredHeight()) {
                // EXACTLY with the larger of each pair keeps both axes at least as big as this
                // view.
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(lp.width, getMeasuredWidth()), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(lp.height, getMeasuredHeight()), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Children that fit keep the position RelativeLayout gave them. An oversized child is
            // centered with negative left and top: (1280-1920)/2 = -320.
            if (w > getWidth() || h > getHeight()) {
                int left = (getWidth() - w) / 2;
                int top = (getHeight() - h) / 2;
                child.layout(left, top, left + w, top + h);
            }
        }
    }
}
