/*
 * Displays a web page passed in through the intent's "url" extra in a DWebView, with a title built
 * from that URL, a loading dialog and a progress bar. onCreate reads the extras into the static
 * mUrl and isAd. initUI runs once the view fields are bound; it configures the WebView, loads mUrl
 * and wires the page callbacks. The loading dialog is shown when a page starts and dismissed on
 * finish, on error, or once progress passes 20. Downloads go to an ACTION_VIEW intent, and back
 * always closes the activity.
 */
package com.pridelin.barcode.ui.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pridelin.barcode.BaseActivity;
import com.pridelin.barcode.BuildConfig;
import com.pridelin.barcode.R;
import com.pridelin.barcode.dialog.LoadingDialog;

import wendu.dsbridge.DWebView;

public class AdActivity extends BaseActivity {
    DWebView webView; 

    ImageView tvBack;
    
    TextView title;
    
    /**
     * Static, so all instances share it and it keeps the last URL after the activity closes.
     */
    public static String mUrl;
    
    private LoadingDialog loadingDialog;
    
    ProgressBar pbLoad;
    
    Activity mContext;
    
    /**
     * Takes the value mUrl holds when the instance is constructed, before onCreate reads the new
     * extra; onPageFinished later sets it to each finished page's URL.
     */
    public String backUrl = mUrl;
    
    public boolean isAd = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanOutSideClick();
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        // Defaults to true when the intent carries no "isAd" extra.
        isAd = intent.getBooleanExtra("isAd", true);
    }

    
    // Called once the views have been bound
    void initUI() {
        // mUrl must already be non-null here. For a URL ending in "?wd=cat" the split gives two
        // parts, so the title becomes the search string followed by "：cat". With no "wd=" only the
        // search string is shown, and with several only the text between the first two is used.
        String[] key = mUrl.split("wd=");
        String name = "";
        if (key.length >= 2) {
            name = "：" + key[1];
        }
        title.setText(getString(R.string.search) + name);
        WebSettings webSettings = webView.getSettings();
        String ua = webSettings.getUserAgentString();
        // Loaded pages receive the default user agent with ",qrcode" appended.
        webSettings.setUserAgentString(ua + "," + "qrcode");
        DWebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8"); 

        // Pages are always fetched from the network rather than from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); 

        webView.loadUrl(mUrl); 
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {

                return super.shouldOverrideUrlLoading(webview, url);
            }

            @Override
            public void onPageStarted(WebView webview, String url, Bitmap favicon) {
                super.onPageStarted(webview, url, favicon);
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView webview, String url) {
                super.onPageFinished(webview, url);
                backUrl = url;

                // Leaves the dialog alone while the activity is finishing, since this callback can
                // arrive after finish().
                if (!isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The dialog is dropped early, once progress passes 20, while the bar keeps
                // updating until 100, when it is hidden.
                if (progress > 20) {
                    if (!isFinishing()) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }
                pbLoad.setProgress(progress);
                if (progress == 100) {
                    pbLoad.setVisibility(View.GONE);
                } else {
                    pbLoad.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            // Hands the download URL to whichever app handles ACTION_VIEW for it; if no app does,
            // startActivity throws ActivityNotFoundException.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    void llBackClicked() { onBackPressed(); }

    /**
     * Finishes directly instead of stepping back through the WebView's history.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
