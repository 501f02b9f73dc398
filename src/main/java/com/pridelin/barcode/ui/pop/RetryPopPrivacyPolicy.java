/*
 * Gives the user a second consent dialog built on BasePopupWindow, reusing the privacy layout with
 * new text on its two buttons. Touching outside and pressing back are both turned off, so the
 * dialog closes only through one of the buttons. Either button sends one notification through
 * BaseManager.getInstance() and then dismisses the dialog.
 */
package com.pridelin.barcode.ui.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.tools.BaseManager;
import com.pridelin.barcode.R;
import com.pridelin.barcode.base.utils.CommonPrefs;

import razerdp.basepopup.BasePopupWindow;

/**
 * Shown when the privacy policy was refused once: agreeing records consent as PrivacyPolicyPop
 * does, refusing again tells the observers no, and the splash screen then exits.
 */
public class RetryPopPrivacyPolicy extends BasePopupWindow implements View.OnClickListener {

    public RetryPopPrivacyPolicy(Context context) {
        super(context);
        // The content view has to be set before the findViewById calls below, because they look up
        // views inside it.
        setContentView(onCreateContentView());
        setOutSideDismiss(false);
        setBackPressEnable(false);
        TextView content = findViewById(R.id.tv_content);
        content.setText("不同意隐私政策将无法使用本应用，是否同意并继续使用？");
        ((TextView) findViewById(R.id.tv_ok)).setText("同意");
        ((TextView) findViewById(R.id.tv_cancel)).setText("退出应用");
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.layout_privacy_policy);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            // The preference is written before the notification goes out, so any code that reacts
            // to true already finds consent stored.
            CommonPrefs.setAllowPrivacyPolicy(true);
            BaseManager.getInstance().sendNotify(true);
        } else {
            BaseManager.getInstance().sendNotify(false);
        }
        dismiss();
    }
}
