/*
 * Shows a web page in a DWebView, with the url and a title label taken from the launching intent's
 * extras. initUi sets the title, configures the settings and loads the page. It then installs a
 * WebViewClient that stores each starting url in backUrl and handles the loading dialog, and a
 * WebChromeClient that drives the progress bar. Downloads are handed to whatever activity handles
 * ACTION_VIEW for the url. onBackPressed compares backUrl with the starting url to choose between
 * closing and going back in the web history.
 */
package com.pridelin.barcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pridelin.barcode.dialog.LoadingDialog;

import wendu.dsbridge.DWebView;

public class UcInfoActivity extends BaseActivity {
    private DWebView mWebView;
    private String mUrl;
    /**
     * Starts equal to mUrl and is then overwritten with the url of every page that starts loading;
     * onBackPressed reads it.
     */
    public String backUrl;
    private TextView tvTitle;
    private ImageView ivBack;
    private ProgressBar pbLoad;
    private LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uc_info);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanOutSideClick();
        // The launching intent must carry extras, since getExtras() returns null without them and
        // this call would then throw.
        mUrl = getIntent().getExtras().getString("url");
        // Equal at first, so a back press before any navigation closes the activity.
        backUrl = mUrl;
        initUi();
        initEvent();

    }
    private void initEvent() {
        ivBack.setOnClickListener((View v) -> {
                    finish();
                }
        );
    }

    @Override
    public void onBackPressed() {
        // The check is only against the page most recently started. For example, with pages A,
        // then B, then A again (A being mUrl), backUrl is A, so back closes the activity rather
        // than returning to B.
        if(backUrl.equals(mUrl))
            finish();
        else if (mWebView.canGoBack())
            mWebView.goBack();
            else
            finish();
    }

    private void initUi() {
        mWebView = findViewById(R.id.mWebView);
        ivBack = findViewById(R.id.iv_other_title_back);
        tvTitle = findViewById(R.id.tv_other_title_name);
        String source = getIntent().getExtras().getString("source");
        // String concatenation turns a missing "source" extra into the text "null".
        tvTitle.setText("" + source);
        pbLoad = findViewById(R.id.pbLoad);
        WebSettings mWebSettings = mWebView.getSettings();
        // Every request carries the default user agent string with ",qrcode" appended.
        mWebSettings.setUserAgentString(mWebSettings.getUserAgentString()+",qrcode");
        // Remote debugging of the page contents is on only in debug builds.
        DWebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);//激活Web Storage
        mWebSettings.setUseWideViewPort(true);//调整到适合webview的大小
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// //设置页面自适应屏幕
        mWebSettings.setLoadWithOverviewMode(true);// //调整到适合webview的大小
        mWebSettings.setSupportZoom(true); // //支持缩放
        mWebSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//// 无缓冲
        mWebView.loadUrl(mUrl);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //优先在当前页面加载
                Log.e("---test---", url);
                // Only logs; returning the superclass result leaves url handling at its default.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // Updated before the dialog check, so even redirects move backUrl forward.
                backUrl = url;
                // Redirects can fire onPageStarted several times, and the guard keeps the dialog
                // from being shown again while it is up.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Skipped while the activity is finishing, so the dialog is not dismissed on a
                // window that is being torn down.
                if (!isFinishing() && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                //网页加载出错时 ，dismiss弹窗
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int progress) {

                // The dialog covers only the first part of a load. For example, progress 15 leaves
                // it showing and 21 dismisses it, after which the progress bar shows the rest.
                if (progress > 20 && !isFinishing() && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                pbLoad.setProgress(progress);
                // Hidden only at exactly 100; any later load reporting less makes the bar visible
                // again.
                if (progress == 100){
                    pbLoad.setVisibility(View.GONE);
                    //加载完毕
                }else{
                    pbLoad.setVisibility(View.VISIBLE);
                    //加载中
                }
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // startActivity throws ActivityNotFoundException when no installed app handles
                // ACTION_VIEW for this uri.
                Uri uri = Uri.parse(url);
                //系统自带的浏览器直接下载的。
                Intent intent=new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }
}
