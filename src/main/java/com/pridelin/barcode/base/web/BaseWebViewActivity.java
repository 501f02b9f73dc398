/*
 * Shows a web page whose address comes from the intent extra "BaseWebViewUrl", under a header with
 * a back arrow and a title. initData reads and checks the extras. initView binds the views and
 * sets the title from mTitleNameCenter. initNet can add extra text to the user agent before
 * loading the page. The three methods share state through the fields, so the title and the
 * user-agent text come from whatever initData stored.
 */
package com.pridelin.barcode.base.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import base.utils.MyToastUtils;

import com.tencent.smtt.sdk.WebSettings;
import com.pridelin.barcode.BaseActivity;
import com.pridelin.barcode.R;
import com.pridelin.barcode.base.utils.MyUtil;

public class BaseWebViewActivity extends BaseActivity {
    private String mWebUrl;
    public BaseWebView mBaseWebView;
    private String mTitleNameCenter;
    private String mWebUa;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web_view);
    }

    @Override protected void initView() {
        mBaseWebView = findViewById(R.id.baseWebView);
        findViewById(R.id.iv_other_title_back).setOnClickListener((v) -> {
            finish();
        });
        TextView tvOtherTitleName = findViewById(R.id.tv_other_title_name);
        tvOtherTitleName.setText(mTitleNameCenter);
    }

    @Override protected void initData() {
        Intent putIntent = getIntent();
        // A missing or empty URL shows a toast and finishes the activity before the title and
        // user-agent extras are read.
        mWebUrl = putIntent.getStringExtra("BaseWebViewUrl");
        if (TextUtils.isEmpty(mWebUrl)) {
            MyToastUtils.show("mWebUrl should not null !");
            finish();
            return;
        }
        // The prefix test "http" admits both http and https addresses and rejects schemes such as
        // file: or data:.
        if (!mWebUrl.startsWith("http")) {
            MyToastUtils.show("mWebUrl should startsWith http !");
            finish();
            return;
        }
        mTitleNameCenter = putIntent.getStringExtra("titleNameCenter");
        mWebUa = putIntent.getStringExtra("webUa");
    }

    @Override protected void initNet() {
        if (!MyUtil.isEmpty(mWebUa)) {
            WebSettings settings = mBaseWebView.getSettings();
            String userAgentString = settings.getUserAgentString();
            // The extra text goes after a comma at the end of the current string, e.g. "<default
            // UA>,MyApp/1"; nothing changes when MyUtil.isEmpty reports the extra as empty.
            settings.setUserAgentString(userAgentString + "," + mWebUa);
        }
        mBaseWebView.loadUrl(mWebUrl);
    }

    @Override protected void onDestroy() {
        // mBaseWebView is assigned only in initView, so the guard covers an activity destroyed
        // before that ran.
        if (mBaseWebView != null) {
            mBaseWebView.destroy();
        }
        super.onDestroy();
    }
}
