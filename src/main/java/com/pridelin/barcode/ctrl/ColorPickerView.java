/*
 * Lays the colours out row by row in equal cells that fill the padded view, draws each as an inset
 * rectangle with a frame, and maps touches back to a colour index. mPressedIndex links touch
 * handling to drawing and is -1 while nothing is pressed; until setSource is called the palette is
 * empty.
 */
package com.pridelin.barcode.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Palette of colour swatches in a grid: 8 columns in portrait, 4 in landscape. While a finger is
 * down the swatch under it is reported as selected (a preview); lifting the finger reports that
 * colour as chosen.
 */
public class ColorPickerView extends View {

    public interface ColorPickCallBack {
        /** The finger is on this colour. */
        void colorSelected(int color);

        /** The finger was lifted on this colour. */
        void colorDisSelected(int color);
    }

    private ArrayList<Integer> mColors = new ArrayList<>();
    private int mColumns = 8;
    private int mRows = 2;
    private int mPressedIndex = -1;
    private ColorPickCallBack mCallBack;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mGap;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Space between neighbouring swatches, 6 dp in pixels, e.g. 18 px at density 3; each
        // swatch is inset by half of it on every side.
        mGap = 6 * context.getResources().getDisplayMetrics().density;
        mFramePaint.setStyle(Paint.Style.STROKE);
    }

    public void setSource(ArrayList<Integer> colors, boolean portrait) {
        // A null list becomes an empty palette.
        mColors = colors == null ? new ArrayList<Integer>() : colors;
        mColumns = portrait ? 8 : 4;
        // Rounds up: 10 colours give (10 + 7) / 8 = 2 rows in portrait and (10 + 3) / 4 = 3 in
        // landscape; with no colours it stays 1, so cellHeight never divides by zero.
        mRows = Math.max(1, (mColors.size() + mColumns - 1) / mColumns);
        invalidate();
    }

    public void setColorSelectedCallBack(ColorPickCallBack callBack) {
        mCallBack = callBack;
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) mColumns;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mRows;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cw = cellWidth();
        float ch = cellHeight();
        for (int i = 0; i < mColors.size(); i++) {
            float left = getPaddingLeft() + (i % mColumns) * cw;
            float top = getPaddingTop() + (i / mColumns) * ch;
            mRect.set(left + mGap / 2, top + mGap / 2, left + cw - mGap / 2, top + ch - mGap / 2);
            mPaint.setColor(mColors.get(i));
            canvas.drawRect(mRect, mPaint);
            // A thin grey frame keeps light swatches visible on the white background; the pressed
            // swatch gets a thick dark one.
            boolean pressed = i == mPressedIndex;
            mFramePaint.setColor(pressed ? Color.DKGRAY : Color.LTGRAY);
            mFramePaint.setStrokeWidth(pressed ? mGap / 2 : 1);
            canvas.drawRect(mRect, mFramePaint);
        }
    }

    private int indexAt(float x, float y) {
        int col = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        // The cast truncates toward zero, so a touch just left of the content, e.g. x -
        // paddingLeft = -5 with 40 px cells, still gives column 0; the explicit padding checks
        // catch that case.
        if (x < getPaddingLeft() || y < getPaddingTop() || col >= mColumns || row >= mRows) {
            return -1;
        }
        int index = row * mColumns + col;
        // Empty cells after the last colour in a partly filled final row count as misses.
        return index < mColors.size() ? index : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                int index = indexAt(event.getX(), event.getY());
                // A move that stays on the same swatch or leaves the grid reports nothing, so the
                // last swatch touched stays pressed.
                if (index >= 0 && index != mPressedIndex) {
                    mPressedIndex = index;
                    invalidate();
                    if (mCallBack != null) {
                        mCallBack.colorSelected(mColors.get(index));
                    }
                }
                // Consuming ACTION_DOWN is what makes the view receive the later MOVE and UP
                // events of the gesture.
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (mPressedIndex >= 0) {
                    // Lifting reports the last pressed swatch even when the finger left the grid
                    // before.
                    int color = mColors.get(mPressedIndex);
                    mPressedIndex = -1;
                    invalidate();
                    if (mCallBack != null) {
                        mCallBack.colorDisSelected(color);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the press without reporting any choice.
                mPressedIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
