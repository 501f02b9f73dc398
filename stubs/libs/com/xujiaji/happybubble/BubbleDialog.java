// Stand-in for HappyBubble's BubbleDialog, not the real library: a Dialog that shows the given view
// in a rounded white card beside a clicked view.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BubbleDialog extends Dialog {

    /**
     * Only TOP and BOTTOM exist here; the library can also place the bubble LEFT or RIGHT of the
     * clicked view.
     */
    public enum Position {
        TOP, BOTTOM
    }

    private final FrameLayout bubble;
    private View clickedView;
    private Position position = Position.TOP;
    private Auto auto;
    private int offsetX;
    private int layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int margin;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A plain padded card with no arrow pointing at the clicked view, unlike the library's
        // BubbleLayout.
        bubble = new FrameLayout(context);
        int pad = dp(6);
        bubble.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        background.setStroke(1, Color.LTGRAY);
        bubble.setBackground(background);
        setContentView(bubble);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
    }

    public BubbleDialog setBubbleContentView(View view) {
        bubble.removeAllViews();
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        bubble.addView(view);
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        clickedView = view;
        return this;
    }

    public BubbleDialog setPosition(Position position) {
        this.position = position;
        auto = null;
        return this;
    }

    public BubbleDialog autoPosition(Auto auto) {
        this.auto = auto;
        return this;
    }

    public BubbleDialog setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    /** Size of the bubble in pixels (or a LayoutParams constant) and its least gap to the screen edge. */
    public BubbleDialog setLayout(int width, int height, int margin) {
        layoutWidth = width;
        layoutHeight = height;
        this.margin = margin;
        return this;
    }

    @Override
    public void show() {
        place();
        super.show();
    }

    /** Sets the window's size and place from the clicked view; without one it stays centred. */
    private void place() {
        Window window = getWindow();
        if (window == null) return;
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        window.setLayout(layoutWidth, layoutHeight);
        if (clickedView == null) {
            window.setGravity(Gravity.CENTER);
            return;
        }
        int wSpec = layoutWidth > 0 ? View.MeasureSpec.makeMeasureSpec(layoutWidth, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screenW - 2 * margin, View.MeasureSpec.AT_MOST);
        int hSpec = layoutHeight > 0 ? View.MeasureSpec.makeMeasureSpec(layoutHeight, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screenH, View.MeasureSpec.AT_MOST);
        bubble.measure(wSpec, hSpec);
        int w = bubble.getMeasuredWidth();
        int h = bubble.getMeasuredHeight();

        int[] loc = new int[2];
        clickedView.getLocationOnScreen(loc);
        loc[1] -= statusBarHeight();
        int vw = clickedView.getWidth();
        int vh = clickedView.getHeight();

        Position side = position;
        if (auto == Auto.UP_AND_DOWN) {
            side = loc[1] + vh + h <= screenH - statusBarHeight() || loc[1] < h ? Position.BOTTOM : Position.TOP;
        }
        int x;
        int y;
        switch (side) {
            case BOTTOM:
                x = loc[0] + vw / 2 - w / 2;
                y = loc[1] + vh;
                break;
            case TOP:
            default:
                x = loc[0] + vw / 2 - w / 2;
                y = loc[1] - h;
                break;
        }
        x = Math.max(margin, Math.min(x + offsetX, screenW - w - margin));
        y = Math.max(margin, y);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.x = x;
        lp.y = y;
        window.setAttributes(lp);
    }

    private int statusBarHeight() {
        int id = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getContext().getResources().getDimensionPixelSize(id) : 0;
    }

    private int dp(float value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
