/*
 * A one-child container that lays the child out unrotated in its own centre, then turns only the
 * drawing canvas and the touch coordinates by angle. setAngle requests a new measure and layout,
 * because quarter turns swap which side of the child must fit which side of the container.
 */
package com.pridelin.barcode.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one child and shows it turned clockwise by a multiple of 90 degrees. At 90 and 270 the
 * child is measured with width and height swapped, so it fills the turned space; touches are
 * turned back before they reach it.
 */
public class RotateLayout extends ViewGroup {
    /**
     * Clockwise degrees; always 0, 90, 180 or 270.
     */
    private int angle;
    private final Matrix touchMatrix = new Matrix();
    /**
     * Buffer reused for the point being turned, so touch handling allocates nothing.
     */
    private final float[] touchPoint = new float[2];

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public RotateLayout(Context context, View child) {
        super(context);
        setWillNotDraw(false);
        if (child != null) {
            addView(child);
        }
    }

    /**
     * Rounded to the nearest multiple of 90; for example 100 gives 90 and -90 gives 270.
     */
    public void setAngle(int degrees) {
        // Normalises into 0..359 first, so negative angles work. The final % 360 folds a rounded
        // 360 back to 0, as happens for 350.
        int snapped = Math.round((((degrees % 360) + 360) % 360) / 90f) * 90 % 360;
        if (snapped != angle) {
            angle = snapped;
            requestLayout();
            invalidate();
        }
    }

    private boolean isTurnedSideways() {
        return angle % 180 != 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child == null) {
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            return;
        }
        if (isTurnedSideways()) {
            // The specs are swapped for the child and its measured sizes swapped back for this
            // layout, so a 200 x 300 child at 90 degrees needs a 300 x 200 slot.
            measureChild(child, heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(resolveSize(child.getMeasuredHeight(), widthMeasureSpec),
                    resolveSize(child.getMeasuredWidth(), heightMeasureSpec));
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(resolveSize(child.getMeasuredWidth(), widthMeasureSpec),
                    resolveSize(child.getMeasuredHeight(), heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        // The child keeps its own size and is centred; drawing then turns it about the centre.
        View child = getChildAt(0);
        int cw = child.getMeasuredWidth();
        int ch = child.getMeasuredHeight();
        // At 90 degrees in a 300 x 200 layout, the 200 x 300 child gets left 50 and top -50.
        // Turning it about the centre then fills the layout exactly.
        int left = (r - l - cw) / 2;
        int top = (b - t - ch) / 2;
        child.layout(left, top, left + cw, top + ch);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(angle, getWidth() / 2f, getHeight() / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        touchPoint[0] = x;
        touchPoint[1] = y;
        // The inverse rotation about the same centre used in dispatchDraw maps a touch on the
        // turned picture back to the child's coordinates.
        touchMatrix.setRotate(-angle, getWidth() / 2f, getHeight() / 2f);
        touchMatrix.mapPoints(touchPoint);
        event.setLocation(touchPoint[0], touchPoint[1]);
        boolean handled = super.dispatchTouchEvent(event);
        // Restoring the location hands the event back unchanged to whoever dispatched it.
        event.setLocation(x, y);
        return handled;
    }
}
