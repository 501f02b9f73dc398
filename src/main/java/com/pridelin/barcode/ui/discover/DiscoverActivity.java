/*
 * Hosts a remote web page in a bridge-capable WebView as one tab of a bottom menu, with further
 * tabs leading to settings, history and the scanner. initUI configures the view, loads the start
 * page and installs clients: page events drive a loading dialog and a progress bar, and
 * bridge-scheme URLs make the activity inject a script from assets and then pull the page's queued
 * messages. getData parses each queued message, and "openInner" messages are handed to an external
 * app by URL scheme or to resolveUrl. backUrl changes on every finished page, and onBackPressed
 * uses it to decide whether back closes the screen or steps back through web history.
 */
package com.pridelin.barcode.ui.discover;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.utils.GsonUtils;

import com.hjq.toast.ToastUtils;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pridelin.barcode.BaseActivity;
import com.pridelin.barcode.CaptureActivityNew;
import com.pridelin.barcode.HistoryActivity;
import com.pridelin.barcode.BuildConfig;
import com.pridelin.barcode.R;
import com.pridelin.barcode.dialog.BottomPopupWeb;
import com.pridelin.barcode.dialog.LoadingDialog;
import com.pridelin.barcode.storage.beans.WithdrawResult;
import com.pridelin.barcode.ui.set.SettingActivity_;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

@EActivity(R.layout.ap_discover_activity)
public class DiscoverActivity extends BaseActivity {

  /**
   * Start page; onBackPressed compares backUrl against it, so changing one without the other
   * changes how back behaves.
   */
  public String mUrl = "https://share.scanapp.example/discover";
  /**
   * Starts equal to mUrl, so a back press before any page has finished loading closes the
   * activity.
   */
  public String backUrl = "https://share.scanapp.example/discover";
  @ViewById public DWebView mWebView;
  @ViewById public ImageView ivBack;
  @ViewById public ImageView ivDiscover;
  @ViewById public TextView tvBack;
  @ViewById public TextView tvClose;
  @ViewById public TextView tvDiscover;
  @ViewById public ProgressBar pbLoad;
  @ViewById public LinearLayout llMenu;
  public LoadingDialog loadingDialog;
  /**
   * Always this activity, set in onCreate; checkPackage reads the package manager through it.
   */
  public Activity mContext;
  public BottomPopupWeb mBottomPopupWeb;
  public String Tag = "DiscoverActivity";
  /**
   * Bridge script read from assets on first injection and kept for later injections.
   */
  public String script;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext = this;
    // Created in onCreate, before the layout is set, so every WebView callback installed in initUI
    // can rely on it being non-null.
    loadingDialog = new LoadingDialog(this);
    loadingDialog.setCanOutSideClick();
  }

  @SuppressLint("SetJavaScriptEnabled") @AfterViews public void initUI() {
    ivDiscover.setImageResource(R.drawable.ap_main_discover_selected);
    tvDiscover.setTextColor(getResources().getColor(R.color.menu_text_selected));
    WebSettings settings = mWebView.getSettings();
    // Appends ",qrcode" to the default user agent, so every request from this view carries that
    // suffix.
    settings.setUserAgentString(settings.getUserAgentString() + ",qrcode");

    // Remote debugging of the page is switched on only in debug builds.
    DWebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setUseWideViewPort(true);
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    settings.setLoadWithOverviewMode(true);
    // 缩放操作
    settings.setSupportZoom(true);
    settings.setDefaultTextEncodingName("utf-8");
    // Every load skips the HTTP cache, so back navigation and reloads fetch from the network
    // again.
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    mWebView.setDownloadListener(new MyWebViewDownLoadListener());
    removeSearchBoxImpl();
    mWebView.loadUrl(mUrl);
    initLongClick();
    mWebView.setWebViewClient(new WebViewClient() {
      // Bridge-scheme URLs are only inspected for their side effects; every branch, bridge or not,
      // returns the default decision from the superclass.
      @Override public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Log.e("---test---", url);
        if (url.startsWith("wvjbscheme")) {
          // indexOf > 0 requires the marker after the scheme; a bridge URL whose host is neither
          // marker is only logged.
          if (url.indexOf("__BRIDGE_LOADED__") > 0) {
            // 初始化
            injectJavascriptFile();
          } else if (url.indexOf("__WVJB_QUEUE_MESSAGE__") > 0) {
            // 获取jsAPI的 _fetchQueue
            flushMessageQueue();
          } else {
            Log.d("WVJBWebViewClient", "UnkownMessage:" + url);
          }
          return super.shouldOverrideUrlLoading(webView, url);
        } else {
          return super.shouldOverrideUrlLoading(webView, url);
        }
      }

      @Override
      public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        // Checking isShowing first avoids a second show when a redirect starts another page before
        // the first finishes.
        if (!loadingDialog.isShowing()) {
          loadingDialog.show();
        }
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Records the last fully loaded URL for onBackPressed, before the finishing check, so it
        // is updated even while the activity closes.
        backUrl = url;
        // Skips the dismiss once the activity is finishing, so the dialog is not touched as its
        // window goes away.
        if (isFinishing()) return;
        if (loadingDialog.isShowing()) {
          loadingDialog.dismiss();
        }
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description,
          String failingUrl) {
        // A failed load still dismisses the dialog; the progress bar is left to onProgressChanged.
        if (loadingDialog.isShowing()) {
          loadingDialog.dismiss();
        }
      }
    });
    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView webView, int progress) {
        // The dialog is dismissed as soon as progress passes 20, so for the rest of the load only
        // the thin progress bar is visible; at exactly 100 the bar is hidden.
        if (progress > 20) {
          if (!isFinishing() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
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

  /**
   * 长按网页图片，弹出底部弹框
   */
  private void initLongClick() {
    mWebView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View view) {
        // A null hit result returns false, leaving the long press to default handling.
        WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
        Log.e(Tag, "mX5HitTestResult: " + hitTestResult);
        if (null == hitTestResult) {
          return false;
        }
        int type = hitTestResult.getType();
        if (type == WebView.HitTestResult.IMAGE_TYPE) {
          //判断被点击的类型为图片
          String imgUrl = hitTestResult.getExtra();

          Log.e(Tag, "mImgUrl: " + imgUrl);
          // An image without a URL still consumes the press, so nothing else reacts to it.
          if (TextUtils.isEmpty(imgUrl)) {
            return true;
          }

          initBottomDialog(imgUrl);

          return true;
        }
        // Non-image targets return false so text selection and other default long-press behaviour
        // still work.
        return false;
      }
    });
  }

  /**
   * 底部弹框
   */
  private void initBottomDialog(String imgUrl) {
    // The popup is built once and reused; each long press only swaps the image URL before showing
    // it.
    if (mBottomPopupWeb == null) {
      mBottomPopupWeb = new BottomPopupWeb(this);
      mBottomPopupWeb.setPopupGravity(Gravity.BOTTOM);
    }
    mBottomPopupWeb.setPicUrl(imgUrl);
    mBottomPopupWeb.showPopupWindow();
  }

  /**
   * 注入通信方式
   */
  public void injectJavascriptFile() {
    try {
      // The asset is read at most once while the activity lives; an IOException leaves script
      // empty, so the next bridge-loaded signal tries again.
      if (TextUtils.isEmpty(script)) {
        InputStream in = getResources().getAssets().open("WebViewJavascriptBridge.js");
        script = convertStreamToString(in);
      }
      mWebView.evaluateJavascript(script);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * 开始处理JsApi
   */
  public void flushMessageQueue() {
    //调用jsAPI的这个方法，注意API的 _fetchQueue() 返回值是放到value中的，是string类型
    mWebView.evaluateJavascript("WebViewJavascriptBridge._fetchQueue()", new ValueCallback<String>() {
      @Override public void onReceiveValue(String value) {
        for (WithdrawResult result : getData(value)) {
          String handlerName = result.getHandlerName();
          // Messages without a handler name are skipped; unknown names fall through to the empty
          // default branch.
          if (TextUtils.isEmpty(handlerName)) continue;

          WithdrawResult.DataBean dataBean = result.getData();
          switch (handlerName) {
            case "openInner":
              String url = dataBean.getUrl();
              int type = dataBean.getType();
              // 4 淘宝
              if (type == 4) {
                if (checkPackage("com.taobao.taobao")) {
                  startAppTaoBao(url);
                } else {
                  startAppTaoBao(url);
                }
              } else {
                resolveUrl(url);
              }
              break;
            default:
              break;
          }
        }
      }
    });
  }

  // 跳转到淘宝app
  private void startAppTaoBao(String url) {
    if (TextUtils.isEmpty(url)) return;
    try {
      if (url.startsWith("https")) {
        url = url.replace("https", "taobao");
      } else {
        url = url.replace("http", "taobao");
      }
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure to start the activity, including no app handling the scheme, ends here with a
      // toast asking the user to install the app.
      ToastUtils.show("【手机淘宝】打开失败，请先安装该软件。");
    }
  }

  /**
   * 判断URL的协议
   */
  private void resolveUrl(String url) {
    Uri uri = Uri.parse(url);
    // APK links are matched by a ".apk" suffix or ".apk?" before a query string, and handed to the
    // system as a VIEW intent.
    if (url.endsWith(".apk") || url.contains(".apk?")) {
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (url.startsWith("tel:")) {
      // Opens the dialer with the number filled in; the call is not placed automatically.
      startActivity(new Intent(Intent.ACTION_DIAL, uri));
    } else if (url.startsWith("http://") || url.startsWith("https://")) {
      // http(s) 链接不处理
    } else {
      // Any other scheme is started only when at least one activity resolves it, so an unknown
      // scheme does nothing.
      PackageManager packageManager = getPackageManager();
      Intent active = new Intent(Intent.ACTION_VIEW);
      active.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      active.setData(uri);
      try {
        List<ResolveInfo> list = packageManager.queryIntentActivities(active,
            PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
          startActivity(active);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private List<WithdrawResult> getData(String data) {
    List<WithdrawResult> result = new ArrayList<>();
    if (TextUtils.isEmpty(data)) return result;

    // Example: the raw value "[{\"handlerName\":\"openInner\"}]" with its outer quotes becomes
    // [{"handlerName":"openInner"}] after stripping the quotes and unescaping.
    if (data.startsWith("\"") && data.endsWith("\"")) {
      data = data.substring(1, data.length() - 1);
      data = data.replaceAll("\\\\\"", "\"");
      data = data.replaceAll("\\\\\\\\\"", "\\\\\"");
    }
    // A value that was only a pair of quotes ends up empty here and yields an empty list.
    if (TextUtils.isEmpty(data)) return result;

    // A malformed array aborts parsing in the catch, but the list keeps every element parsed
    // before the bad one.
    try {
      JSONArray jsonArray = new JSONArray(data);
      for (int i = 0; i < jsonArray.length(); ++i) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        result.add(GsonUtils.parseJSON(jsonObject.toString(), WithdrawResult.class));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  private String convertStreamToString(InputStream is) {
    String s = "";
    try {
      // The "\A" delimiter matches only at the start of input, so the first token is the whole
      // stream; an empty asset leaves s as "".
      Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
      if (scanner.hasNext()) {
        s = scanner.next();
      }
      is.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return s;
  }

  /**
   * Returns true when the package manager knows the package, including uninstalled packages that
   * kept their data (GET_UNINSTALLED_PACKAGES); null or empty names return false without a lookup.
   */
  public boolean checkPackage(String pkgName) {
    if (pkgName == null || "".equals(pkgName)) {
      return false;
    }
    try {
      mContext.getPackageManager()
          .getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  @Click public void llBackClicked() {
    onBackPressed();
  }

  @Click public void tvCloseClicked() {
    // Back runs first, so if it finishes the activity the label and icon changes below are applied
    // to a closing screen.
    onBackPressed();
    ivBack.setVisibility(View.INVISIBLE);
    tvClose.setVisibility(View.INVISIBLE);
    tvBack.setText(getString(R.string.capture_discover_v2));
  }

  // 在 Android 3.0 至 4.2 之间移除 searchBoxJavaBridge_ 接口
  @TargetApi(Build.VERSION_CODES.HONEYCOMB) public void removeSearchBoxImpl() {
    // Runs only from API 11 up to and including API 16: on SDK 16 the check is true and not false,
    // so the interface is removed, while on SDK 17 it is skipped.
    if (hasHoneycomb() && !hasJellyBeanMR1()) {
      mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
    }
  }

  private boolean hasHoneycomb() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
  }

  private boolean hasJellyBeanMR1() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
  }

  @Override public void onBackPressed() {
    // The start page always closes the activity, even when the WebView holds history from pages
    // visited before returning to it.
    if (backUrl.equals(mUrl)) {
      finish();
    } else if (mWebView.canGoBack()) {
      mWebView.goBack();
    } else {
      // Reached when the current page is not the start page and there is no web history to go back
      // to.
      super.onBackPressed();
    }
  }

  @Click public void llMainSetClicked() {
    final Intent intent = new Intent();
    intent.setClass(this, SettingActivity_.class);
    startActivity(intent);
    // Passing 0, 0 switches tabs without a transition animation; the same holds for history.
    overridePendingTransition(0, 0);
  }

  @Click public void llMainHistoryClicked() {
    final Intent intent = new Intent();
    intent.setClass(this, HistoryActivity.class);
    startActivity(intent);
    overridePendingTransition(0, 0);
  }

  @Click public void llMainVibratorClicked() {
    CaptureActivityNew.launch(DiscoverActivity.this);
    // The scanner tab replaces this screen instead of stacking on it.
    finish();
  }

  public boolean isNetworkAvailable(Activity context) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getApplicationContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (null == cm) {
      return false;
    } else {
      // Returns true if any network reports CONNECTED; a null array or no connected entry gives
      // false.
      NetworkInfo[] info = cm.getAllNetworkInfo();
      if (null != info && info.length > 0) {
        for (int i = 0; i < info.length; i++) {
          if (info[i].getState() == NetworkInfo.State.CONNECTED) {
            return true;
          }
        }
      }
    }
    return false;
  }

  public class MyWebViewDownLoadListener implements DownloadListener {
    /**
     * The constructor is private, but the outer activity can still call it, as initUI does.
     */
    private MyWebViewDownLoadListener() {
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
        String mimetype, long contentLength) {
      // Downloads are not handled in-app; the URL goes to whatever activity views it, and
      // startActivity throws if none exists.
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      startActivity(intent);
    }
  }
}
