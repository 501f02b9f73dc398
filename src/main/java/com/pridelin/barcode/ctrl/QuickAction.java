/*
 * Collects ActionItems and, on each show, builds one row per item into the tracks layout. It then
 * sizes the window, sets its animation and opens it below the anchor. Items added after a show
 * appear on the next show.
 */
package com.pridelin.barcode.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridelin.barcode.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down menu under an anchor view: one row per ActionItem, divided by lines, the last row
 * without one.
 */
public class QuickAction extends CustomPopupWindow {
    /**
     * Animation style that keeps the platform's default popup animation.
     */
    public static final int ANIM_AUTO = 4;

    private final Context context;
    private final View rootView;
    private final LinearLayout tracks;
    /**
     * Kept across shows; every show rebuilds all rows from this list.
     */
    private final List<ActionItem> actionItems = new ArrayList<>();
    private int marginTop;
    private int width;
    private int animStyle = ANIM_AUTO;

    public QuickAction(Context context, View anchor) {
        super(anchor);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.popup, null);
        tracks = rootView.findViewById(R.id.tracks);
        background = new ColorDrawable(Color.WHITE);
        setContentView(rootView);
    }

    /**
     * Vertical offset from the anchor's bottom edge; negative values move the menu up.
     */
    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    /**
     * Width of the menu in pixels; 0 keeps it wrapping its rows.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * ANIM_AUTO keeps the default animation; any other value is an animation style resource.
     */
    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    public void addActionItem(ActionItem item) {
        actionItems.add(item);
    }

    public void show() {
        // Clearing first stops repeated shows from stacking duplicate rows.
        tracks.removeAllViews();
        for (int i = 0; i < actionItems.size(); i++) {
            ActionItem actionItem = actionItems.get(i);
            // Inflating with tracks as parent but without attaching gives the row layout params
            // that suit tracks.
            View view = LayoutInflater.from(context).inflate(R.layout.action_item, tracks, false);
            ((TextView) view.findViewById(R.id.title)).setText(actionItem.getTitle());
            if (i == actionItems.size() - 1) {
                view.findViewById(R.id.action_line).setVisibility(View.GONE);
            }
            // Rows whose item has no listener get no click listener.
            if (actionItem.getListener() != null) {
                view.setOnClickListener(actionItem.getListener());
            }
            tracks.addView(view);
        }
        // preShow comes after the rows are built and before the window is touched, so the width
        // and animation set below apply to this show.
        preShow();
        if (width > 0) {
            window.setWidth(width);
        }
        // -1 is PopupWindow's value for its default animation, which is how ANIM_AUTO takes
        // effect.
        window.setAnimationStyle(animStyle == ANIM_AUTO ? -1 : animStyle);
        // The menu's left edge lines up with the anchor's, marginTop pixels below the anchor's
        // bottom.
        window.showAsDropDown(anchor, 0, marginTop);
    }
}
