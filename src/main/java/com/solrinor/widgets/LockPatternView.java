/*
 * 3x3 pattern-lock view: touches are hit-tested against the nine points, and the visited points
 * are collected in order. The listener is told when a gesture starts, when each point is added,
 * when the pattern is cleared and, on lift, the finished pattern. mPattern holds the order and
 * mPatternDrawLookup holds the same points as a grid for quick membership tests and drawing;
 * addCell and resetPattern change both together. onDraw draws the rings, filled dots for used
 * points, and a path through them that follows the finger while a gesture is in progress.
 */
package com.solrinor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码：在 3x3 的点阵上画出图案，抬手时通过 OnPatternListener 交出所经过的点。
 */
public class LockPatternView extends View {

    /** One point of the 3x3 grid; there is exactly one instance per point, so lists compare by equals. */
    public static class Cell {
        /**
         * of() returns these shared instances; a row or column outside 0 to 2 throws
         * ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] sCells = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    sCells[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public static Cell of(int row, int column) {
            return sCells[row][column];
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /** Correct: normal colors; Animate: same as Correct; Wrong: the pattern is drawn red. */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    /**
     * onPatternCellAdded fires after each added point, and for the first point it fires before
     * onPatternStart. onPatternDetected fires on lift, while a down off the points or a cancel
     * fires onPatternCleared. Every list passed is the view's own mPattern, which later touches
     * change, so copy it to keep it.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private OnPatternListener mOnPatternListener;
    private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
    private final boolean[][] mPatternDrawLookup = new boolean[3][3];
    private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
    private boolean mInputEnabled = true;
    private boolean mPatternInProgress = false;
    /**
     * Last touch position, used as the loose end of the path while a gesture is in progress.
     */
    private float mInProgressX = -1;
    private float mInProgressY = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** The pattern as the digits of row * 3 + column of each point, e.g. "0125". */
    public static String patternToString(List<Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        // Each point becomes one digit from 0 to 8, so the string has one character per point;
        // null gives an empty string.
        StringBuilder sb = new StringBuilder(pattern.size());
        for (Cell cell : pattern) {
            sb.append((char) ('0' + cell.getRow() * 3 + cell.getColumn()));
        }
        return sb.toString();
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mPatternDisplayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        resetPattern();
    }

    public void enableInput() {
        mInputEnabled = true;
    }

    public void disableInput() {
        mInputEnabled = false;
    }

    private void resetPattern() {
        mPattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mPatternDrawLookup[i][j] = false;
            }
        }
        // Also returns a Wrong display to Correct, so a cleared grid is never drawn red.
        mPatternDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The view is a square on its smaller side, which is why cellSize reads only the width.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        return getWidth() / 3f;
    }

    private float centerX(int column) {
        // With width 300 a cell is 100 wide, so column 2 centres at 250.
        return cellSize() * column + cellSize() / 2;
    }

    private float centerY(int row) {
        return cellSize() * row + cellSize() / 2;
    }

    /** The point whose center is within a third of a cell of (x, y), or null. */
    private Cell hitCell(float x, float y) {
        // The hit zone is a square reaching a third of a cell from the centre, about 33 px for a
        // 100 px cell, so touches between points hit nothing.
        float radius = cellSize() / 3;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (Math.abs(x - centerX(j)) < radius && Math.abs(y - centerY(i)) < radius) {
                    return Cell.of(i, j);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
        mPattern.add(cell);
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCellAdded(mPattern);
        }
    }

    /** Adds the point at (x, y) if it is new, with the point between it and the last one if skipped. */
    private Cell detectAndAddHit(float x, float y) {
        Cell cell = hitCell(x, y);
        // Points already in the pattern are ignored, so each point appears at most once.
        if (cell == null || mPatternDrawLookup[cell.getRow()][cell.getColumn()]) {
            return null;
        }
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dColumn = cell.getColumn() - last.getColumn();
            // A jump with no step of exactly 1 in either direction, such as (0,0) to (0,2) or
            // (0,0) to (2,2), passes over a point. There dRow/2 and dColumn/2 are 0 or ±1, giving
            // (0,1) or (1,1). A move such as (0,0) to (1,2) passes over no point.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                Cell middle = Cell.of(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2);
                if (!mPatternDrawLookup[middle.getRow()][middle.getColumn()]) {
                    // The middle point is added before the hit one, so the order follows the line
                    // drawn.
                    addCell(middle);
                }
            }
        }
        addCell(cell);
        return cell;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed while input is off or the view is disabled.
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch starts from an empty grid, discarding any pattern left from the
                // last gesture.
                resetPattern();
                if (detectAndAddHit(x, y) != null) {
                    mPatternInProgress = true;
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternStart();
                    }
                } else {
                    mPatternInProgress = false;
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternCleared();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Emptiness is read before the hit test, so a gesture that began off the points
                // reports onPatternStart at its first point.
                boolean empty = mPattern.isEmpty();
                if (detectAndAddHit(x, y) != null && empty) {
                    mPatternInProgress = true;
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternStart();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The pattern is reported but kept on screen until clearPattern or the next down,
                // so a caller can still switch it to Wrong.
                mPatternInProgress = false;
                if (!mPattern.isEmpty() && mOnPatternListener != null) {
                    mOnPatternListener.onPatternDetected(mPattern);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mPatternInProgress = false;
                resetPattern();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                break;
        }
        mInProgressX = x;
        mInProgressY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = mPatternDisplayMode == DisplayMode.Wrong ? Color.RED : 0xFF1E88E5;
        // For width 300: the cell is 100, the ring radius 25, the ring stroke 2.5, the dot radius
        // about 8.3 and the path width about 6.7.
        float size = cellSize();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(size / 40);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mPaint.setColor(mPatternDrawLookup[i][j] ? color : Color.GRAY);
                canvas.drawCircle(centerX(j), centerY(i), size / 4, mPaint);
                if (mPatternDrawLookup[i][j]) {
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX(j), centerY(i), size / 12, mPaint);
                    // Switching back to STROKE matters because the final path uses this paint and
                    // must draw as a line, not a filled shape.
                    mPaint.setStyle(Paint.Style.STROKE);
                }
            }
        }
        if (mPattern.isEmpty()) {
            return;
        }
        mPath.rewind();
        for (int k = 0; k < mPattern.size(); k++) {
            Cell cell = mPattern.get(k);
            if (k == 0) {
                mPath.moveTo(centerX(cell.getColumn()), centerY(cell.getRow()));
            } else {
                mPath.lineTo(centerX(cell.getColumn()), centerY(cell.getRow()));
            }
        }
        // While the finger is down, the path runs on from the last point to the touch position.
        if (mPatternInProgress) {
            mPath.lineTo(mInProgressX, mInProgressY);
        }
        mPaint.setColor(color);
        mPaint.setStrokeWidth(size / 15);
        canvas.drawPath(mPath, mPaint);
    }
}
