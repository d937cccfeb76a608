package com.solrinor.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that fits its picture into the view and lets the user zoom it while enabled: pinch or
 * double tap to zoom (up to 3x), drag to move the zoomed picture. A zoomed picture keeps the drag
 * from a parent pager until its edge is reached.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** Fits the picture into the view. */
    private final Matrix mBaseMatrix = new Matrix();
    /** The user's zoom and move on top of the base matrix. */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Scratch for base then user matrix; rebuilt before each use.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private float mLastX;
    private float mLastY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous event, so multiplying it by the current
                // scale gives the new target.
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 goes back to fit. Otherwise it zooms to 2x at the tap.
                zoomTo(getScale() > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }
        });
    }

    /**
     * The current zoom, 1 when the picture just fits.
     */
    private float getScale() {
        mSuppMatrix.getValues(mValues);
        // Only the user matrix is read, so the base fit does not count. Scaling is always uniform,
        // so X stands for both axes.
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * Zooms to the given scale (kept within 1..3) around the point (x, y) of the view.
     */
    private void zoomTo(float scale, float x, float y) {
        // For example, a request of 4 becomes 3; from scale 2 that is a factor of 1.5.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale));
        float factor = target / getScale();
        mSuppMatrix.postScale(factor, factor, x, y);
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets the picture before this class's fields exist.
        if (mSuppMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any change in size drops the user's zoom and move.
        resetMatrix();
    }

    private void resetMatrix() {
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        Drawable drawable = getDrawable();
        // With no size yet, or a drawable without an intrinsic size, the base stays identity.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(
                    new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mDrawMatrix.mapRect(mDisplayRect);
        // Returns the shared rect, which the next call overwrites.
        return mDisplayRect;
    }

    /**
     * Keeps the picture centred when smaller than the view, and its edges outside the view when
     * larger.
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            mSuppMatrix.postTranslate(fit(rect.left, rect.right, getWidth()),
                    fit(rect.top, rect.bottom, getHeight()));
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    /**
     * Offset to add along one axis. Picture 0..300 in 400 gives 50 to centre it. Picture 20..620
     * in 400 gives -20 to close the gap. Picture -300..300 in 400 gives 100.
     */
    private static float fit(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getDrawable() == null) {
            // When disabled or empty, this behaves as a plain ImageView.
            return super.onTouchEvent(ev);
        }
        mScaleDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        // Follow the middle of the fingers that stay down, so adding or lifting one does not jump.
        int action = ev.getActionMasked();
        // ACTION_POINTER_UP still includes the lifting finger, so it is left out of the average.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i != skip) {
                sumX += ev.getX(i);
                sumY += ev.getY(i);
                count++;
            }
        }
        float x = count > 0 ? sumX / count : mLastX;
        float y = count > 0 ? sumY / count : mLastY;
        ViewParent parent = getParent();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (parent != null) {
                    // A pinch, or any touch while zoomed, keeps a parent such as a pager from
                    // taking the gesture.
                    parent.requestDisallowInterceptTouchEvent(getScale() > 1f || ev.getPointerCount() > 1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // No move during a pinch. At scale 1 drags are not used, so the parent can have
                // them.
                if (!mScaleDetector.isInProgress() && getScale() > 1f) {
                    float dx = x - mLastX;
                    mSuppMatrix.postTranslate(dx, y - mLastY);
                    applyMatrix();
                    RectF rect = getDisplayRect();
                    // Dragging right with the left edge already inside the view, or left with the
                    // right edge inside, hands the gesture back to the parent.
                    boolean atEdge = (dx > 0 && rect.left >= 0) || (dx < 0 && rect.right <= getWidth());
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(!atEdge);
                    }
                }
                break;
            default:
                break;
        }
        // Updated on every event, so the first move's delta is measured from the touch down.
        mLastX = x;
        mLastY = y;
        return true;
    }
}
