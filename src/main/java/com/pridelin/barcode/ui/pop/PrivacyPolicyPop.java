/*
 * Shows a blurred privacy notice that outside taps and back presses cannot close, with its
 * bracketed policy title as a tappable link. It records the user's choice. OK saves consent in
 * CommonPrefs, notifies BaseManager with true and closes; Cancel opens RetryPopPrivacyPolicy
 * centered and closes this one.
 */
package com.pridelin.barcode.ui.pop;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.common.tools.BaseManager;
import com.pridelin.barcode.R;
import com.pridelin.barcode.base.utils.CommonPrefs;
import com.pridelin.barcode.base.utils.MyUtil;
import com.pridelin.barcode.base.web.MyURLSpan;

import razerdp.basepopup.BasePopupWindow;

public class PrivacyPolicyPop extends BasePopupWindow implements View.OnClickListener {
    String mShowText = "我们依据最新的监管要求更新了 《二维码扫描" +
            MyUtil.getString(R.string.app_privacy_policy) +
            "》 （点击查看详细内容），特向您说明如下：\n" +
            "1、为您提供服务时，我们可能会收集、使用必要的信息；\n" +
            "2、基于您的授权，我们可能会获取您的位置等信息，您有权拒绝或取消授权；\n" +
            "3、我们会采取业务先进的安全措施保护您的信息安全；\n" +
            "4、未经您同意，我们不会从第三方处获取、共享或者向其提供您的信息；";

    public PrivacyPolicyPop(Context context) {
        super(context);
        setContentView(onCreateContentView());

        setOutSideDismiss(false);
        setBackPressEnable(false);
        setBlurBackgroundEnable(true);

        AppCompatTextView tvContent = findViewById(R.id.tv_content);
        String url = "http://m.app.example/privacy";

        // The link covers the text from the first 《 through the first 》; the +1 puts the closing
        // bracket inside the span, since the end index is exclusive.
        int startIndex = mShowText.indexOf("《");
        int endIndex = mShowText.indexOf("》") + 1;

        // These extras carry the webUa tag, the page title and the address, and are handed to
        // MyURLSpan along with the link.
        Intent intent = new Intent();
        intent.putExtra("webUa", "qrcode");
        intent.putExtra("titleNameCenter", MyUtil.getString(R.string.app_privacy_policy));
        intent.putExtra("BaseWebViewUrl", url);

        MyURLSpan myURLSpan = new MyURLSpan(url, intent);
        SpannableString content = new SpannableString(mShowText);
        content.setSpan(myURLSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the text view would not pass taps on to the span.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(content);

        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.layout_privacy_policy);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_cancel) {
            // The retry popup is shown before this one is dismissed, so a prompt stays on screen
            // throughout.
            RetryPopPrivacyPolicy retryPopPrivacyPolicy = new RetryPopPrivacyPolicy(getContext());
            retryPopPrivacyPolicy.setPopupGravity(Gravity.CENTER);
            retryPopPrivacyPolicy.showPopupWindow();
            dismiss();
        } else if (vId == R.id.tv_ok) {
            // Consent is saved before BaseManager is notified, so the stored flag is already set
            // when the notification goes out.
            CommonPrefs.setAllowPrivacyPolicy(true);
            BaseManager.getInstance().sendNotify(true);
            dismiss();
        }
    }
}
