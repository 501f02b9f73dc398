/*
 * Lets the user pick which kind of code to create. Each of the five entries stores a type number
 * in the "share_addtype" preference and then opens Add1HistoryActivity with a null argument and
 * 102, so the chosen type reaches that screen through the preference rather than through the
 * launch call. A banner ad is loaded into mBannerContainer through LoadAdHelper, which is attached
 * to this activity's lifecycle.
 */
package com.pridelin.barcode;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.tools.MyTool;
import com.pridelin.barcode.base.utils.LoadAdHelper;
import com.pridelin.barcode.ctrl.ActivityStackControlUtil;

public class GenerateActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private View codeText;
    private View codeContact;
    private View codeWifi;
    private View codeSms;
    private View codeBarcode;

    /**
     * Created with the activity and attached as a lifecycle observer in onCreate.
     */
    private final LoadAdHelper loadAdHelper = new LoadAdHelper();
    FrameLayout mBannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that Add1HistoryActivity can close this screen after a save.
        ActivityStackControlUtil.add(this);
        // Registered as a lifecycle observer so the helper receives this activity's lifecycle
        // events.
        getLifecycle().addObserver(loadAdHelper);
        setContentView(R.layout.activity_generate);
        initUi();
        // Must follow initUi, because mBannerContainer is only looked up there; called earlier, it
        // would pass null.
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackControlUtil.remove(this);
    }

    private void loadBannerAd() {
        loadAdHelper.loadBannerAd(mBannerContainer, this);
    }

    private void initUi() {
        back = findViewById(R.id.iv_other_title_back);
        TextView tvTitle = findViewById(R.id.tv_other_title_name);
        tvTitle.setText(R.string.home_code);
        codeText = findViewById(R.id.code_text);
        codeContact = findViewById(R.id.code_contact);
        codeWifi = findViewById(R.id.code_wifi);
        codeSms = findViewById(R.id.code_sms);
        codeBarcode = findViewById(R.id.code_barcode);
        mBannerContainer = findViewById(R.id.mBannerContainer);
        // Runs after every view has been found, since initEvent sets listeners on these fields.
        initEvent();
    }

    private void initEvent() {
        back.setOnClickListener(this);
        codeText.setOnClickListener(this);
        codeContact.setOnClickListener(this);
        codeWifi.setOnClickListener(this);
        codeSms.setOnClickListener(this);
        codeBarcode.setOnClickListener(this);
    }

    /**
     * Type numbers are: text 0, barcode 1, SMS 2, Wi-Fi 3, contact 4. The preference is written
     * before each launch because the next screen reads the type from it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_other_title_back:
                finish();
                break;
            case R.id.code_text:
                MyTool.setShareInt(this, "share_addtype", 0);
                Add1HistoryActivity.launch(this, null, 102);
                break;
            case R.id.code_contact:
                MyTool.setShareInt(this, "share_addtype", 4);
                Add1HistoryActivity.launch(this, null, 102);
                break;
            case R.id.code_wifi:
                MyTool.setShareInt(this, "share_addtype", 3);
                Add1HistoryActivity.launch(this, null, 102);
                break;
            case R.id.code_sms:
                MyTool.setShareInt(this, "share_addtype", 2);
                Add1HistoryActivity.launch(this, null, 102);
                break;
            case R.id.code_barcode:
                MyTool.setShareInt(this, "share_addtype", 1);
                Add1HistoryActivity.launch(this, null, 102);
                break;
            default:
                break;
        }
    }

}
