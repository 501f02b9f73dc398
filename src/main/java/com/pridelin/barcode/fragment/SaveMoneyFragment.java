/*
 * Hosts a web page in a bridge-enabled WebView and turns messages from that page into Android
 * intents. The page is set up and loaded only on the first resume. A WebViewClient watches
 * navigations for a custom scheme the page uses as a signal: one signal injects the bridge script
 * from assets, and another pulls the page's queued messages. Those messages are parsed from JSON
 * into WithdrawResult objects, and an "openInner" message opens its URL in an external app, the
 * dialer or a matching activity, depending on its type and URL shape. A loading dialog and a
 * progress bar follow page loading, and a long press on an image opens a bottom popup for it.
 */
package com.pridelin.barcode.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import base.utils.GsonUtils;

import com.hjq.toast.ToastUtils;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pridelin.barcode.BuildConfig;
import com.pridelin.barcode.R;
import com.pridelin.barcode.dialog.BottomPopupWeb;
import com.pridelin.barcode.dialog.LoadingDialog;
import com.pridelin.barcode.helper.StatisticalHelper;
import com.pridelin.barcode.storage.beans.WithdrawResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * 省钱
 */
public class SaveMoneyFragment extends BaseFragment {
    /**
     * The start URL, loaded once by initUi. backUrl holds the last finished URL, and when it
     * differs from mUrl, the finish is counted for statistics.
     */
    public DWebView mWebView;
    public String mUrl = "https://portal.example/discover";
    public String backUrl = "https://portal.example/discover";
    /**
     * Log tag used by the long-press handler.
     */
    private String Tag = "DiscoverActivity";
    private ProgressBar pbLoad;
    private LoadingDialog loadingDialog;
    /**
     * Guards initUi so that settings, clients and the first load are applied on the first onResume
     * only, not on every return to the fragment.
     */
    private boolean isFirst = true;
    private BottomPopupWeb mBottomPopupWeb;

    public static SaveMoneyFragment newInstance() {
        return new SaveMoneyFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it already exists when the clients installed by initUi show and
        // dismiss it.
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.setCanOutSideClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_save_money, container, false);
        mWebView = view.findViewById(R.id.mWebView);
        pbLoad = view.findViewById(R.id.pbLoad);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            initUi();
        }
    }

    void initUi() {
        WebSettings webSettings = mWebView.getSettings();
        // Pages see the default user agent with ",qrcode" appended.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ",qrcode");
        // Remote debugging of web contents is turned on only in debug builds.
        DWebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        // With LOAD_NO_CACHE, every load fetches from the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.loadUrl(mUrl);
        initLongClick();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("---test---", url);
                // URLs with this scheme are signals, not pages: a URL containing __BRIDGE_LOADED__
                // injects the bridge script, and one containing __WVJB_QUEUE_MESSAGE__ fetches the
                // message queue. indexOf > 0 needs the marker after the first character, which the
                // scheme prefix already guarantees. Both paths still return the superclass's
                // answer.
                if (url.startsWith("wvjbscheme")) {
                    if (url.indexOf("__BRIDGE_LOADED__") > 0) {
                        injectJavascriptFile();
                    } else if (url.indexOf("__WVJB_QUEUE_MESSAGE__") > 0) {
                        flushMessageQueue();
                    } else {
                        Log.d("WVJBWebViewClient", "UnkownMessage:" + url);
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at every page start. It is dismissed by whichever comes first: progress
                // above 50, page finish or a load error.
                if (!loadingDialog.isShowing()) loadingDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                backUrl = url;
                // isFinishing is checked so that no dismissal is attempted while the activity is
                // closing.
                if (!mContext.isFinishing() && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Each finished page whose URL differs from the start URL adds one
                // save_money_details_count event.
                if (!TextUtils.equals(backUrl, mUrl)) {
                    StatisticalHelper.statistical("save_money_details_count", getActivity().getApplicationContext());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // The dialog goes away once progress passes 50, but the bar stays visible until
                // progress is exactly 100; at 60 the dialog is dismissed and the bar still shows.
                if (newProgress > 50 && !mContext.isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                pbLoad.setProgress(newProgress);
                if (newProgress == 100) {
                    pbLoad.setVisibility(View.GONE);
                } else {
                    pbLoad.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Bridge script cached after the first asset read, so later injections skip the file.
     */
    private String script;

    public void injectJavascriptFile() {
        try {
            // An empty cached value, including one read from an empty asset, causes the asset to
            // be read again on the next injection.
            if (TextUtils.isEmpty(script)) {
                InputStream input = getResources().getAssets().open("WebViewJavascriptBridge.js");
                script = convertStreamToString(input);
            }
            mWebView.evaluateJavascript(script);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String convertStreamToString(InputStream is) {
        String result = "";
        try {
            // The \A delimiter matches only at the start of input, so a single next() returns the
            // whole stream; an empty stream leaves hasNext false and the result unchanged.
            Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
            if (s.hasNext()) {
                result = s.next();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void flushMessageQueue() {
        // Asks the page for its queued messages. The callback receives the evaluation result as a
        // string, which getData turns into message objects. Entries without a handler name are
        // skipped, and only openInner is acted on.
        mWebView.evaluateJavascript("WebViewJavascriptBridge._fetchQueue()", s -> {
            for (WithdrawResult withdrawResult : getData(s)) {
                final String handlerName = withdrawResult.getHandlerName();
                if (TextUtils.isEmpty(handlerName)) continue;
                final WithdrawResult.DataBean data = withdrawResult.getData();

                switch (handlerName) {
                    case "openInner":
                        String url = data.getUrl();
                        int type = data.getType();
                        // Type 4 goes to the app-scheme launch path; every other type goes through
                        // resolveUrl.
                        if (type == 4) {
                            startAppTaoBao(url);
                        } else {
                            resolveUrl(url);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 检测某APP是否安装
     *
     * @param packageName
     * @return true：已安装，false：未安装
     */
    public boolean checkPackage(String packageName) {
        // A null or empty name counts as not installed. MATCH_UNINSTALLED_PACKAGES also finds
        // packages that were uninstalled but kept their data, and NameNotFoundException means the
        // package is absent.
        if (packageName == null || "".equals(packageName)) return false;
        try {
            mContext.getPackageManager().getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void startAppTaoBao(String urlStr) {
        // Empty URLs are ignored. When the target package is installed, the web scheme is swapped
        // for the app scheme written below, and the intent runs in a new task; otherwise the
        // original URL goes to any ACTION_VIEW handler.
        if (TextUtils.isEmpty(urlStr)) return;
        if (checkPackage("com.taobao.taobao")) {
            try {
                Uri uri;
                if (urlStr.startsWith("https")) {
                    uri = Uri.parse(urlStr.replace("https", "taobao"));
                } else {
                    uri = Uri.parse(urlStr.replace("http", "taobao"));
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("【手机淘宝】打开失败，请先安装该软件。");
            }
        } else {
            Uri uri = Uri.parse(urlStr);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    private void resolveUrl(String urlstr) {
        Uri uri = Uri.parse(urlstr);
        // APK links, whether at the end of the URL or before a query string, are opened with
        // ACTION_VIEW in a new task. "tel:" opens the dial screen without placing a call. Any
        // other scheme that is not http or https is launched only if queryIntentActivities finds a
        // default activity for it. Plain http and https URLs that are not APK links are not acted
        // on.
        if (urlstr.endsWith(".apk") || urlstr.contains(".apk?")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (urlstr.startsWith("tel:")) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(callIntent);
        } else if (!urlstr.startsWith("http://") && !urlstr.startsWith("https://")) {
            PackageManager pm = mContext.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            try {
                List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private List<WithdrawResult> getData(String str) {
        List<WithdrawResult> withdrawResult = new ArrayList<>();
        if (TextUtils.isEmpty(str)) return withdrawResult;
        // A result wrapped in quotes is a JSON-encoded string: the outer quotes are removed and
        // escaped quotes are unescaped, so "[{\"handlerName\":...}]" becomes [{"handlerName":...}]
        // and can be parsed as an array.
        if (str.startsWith("\"") && str.endsWith("\"")) {
            str = str.substring(1, str.length() - 1);
            str = str.replaceAll("\\\\\"", "\"");
            str = str.replaceAll("\\\\\\\\\"", "\\\\\"");
        }
        if (TextUtils.isEmpty(str)) return withdrawResult;
        try {
            // Each array element is re-serialized and converted to a WithdrawResult through Gson.
            // A parse error stops the loop and returns the elements parsed so far, and input that
            // is empty after unquoting gives an empty list.
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); ++i) {
                JSONObject jsonObject = array.getJSONObject(i);
                String jsonString = jsonObject.toString();
                withdrawResult.add(GsonUtils.parseJSON(jsonString, WithdrawResult.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return withdrawResult;

    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // Downloads are handed to whatever app handles ACTION_VIEW for the URL; the WebView
            // does not store the file itself.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        }
    }

    private void initLongClick() {
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only image hits are handled: the URL from getExtra opens the bottom popup and
                // the press is consumed. An image hit with no URL is still consumed, while a null
                // result or any other hit type returns false, so the default long-press handling
                // runs.
                WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
                Log.e(Tag, "mX5HitTestResult: " + hitTestResult);
                if (hitTestResult == null) return false;
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    String imgUrl = hitTestResult.getExtra();
                    Log.e(Tag, "mImgUrl: " + imgUrl);
                    if (TextUtils.isEmpty(imgUrl)) return true;
                    initBottomDialog(imgUrl);
                    return true;
                }
                return false;
            }
        });
    }

    private void initBottomDialog(String url) {
        // The popup is created once on first use and reused afterward; each press only updates the
        // picture URL.
        if (mBottomPopupWeb == null) {
            mBottomPopupWeb = new BottomPopupWeb(mContext);
            mBottomPopupWeb.setPopupGravity(Gravity.BOTTOM);
        }
        mBottomPopupWeb.setPicUrl(url);
        mBottomPopupWeb.showPopupWindow();
    }

}
