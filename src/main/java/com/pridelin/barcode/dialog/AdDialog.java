/*
 * Shows a dialog with an express ad loaded into a container and text buttons whose clicks go to a
 * ClickListen. Type 0 shows confirm and cancel at once; any other type starts with a generating
 * label, and type 1 runs a short countdown in onStart that then reveals the buttons. The confirm
 * label can be chosen from a content kind through setConfigText before the dialog starts, and
 * dismissing destroys the ad.
 */
package com.pridelin.barcode.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridelin.barcode.R;
import com.pridelin.barcode.base.utils.LoadAdHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class AdDialog extends Dialog implements View.OnClickListener {
    private final LoadAdHelper         loadAdHelper = new LoadAdHelper();
    private       ClickListen          clickListen;
    private       TextView             tv_cancel;
    private       TextView             tv_config;
    private       TextView             tv_generate;
    private       String               configText;
    private       FrameLayout          express_container;
    private       int                  type;
    private       Activity             activity;

    public AdDialog(Context context) {
        this(context, 0);
    }

    public AdDialog(Context context, int type) {
        super(context);
        // The context must be an Activity, since it is cast here for the ad loader; any other
        // context throws ClassCastException.
        this.activity = (Activity) context;
        setContentView(R.layout.dialog_ad_layout);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_config = findViewById(R.id.tv_config);
        tv_generate = findViewById(R.id.tv_generate);
        this.type = type;
        if (type == 0) {
            tv_config.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.VISIBLE);
            tv_generate.setVisibility(View.GONE);
        } else {
            tv_config.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the cancel button's space in the layout while it is
            // hidden.
            tv_cancel.setVisibility(View.INVISIBLE);
            tv_generate.setVisibility(View.VISIBLE);
        }
        express_container = findViewById(R.id.express_container);
        // Only cancel and confirm get this dialog as their listener; the generating label has no
        // click handling.
        tv_cancel.setOnClickListener(this);
        tv_config.setOnClickListener(this);
        loadAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // configText is applied only here, so setConfigText must be called before the dialog
        // starts for the label to change.
        if (!TextUtils.isEmpty(configText)) {
            tv_config.setText(configText);
        }
        if (type == 1) {
            // Counts down from 3: take(2) lets two ticks through, one per second, and map turns
            // tick 0 into 2 and tick 1 into 1, so the label reads 2s after one second and 1s after
            // two. A type other than 0 or 1 keeps the generating label with no countdown.
            Observable.just(3)
                    .flatMap(start ->
                            Observable.interval(1, TimeUnit.SECONDS)
                                    .take(start - 1)
                                    .map(l -> start - (l + 1)))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(l -> {
                        tv_generate.setText("生成中（" + l + "s）");
                        // Reached on the last tick, value 1, when the label is swapped for
                        // back-to-home and view-details buttons, overwriting any text set through
                        // setConfigText.
                        if (l <= 1) {
                            tv_generate.setVisibility(View.GONE);
                            tv_cancel.setText("返回首页");
                            tv_cancel.setVisibility(View.VISIBLE);
                            tv_config.setText("查看详情");
                            tv_config.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing without a listener, and the dialog never dismisses itself here; the
        // listener decides that.
        if (clickListen != null) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    clickListen.cancelClick();
                    break;
                case R.id.tv_config:
                    clickListen.configClick();
                    break;
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // loadAd runs only from the constructor, so once the ad helper is destroyed here a later
        // show of the same dialog does not load a new ad.
        loadAdHelper.destroy();
    }

    public void setClickListen(ClickListen clickListen) {
        this.clickListen = clickListen;
    }

    public void setConfigText(String text) {
        // Maps a link to open-browser, an email to send-mail, a mobile or landline number to
        // make-a-call, and anything else to copy-text; a null text throws NullPointerException at
        // the switch.
        int type = -1;
        switch (text) {
            case "链接":
                type = 0;
                break;
            case "邮箱":
                type = 1;
                break;
            case "手机号码":
                type = 2;
                break;
            case "座机":
                type = 3;
                break;
        }
        configText = type == 0 ? "打开浏览器" : type == 1 ? "发送邮件" : type == 2
                || type == 3 ? "拨打电话" : "复制文本";
    }

    private void loadAd() {
        loadAdHelper.loadExpressAd(express_container, activity);
    }

    public interface ClickListen {
        void cancelClick();

        void configClick();
    }
}
