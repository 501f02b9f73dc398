/*
 * A stepped slider that draws the values in mPoints as evenly spaced dots and keeps the thumb's
 * step in mIndex while the finger moves. Callers first pass the steps to setStartPointIndex and
 * then register a FilterProgressInterface. Dragging only moves the thumb. When the finger lifts,
 * one callback carries the new step's value, and a cancelled gesture puts the thumb back on the
 * last reported step.
 */
package com.pridelin.barcode.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slider with fixed steps: a line with one point per step and a thumb that snaps to the nearest
 * point. When the finger is lifted on a different step than the last one reported, the step's
 * value is handed to the FilterProgressInterface.
 */
public class FilterProgressView extends View {

    public interface FilterProgressInterface {
        void onProgressChange(int radioProgress);
    }

    /**
     * Step values in display order. The array is empty until setStartPointIndex runs, and while it
     * is empty drawing and touch handling do nothing.
     */
    private Integer[] mPoints = new Integer[0];
    private int mIndex;
    /**
     * Index of the step last reported or set from code; lifting the finger on this same step sends
     * no callback.
     */
    private int mReportedIndex;
    private FilterProgressInterface mInterface;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of an unselected dot, 6 dp in pixels; the thumb is twice this size and the line half
     * as thick.
     */
    private final float mRadius;

    public FilterProgressView(Context context) {
        this(context, null);
    }

    public FilterProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 6 * context.getResources().getDisplayMetrics().density;
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(mRadius / 2);
    }

    /**
     * Sets the steps and starts on the one nearest to value; for steps {0, 16, 33, 50} and value
     * 40 that is 33.
     */
    public void setStartPointIndex(int value, Integer[] points) {
        mPoints = points;
        // Starts at the first step and moves only on a strictly smaller distance, so a value
        // exactly midway between two steps picks the lower index.
        mIndex = 0;
        for (int i = 1; i < points.length; i++) {
            if (Math.abs(points[i] - value) < Math.abs(points[mIndex] - value)) {
                mIndex = i;
            }
        }
        mReportedIndex = mIndex;
        invalidate();
    }

    public void setFilterProgressInterface(FilterProgressInterface filterProgressInterface) {
        mInterface = filterProgressInterface;
    }

    private float pointX(int i) {
        // Both ends are inset by three radii, so the thumb, whose radius is two radii, is never
        // clipped. For example, with width 700, no padding and radius 6, start is 18, end is 682,
        // and four steps sit at 18, 239.3, 460.7 and 682.
        float start = getPaddingLeft() + mRadius * 3;
        float end = getWidth() - getPaddingRight() - mRadius * 3;
        return mPoints.length < 2 ? (start + end) / 2 : start + (end - start) * i / (mPoints.length - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPoints.length == 0) {
            return;
        }
        float y = getHeight() / 2f;
        canvas.drawLine(pointX(0), y, pointX(mPoints.length - 1), y, mLinePaint);
        for (int i = 0; i < mPoints.length; i++) {
            mPointPaint.setColor(i == mIndex ? 0xFF3084FF : Color.GRAY);
            canvas.drawCircle(pointX(i), y, i == mIndex ? mRadius * 2 : mRadius, mPointPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPoints.length == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            // DOWN and MOVE only snap the thumb to the step nearest the finger's x and redraw.
            // Returning true on DOWN keeps the rest of the gesture coming to this view.
            case MotionEvent.ACTION_MOVE: {
                int nearest = 0;
                for (int i = 1; i < mPoints.length; i++) {
                    if (Math.abs(pointX(i) - event.getX()) < Math.abs(pointX(nearest) - event.getX())) {
                        nearest = i;
                    }
                }
                if (nearest != mIndex) {
                    mIndex = nearest;
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                // Reports on lift only when the step differs from the last reported one, so a drag
                // that ends where it started stays silent.
                if (mIndex != mReportedIndex) {
                    mReportedIndex = mIndex;
                    if (mInterface != null) {
                        mInterface.onProgressChange(mPoints[mIndex]);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the dragged position and shows the last reported step again.
                mIndex = mReportedIndex;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
