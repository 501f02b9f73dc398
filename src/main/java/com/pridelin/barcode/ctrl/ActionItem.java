/*
 * Holds a menu row's title and click listener as plain mutable fields; both are null until set,
 * and nothing here runs the listener.
 */
package com.pridelin.barcode.ctrl;

import android.view.View;

/**
 * One row of a popup menu (QuickAction, AirBubblesDialog): its title and its click listener.
 */
public class ActionItem {
    private String title;
    private View.OnClickListener listener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
