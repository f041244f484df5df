/*
 * Touches become an ordered list of cells. A press clears the previous pattern, each move adds the
 * dot under the finger plus any dot jumped over, and lifting reports the finished list to the
 * listener. mPattern keeps the order while mPatternDrawLookup marks the same cells for quick
 * look-up, so the two must always change together. The view is measured square and split into
 * three rows and three columns whose centres place the dots. onDraw joins the chosen dots with a
 * line that trails to the finger while drawing, and the line is red in Wrong mode.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A 3 x 3 grid of dots the user joins with a finger to draw an unlock pattern.
 */
public class LockPatternView extends View {

    /** One dot of the grid. */
    public static class Cell {
        /**
         * Each cell is created once, and Cell.of hands out the shared instance. Cells can
         * therefore be compared with ==, and a row or column outside 0..2 throws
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

        final int row;
        final int column;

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

    /** How the drawn pattern is shown. */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternDetected(List<Cell> pattern);

        void onPatternCellAdded(List<Cell> pattern);
    }

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Capacity 9, because each of the nine dots joins a pattern at most once.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<>(9);
    private final boolean[][] mPatternDrawLookup = new boolean[3][3];
    private OnPatternListener mOnPatternListener;
    private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
    private boolean mPatternInProgress = false;
    private boolean mTactileFeedbackEnabled = false;
    private float mInProgressX = -1;
    private float mInProgressY = -1;
    private float mSquareWidth;
    private float mSquareHeight;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        mTactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mPatternDisplayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        mPattern.clear();
        for (boolean[] row : mPatternDrawLookup) {
            java.util.Arrays.fill(row, false);
        }
        mPatternDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    public List<Cell> getPattern() {
        // A read-only copy, so later touches do not change the list the caller holds.
        return Collections.unmodifiableList(new ArrayList<>(mPattern));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: a view 900 px wide with 30 px padding on each side gives squares 280 px wide.
        mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
        mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The smaller side wins, so the grid is square.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float getCenterXForColumn(int column) {
        return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
    }

    private float getCenterYForRow(int row) {
        return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
    }

    /** The cell whose dot area holds (x, y), or null. */
    private Cell detectCell(float x, float y) {
        // Example: with 300 px squares the hit radius is 105 px, so a touch 100 px from a dot's
        // centre selects that dot. The corners of each square select nothing.
        float hitRadius = Math.min(mSquareWidth, mSquareHeight) * 0.35f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - getCenterXForColumn(column);
                float dy = y - getCenterYForRow(row);
                if (dx * dx + dy * dy <= hitRadius * hitRadius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        // Each dot joins the pattern at most once, and a repeat is ignored.
        if (mPatternDrawLookup[cell.row][cell.column]) {
            return;
        }
        // A cell jumped over in a straight line joins the pattern too.
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // Both steps must be 0 or 2. From (0,0) to (2,2) the middle is (1,1), and from (0,0)
            // to (0,2) it is (0,1). A step of 1, such as (0,0) to (2,1), has no middle dot. Both
            // steps being 0 cannot happen, since a repeated cell has already returned above.
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
                if (!mPatternDrawLookup[middle.row][middle.column]) {
                    mPatternDrawLookup[middle.row][middle.column] = true;
                    mPattern.add(middle);
                }
            }
        }
        mPatternDrawLookup[cell.row][cell.column] = true;
        mPattern.add(cell);
        // FLAG_IGNORE_GLOBAL_SETTING gives the feedback even when the system haptic setting is
        // off.
        if (mTactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new press starts from an empty pattern and the Correct display mode.
                clearPattern();
                Cell hit = detectCell(x, y);
                if (hit != null) {
                    mPatternInProgress = true;
                    addCell(hit);
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternStart();
                    }
                } else if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                mInProgressX = x;
                mInProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                Cell cell = detectCell(x, y);
                if (cell != null) {
                    // A gesture that began between dots starts the pattern at the first dot
                    // reached.
                    if (!mPatternInProgress) {
                        mPatternInProgress = true;
                        if (mOnPatternListener != null) {
                            mOnPatternListener.onPatternStart();
                        }
                    }
                    addCell(cell);
                    if (mOnPatternListener != null) {
                        // Fires on every move over a dot, even a dot already in the pattern, and
                        // always passes a copy.
                        mOnPatternListener.onPatternCellAdded(new ArrayList<>(mPattern));
                    }
                }
                mInProgressX = x;
                mInProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Lifting without having touched a dot reports nothing. The drawn pattern stays
                // until the next press or clearPattern.
                if (mPatternInProgress && !mPattern.isEmpty()) {
                    mPatternInProgress = false;
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternDetected(new ArrayList<>(mPattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPatternInProgress = false;
                clearPattern();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int themeColor = ViewUtils.getColor(R.color.theme_tool_bar_bg);
        // Only Wrong changes the colour; Correct and Animate both use the theme colour.
        int patternColor = mPatternDisplayMode == DisplayMode.Wrong ? Color.RED : themeColor;
        float dotRadius = Math.min(mSquareWidth, mSquareHeight) * 0.1f;

        mPathPaint.setColor(patternColor);
        mPathPaint.setStrokeWidth(dotRadius * 0.6f);
        if (!mPattern.isEmpty()) {
            // rewind empties the path but keeps its storage for the next draw.
            mPath.rewind();
            for (int i = 0; i < mPattern.size(); i++) {
                Cell cell = mPattern.get(i);
                float cx = getCenterXForColumn(cell.column);
                float cy = getCenterYForRow(cell.row);
                if (i == 0) {
                    mPath.moveTo(cx, cy);
                } else {
                    mPath.lineTo(cx, cy);
                }
            }
            if (mPatternInProgress) {
                // While the finger is down, the line trails from the last dot to the finger.
                mPath.lineTo(mInProgressX, mInProgressY);
            }
            canvas.drawPath(mPath, mPathPaint);
        }

        // The dots are drawn after the line so they sit on top of it.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean selected = mPatternDrawLookup[row][column];
                mDotPaint.setColor(selected ? patternColor : Color.LTGRAY);
                canvas.drawCircle(getCenterXForColumn(column), getCenterYForRow(row),
                        selected ? dotRadius * 1.5f : dotRadius, mDotPaint);
            }
        }
    }
}
