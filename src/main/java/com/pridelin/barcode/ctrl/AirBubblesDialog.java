/*
 * A bubble dialog that lists ActionItems as tappable rows. Items gather in a list through
 * addActionItem, or through the list that getActionItems returns. Each show() clears the container
 * and inflates one row per item, in list order. Each row takes the item's title and its click
 * listener, and the last row hides its divider. Because rows are rebuilt on each show, changes to
 * the list take effect at the next show.
 */
package com.pridelin.barcode.ctrl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xujiaji.happybubble.BubbleDialog;
import com.pridelin.barcode.R;

import java.util.ArrayList;
import java.util.List;

public class AirBubblesDialog extends BubbleDialog {

    private View rootView;
    private LinearLayout tracks;
    private List<ActionItem> actionItems;

    public AirBubblesDialog(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.popup, null);
        tracks = rootView.findViewById(R.id.tracks);
        setBubbleContentView(rootView);
        actionItems = new ArrayList<>();
    }

    public void addActionItem(ActionItem item) {
        actionItems.add(item);
    }

    @Override
    public void show() {
        // Clearing first keeps a repeated show() from stacking duplicate rows.
        tracks.removeAllViews();
        for (int i = 0; i < actionItems.size(); i++) {
            ActionItem actionItem = actionItems.get(i);
            String title = actionItem.getTitle();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.action_item, null);
            TextView titleTv = view.findViewById(R.id.title);
            titleTv.setText(title);
            // With 3 items, rows 0 and 1 keep their divider and row 2 hides it.
            if (i == actionItems.size() - 1) {
                view.findViewById(R.id.action_line).setVisibility(View.GONE);
            }
            // An item without a listener gets a row with no click handler attached.
            if (actionItem.getListener() != null) {
                view.setOnClickListener(actionItem.getListener());
            }
            tracks.addView(view);
        }
        super.show();

    }

    /**
     * The field itself is returned, not a copy, so edits by callers change what the next show()
     * renders.
     */
    public List<ActionItem> getActionItems() {
        return actionItems;
    }
}
