/*
 * Wraps a PopupWindow made from the anchor's context. setContentView must come before preShow,
 * which checks for content, runs the onShow hook, then sizes the window to its content and makes
 * it touchable, focusable and dismissable by outside touches.
 */
package com.pridelin.barcode.ctrl;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the app's popups: a PopupWindow tied to an anchor view. Subclasses set their content
 * with setContentView, may override preShow to set the window up, and show it themselves.
 */
public class CustomPopupWindow {
    protected final View anchor;
    protected final PopupWindow window;
    private View root;
    /**
     * Window background; null gives an empty BitmapDrawable, which PopupWindow needs for outside
     * touches and back to dismiss it.
     */
    protected Drawable background = null;

    public CustomPopupWindow(View anchor) {
        this.anchor = anchor;
        this.window = new PopupWindow(anchor.getContext());
    }

    /**
     * Hook that runs at the start of preShow.
     */
    protected void onShow() {
    }

    protected void preShow() {
        if (root == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        onShow();
        // Set on every show, so a background assigned after construction still takes effect.
        window.setBackgroundDrawable(background == null ? new BitmapDrawable() : background);
        window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        // Focus lets the window take the back key while it is shown.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setContentView(root);
    }

    public void setContentView(View root) {
        this.root = root;
        // Also kept in root, so preShow can check it and apply it again after the window setup.
        window.setContentView(root);
    }

    public void dismiss() {
        window.dismiss();
    }
}
