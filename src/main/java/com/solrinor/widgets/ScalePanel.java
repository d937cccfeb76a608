package com.solrinor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 回放时间轴：刻度尺随当前播放时间移动，中间竖线为当前时间；左右拖动可选择开始时间到结束时间之间的某一时刻。
 * While the user drags, isChangeFromInSide is true and the listener gets onValueChange; on release it
 * gets onValueChangeEnd with the chosen time.
 */
public class ScalePanel extends View {

    /**
     * Listener calls come on the touch (main) thread and carry a clone of the time, so changing it
     * does not move the ruler.
     */
    public interface OnValueChangeListener {
        /** value: seconds from the start time to the chosen time. */
        void onValueChange(float value, Calendar mCalendar);

        void onValueChangeEnd(Calendar mCalendar);
    }

    /** Seconds per pixel of the ruler (one small tick each minute, 10 px apart). */
    private static final float SECONDS_PER_PIXEL = 6f;

    /** True while the time is being changed by a drag on this view. */
    public boolean isChangeFromInSide = false;

    private OnValueChangeListener mListener;
    private Calendar mStartTime;
    private Calendar mEndTime;
    private Calendar mCalendar = Calendar.getInstance();
    private float mLastX;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm", Locale.US);

    public ScalePanel(Context context) {
        this(context, null);
    }

    public ScalePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(24);
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    public void setStartTime(Calendar startTime) {
        mStartTime = (Calendar) startTime.clone();
        invalidate();
    }

    public void setEndTime(Calendar endTime) {
        mEndTime = (Calendar) endTime.clone();
        invalidate();
    }

    /** Moves the ruler to the playing time; ignored while the user drags. */
    public void setCalendar(Calendar calendar) {
        if (!isChangeFromInSide) {
            mCalendar = (Calendar) calendar.clone();
            invalidate();
        }
    }

    /**
     * Returns 0 until a start time is set.
     */
    private float secondsFromStart() {
        return mStartTime == null ? 0 : (mCalendar.getTimeInMillis() - mStartTime.getTimeInMillis()) / 1000f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A drag needs both bounds, because each move clamps the time between them.
        if (!isEnabled() || mStartTime == null || mEndTime == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                isChangeFromInSide = true;
                // Keeps a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging to the left moves the ruler left, i.e. later in time.
                int seconds = (int) ((mLastX - event.getX()) * SECONDS_PER_PIXEL);
                // 6 s per px, so a 3 px drag to the left adds 18 s. Moves under 1/6 px truncate to
                // 0; mLastX is then kept so small moves add up until they make a whole second.
                if (seconds != 0) {
                    mLastX = event.getX();
                    mCalendar.add(Calendar.SECOND, seconds);
                    // The bounds are cloned so the add() of later moves cannot change mStartTime
                    // or mEndTime.
                    if (mCalendar.before(mStartTime)) {
                        mCalendar = (Calendar) mStartTime.clone();
                    } else if (mCalendar.after(mEndTime)) {
                        mCalendar = (Calendar) mEndTime.clone();
                    }
                    if (mListener != null) {
                        mListener.onValueChange(secondsFromStart(), (Calendar) mCalendar.clone());
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared on cancel as well, or setCalendar would keep ignoring the playing time.
                isChangeFromInSide = false;
                if (mListener != null) {
                    mListener.onValueChangeEnd((Calendar) mCalendar.clone());
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float center = w / 2f;
        // Whole seconds; all positions below are (seconds - now) / 6 px from the centre line.
        long now = mCalendar.getTimeInMillis() / 1000;
        // The recorded span (start to end) is shaded.
        if (mStartTime != null && mEndTime != null) {
            // With the start 60 s before now, the shading begins 10 px left of the centre. Both
            // edges are clipped to the view.
            float left = center - (now - mStartTime.getTimeInMillis() / 1000) / SECONDS_PER_PIXEL;
            float right = center + (mEndTime.getTimeInMillis() / 1000 - now) / SECONDS_PER_PIXEL;
            mPaint.setColor(0x551E88E5);
            canvas.drawRect(Math.max(left, 0), 0, Math.min(right, w), h, mPaint);
        }
        // One tick per minute, a long tick with the time every 10 minutes.
        mPaint.setColor(Color.GRAY);
        // Minutes covered by the view: with a width of 600 px that is 300 px * 6 = 1800 s, 30
        // minutes each side. The +1 takes in the partly visible minute at the right.
        long firstMinute = (now - (long) (center * SECONDS_PER_PIXEL)) / 60;
        long lastMinute = (now + (long) ((w - center) * SECONDS_PER_PIXEL)) / 60 + 1;
        Calendar label = (Calendar) mCalendar.clone();
        for (long m = firstMinute; m <= lastMinute; m++) {
            float x = center + (m * 60 - now) / SECONDS_PER_PIXEL;
            // Ticks sit on whole minutes since the epoch; every tenth one is long and labelled.
            boolean major = m % 10 == 0;
            canvas.drawLine(x, h, x, major ? h / 2f : h * 3 / 4f, mPaint);
            if (major) {
                // One cloned calendar is reused for all labels instead of one per tick.
                label.setTimeInMillis(m * 60 * 1000);
                canvas.drawText(mFormat.format(label.getTime()), x + 4, h / 2f, mPaint);
            }
        }
        mPaint.setColor(Color.RED);
        // Drawn last so the current-time line lies over the shading and ticks.
        canvas.drawLine(center, 0, center, h, mPaint);
    }
}
