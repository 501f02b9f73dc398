/*
 * Draws a filled color marker: a square as wide as the view at the top, with a triangle below it
 * that points to the bottom center. Nothing is drawn until setColor sets a value other than -1,
 * and each setColor repaints.
 */
package com.pridelin.barcode.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ColorNoteView extends View {

    Context mContext;
    Paint mPaint;
    Path mPath;
    /**
     * -1 is the "no color" sentinel; since -1 is also the int for opaque white 0xFFFFFFFF,
     * setColor with that value draws nothing.
     */
    int mColor = -1;

    public ColorNoteView(Context context) {
        super(context);
        init(context);
    }

    public ColorNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPath = new Path();
    }

    public void setColor(int color) {
        mColor = color;
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mColor == -1) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // For a 40x60 view, the square spans 0..40 on both axes and the triangle runs (0,40),
        // (40,40), (20,60); a view no taller than its width shows no triangle below the square.
        Rect rect = new Rect(0, 0, w, w);
        canvas.drawRect(rect, mPaint);

        // The path is reset on each draw so triangles from earlier frames do not accumulate in it.
        mPath.reset();
        mPath.moveTo(0, w);
        mPath.lineTo(w, w);
        mPath.lineTo(w / 2, h);
        mPath.close();
        canvas.drawPath(mPath, mPaint);


    }
}
