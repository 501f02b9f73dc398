/*
 * Paints a gradient shape as tall as the view: a quarter disc on the left joined to a square on
 * its right. The two colors come from XML attributes and fall back to built-in defaults.
 * onSizeChanged sizes both shapes and builds the gradient paint, and onDraw then uses them, so
 * drawing depends on a size change having happened first.
 */
package com.pridelin.barcode.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.pridelin.barcode.R;

public class HomeItemView extends View {
    private Paint paint;
    private RectF rect;
    private RectF arcRect;
    private int startColor;
    private int endColor;

    public HomeItemView(Context context) {
        this(context, null);
    }

    public HomeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HomeItemView);
        startColor = ta.getColor(R.styleable.HomeItemView_startColor, Color.parseColor("#4098FF"));
        endColor = ta.getColor(R.styleable.HomeItemView_endColor,Color.parseColor("#3084FF"));
        ta.recycle();
        init();
    }

    private void init() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int height = getMeasuredHeight();
        // The oval is a circle of radius h centered at (h, 0). For example, h = 100 gives a circle
        // centered at (100, 0), and the drawn wedge fills the lower-left quarter inside the square
        // from 0 to 100.
        arcRect = new RectF(0, -height, height*2, height);
        rect = new RectF(height, 0, height*2, height);

        paint=new Paint();
        paint.setAntiAlias(true);

        //设置渐变图 从左上到右下
        Shader shader = new LinearGradient(0, 0, getMeasuredWidth(),height,
                startColor, endColor, Shader.TileMode.MIRROR);

        paint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.BLUE);
        // The start angle of -270 equals 90 degrees, which points straight down. The 90-degree
        // sweep runs clockwise to the left edge, and useCenter closes the wedge, giving a rounded
        // lower-left corner. The rectangle then fills the next h pixels to the right.
        canvas.drawArc(arcRect, -270, 90, true, paint);
        canvas.drawRect(rect, paint);
    }

}
