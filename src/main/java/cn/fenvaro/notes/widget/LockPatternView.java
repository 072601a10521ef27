/*
 * Turns touch events into an ordered list of dots on a 3x3 grid and draws that list as joined
 * dots. A touch down clears the grid. Each move hit-tests the event's points through addHits and
 * addHit, which append through add into the shared mPattern and mSelected. The touch up hands a
 * copy of the finished list to the listener. Passing straight over a dot joins it too, so a drag
 * from dot 0 to dot 2 records 0, 1, 2. setDisplayMode only changes the colour that onDraw paints,
 * and clearPattern resets it to Correct.
 */
package cn.fenvaro.notes.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 3x3 dots on which the user draws a pattern by touch, joining each dot the finger passes over. */
public class LockPatternView extends View {

    /**
     * One dot, by row and column from 0 to 2; every Cell handed out comes from mCells, so the same
     * dot is always the same instance and can be compared by identity.
     */
    public static class Cell {
        private final int row;
        private final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public enum DisplayMode { Correct, Wrong }

    public interface OnPatternListener {
        void onPatternStart();
        void onPatternCleared();
        void onPatternCellAdded(List<Cell> pattern);
        void onPatternDetected(List<Cell> pattern);
    }

    private final Cell[][] mCells = new Cell[3][3];
    /**
     * Mirrors mPattern: a dot is true exactly when it is in the list, which keeps any dot from
     * being added twice.
     */
    private final boolean[][] mSelected = new boolean[3][3];
    private final ArrayList<Cell> mPattern = new ArrayList<Cell>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener mListener;
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private boolean mInProgress;
    /**
     * Last touch point, the loose end of the line drawn while a drag is in progress.
     */
    private float mTouchX;
    private float mTouchY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mCells[i][j] = new Cell(i, j);
            }
        }
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void clearPattern() {
        mPattern.clear();
        for (boolean[] row : mSelected) {
            Arrays.fill(row, false);
        }
        mDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    public void setDisplayMode(DisplayMode mode) {
        mDisplayMode = mode;
        invalidate();
    }

    private float centerX(int column) {
        // Centres sit at 1/6, 3/6 and 5/6 of the size, so a 600-pixel-wide view has column centres
        // at 100, 300 and 500.
        return getWidth() * (column * 2 + 1) / 6f;
    }

    private float centerY(int row) {
        return getHeight() * (row * 2 + 1) / 6f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch always starts a fresh pattern, without the cleared callback that a
                // cancel gives.
                clearPattern();
                mInProgress = true;
                if (mListener != null) {
                    mListener.onPatternStart();
                }
                addHits(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                addHits(event);
                return true;
            case MotionEvent.ACTION_UP:
                addHits(event);
                // The flag is cleared before the redraw so that the loose line to the finger is
                // dropped.
                mInProgress = false;
                invalidate();
                if (!mPattern.isEmpty() && mListener != null) {
                    // The listener gets a copy, so the list it keeps is not emptied by the next
                    // touch down; an empty pattern is not reported.
                    mListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mInProgress = false;
                clearPattern();
                if (mListener != null) {
                    mListener.onPatternCleared();
                }
                return true;
        }
        // Other actions, such as a second pointer going down, are left unhandled.
        return false;
    }

    /** Adds the dots under the event's points, the batched ones first. */
    private void addHits(MotionEvent event) {
        // Batched points come first so that a fast move crossing several dots within one event
        // still records them in the order passed.
        for (int h = 0; h < event.getHistorySize(); h++) {
            addHit(event.getHistoricalX(h), event.getHistoricalY(h));
        }
        addHit(event.getX(), event.getY());
        mTouchX = event.getX();
        mTouchY = event.getY();
        invalidate();
    }

    private void addHit(float x, float y) {
        // a dot is hit within a third of its cell's size from its centre
        int row = (int) (y * 3 / getHeight());
        int column = (int) (x * 3 / getWidth());
        if (row < 0 || row > 2 || column < 0 || column > 2 || mSelected[row][column]
                || Math.hypot(x - centerX(column), y - centerY(row)) > getWidth() / 9f) {
            return;
        }
        if (!mPattern.isEmpty()) {
            // a straight line from the last dot passes over the dot between them
            Cell last = mPattern.get(mPattern.size() - 1);
            // An integer midpoint exists only when both sums are even: from (0,0) to (0,2) or
            // (2,2) the middle dot (0,1) or (1,1) is added first, while (0,0) to (0,1) or (1,2)
            // adds none.
            int midRow = (last.row + row) / 2;
            int midColumn = (last.column + column) / 2;
            if ((last.row + row) % 2 == 0 && (last.column + column) % 2 == 0
                    && !mSelected[midRow][midColumn]) {
                add(mCells[midRow][midColumn]);
            }
        }
        add(mCells[row][column]);
    }

    private void add(Cell cell) {
        mSelected[cell.row][cell.column] = true;
        mPattern.add(cell);
        if (mListener != null) {
            // Each addition reports a fresh copy of the whole pattern so far.
            mListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = mDisplayMode == DisplayMode.Wrong ? Color.parseColor("#E53935")
                : Color.parseColor("#3F51B5");
        // Dots are drawn at a thirtieth of the width and doubled once selected; lines are half
        // that radius thick.
        float radius = getWidth() / 30f;
        mPaint.setStrokeWidth(radius / 2);
        mPaint.setColor(color);
        // Segments are drawn before the dots, so the circles cover the line ends.
        for (int i = 1; i < mPattern.size(); i++) {
            Cell a = mPattern.get(i - 1);
            Cell b = mPattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mPaint);
        }
        if (mInProgress && !mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), mTouchX, mTouchY, mPaint);
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mPaint.setColor(mSelected[i][j] ? color : Color.parseColor("#9E9E9E"));
                canvas.drawCircle(centerX(j), centerY(i), mSelected[i][j] ? radius * 2 : radius, mPaint);
            }
        }
    }
}
