/*
 * Shows a popup built from the error layout that neither outside taps nor back presses close; its
 * OK button finishes the host activity.
 */
package com.pridelin.barcode.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pridelin.barcode.R;

import razerdp.basepopup.BasePopupWindow;

public class ErrorPop extends BasePopupWindow implements View.OnClickListener {
    private final Context context;
    public ErrorPop(Context context) {
        super(context);
        setContentView(onCreateContentView());
        this.context = context;
        this.setOutSideDismiss(false);
        this.setBackPressEnable(false);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            // Only an Activity context can be finished; for any other context the tap does nothing
            // and the popup stays open.
            if (this.context instanceof Activity) {
                ((Activity) this.context).finish();
            }
        }
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_error_layout);
    }
}
