/*
 * Checks the app's web screens under Robolectric: what each loads and shows, and which intents its
 * links, bridge handlers and menus start. engine() unwraps each screen's X5 WebView to the
 * platform WebView it holds, so ShadowWebView can report the last URL and script and hand over the
 * client and listeners that the app set. Started activities are read from StartTest.nextStarted()
 * and, where a test needs them, built from those intents; saved pictures are compared with the
 * files the backend serves.
 */
package com.pridelin.barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridelin.barcode.base.utils.MyUtil;
import com.pridelin.barcode.base.web.BaseWebViewActivity;
import com.pridelin.barcode.base.web.MyURLSpan;
import com.pridelin.barcode.ui.discover.DiscoverActivity_;
import com.pridelin.barcode.ui.set.SettingActivity_;
import com.pridelin.barcode.ui.splash.SplashActivity_;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The in-app browser, the privacy link, the Discover page with its bridge, saving a page's
 * picture, UcInfoActivity. The web engine runs no script here, so a test does what the page's
 * script would: it loads the bridge's wvjbscheme URLs and answers _fetchQueue().
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void backend() throws Exception {
        // The picture test fetches its images from this server.
        backend.BackendServer.start();
        backend.BackendServer.clearRequests();
    }

    /**
     * A fetched bridge queue: one fetch can hold several messages, and a handler that the app has
     * not is passed over.
     */
    static final String UNKNOWN_THEN_TWO_DIALS = "[{\"handlerName\":\"share\",\"data\":{}},"
            + "{\"handlerName\":\"openInner\",\"data\":{\"url\":\"tel:1\",\"type\":1}},"
            + "{\"handlerName\":\"openInner\",\"data\":{\"url\":\"tel:2\",\"type\":1}}]";

    /** Both dials of UNKNOWN_THEN_TWO_DIALS were started. */
    static void assertBothDialled() throws InterruptedException {
        // Two reads take both dials, checked as a set so that the order the handlers ran in does
        // not matter.
        List<String> dialled = Arrays.asList(StartTest.nextStarted().getDataString(), StartTest.nextStarted().getDataString());
        assertTrue(dialled.toString(), dialled.contains("tel:1") && dialled.contains("tel:2"));
    }

    static WebView engine(com.tencent.smtt.sdk.WebView x5) {
        // The cast holds only while getView() gives a platform WebView, which is what shadowOf can
        // inspect.
        return (WebView) x5.getView();
    }

    @Test
    public void privacyLinkOfTheConsentPopupOpensThePageInTheBrowser() throws Exception {
        Robolectric.buildActivity(SplashActivity_.class).setup();
        // Lets the consent popup appear before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = (TextView) Screen.find("tv_content");
        MyURLSpan[] link = ((Spanned) text.getText()).getSpans(0, text.length(), MyURLSpan.class);
        // onClick is called directly, as a tap on the link would call it.
        link[0].onClick(text);
        Intent page = StartTest.nextStarted();
        // Built from the started intent, since Robolectric only records a start.
        BaseWebViewActivity browser = Robolectric.buildActivity(BaseWebViewActivity.class, page).setup().get();
        WebView web = engine(browser.mBaseWebView);
        assertEquals("http://m.app.example/privacy", shadowOf(web).getLastLoadedUrl());
        assertEquals("隐私政策", ((TextView) browser.findViewById(R.id.tv_other_title_name)).getText().toString());
        // The browser adds ,qrcode to the end of the user agent.
        assertTrue(web.getSettings().getUserAgentString().endsWith(",qrcode"));
        browser.findViewById(R.id.iv_other_title_back).performClick();
        assertTrue(browser.isFinishing());

        page.putExtra("BaseWebViewUrl", "market://details");
        // A market: address is not loaded; the browser finishes at once.
        assertTrue(Robolectric.buildActivity(BaseWebViewActivity.class, page).setup().get().isFinishing());
    }

    @Test
    public void discoverBridgeOpensWhatThePageNames() throws Exception {
        DiscoverActivity_ discover = Robolectric.buildActivity(DiscoverActivity_.class).setup().get();
        WebView web = engine(discover.mWebView);
        ShadowWebView page = shadowOf(web);
        assertEquals("https://share.scanapp.example/discover", page.getLastLoadedUrl());
        // The page announcing its bridge; the client answers by evaluating the bundled script.
        page.getWebViewClient().shouldOverrideUrlLoading(web, "wvjbscheme://__BRIDGE_LOADED__");
        // The \\A delimiter makes next() return the whole asset, so the injected script must match
        // it exactly.
        String bridge = new Scanner(discover.getAssets().open("WebViewJavascriptBridge.js"), "UTF-8").useDelimiter("\\A").next();
        assertEquals(bridge, page.getLastEvaluatedJavascript());

        // Each row holds the url, its type and what must be started, for instance the dial action
        // for tel: with type 1, or the same path under another scheme for type 4.
        String[][] calls = {{"tel:4008001234", "1", Intent.ACTION_DIAL},
                {"https://app.example/qrcode/fi/item?id=1", "4", "taobao://app.example/qrcode/fi/item?id=1"},
                {"http://app.example/download/barcode-344.apk", "1", "http://app.example/download/barcode-344.apk"}};
        for (String[] call : calls) {
            // Makes the app evaluate _fetchQueue() and wait for its callback, which the next lines
            // answer.
            page.getWebViewClient().shouldOverrideUrlLoading(web, "wvjbscheme://__WVJB_QUEUE_MESSAGE__");
            // _fetchQueue() gives a JSON string, which the engine hands on quoted.
            String queue = "[{\"handlerName\":\"openInner\",\"data\":{\"url\":\"" + call[0] + "\",\"type\":" + call[1] + "}}]";
            page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + queue.replace("\"", "\\\"") + "\"");
            Intent opened = StartTest.nextStarted();
            // A third column with :/ in it is a URL, checked against the intent's data; otherwise
            // it is an action.
            assertEquals(call[2], call[2].contains(":/") ? opened.getDataString() : opened.getAction());
        }
        page.getWebViewClient().shouldOverrideUrlLoading(web, "wvjbscheme://__WVJB_QUEUE_MESSAGE__");
        // An empty queue starts nothing; if it did, assertBothDialled would read that intent
        // first.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"[]\"");
        page.getWebViewClient().shouldOverrideUrlLoading(web, "wvjbscheme://__WVJB_QUEUE_MESSAGE__");
        // The unknown share handler is passed over and both later messages still run.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + UNKNOWN_THEN_TWO_DIALS.replace("\"", "\\\"") + "\"");
        assertBothDialled();

        discover.findViewById(R.id.llMainSet).performClick();
        assertEquals(SettingActivity_.class.getName(), StartTest.nextStarted().getComponent().getClassName());
        discover.findViewById(R.id.llMainHistory).performClick();
        assertEquals(HistoryActivity.class.getName(), StartTest.nextStarted().getComponent().getClassName());
        discover.findViewById(R.id.llBack).performClick();
        assertTrue(discover.isFinishing());
    }

    @Test
    public void longPressOnAPictureSavesItFromTheWebOrFromBase64() throws Exception {
        // Write access granted, so saving needs no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DiscoverActivity_ discover = Robolectric.buildActivity(DiscoverActivity_.class).setup().get();
        WebView web = engine(discover.mWebView);
        // The counts below need this folder empty at the start, and the failed save to leave
        // nothing in it.
        File dir = new File(MyUtil.getDownloadPath());

        // A picture that can't be had closes its progress dialog as well.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://app.example/img/missing.png"));
        // The long-press listener reads the hit test result that was just set.
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        Screen.find("tv_save_pic").performClick();
        SettingsTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());

        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://app.example/img/banner.png"));
        // true: a long press on a picture is consumed.
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        Screen.find("tv_save_pic").performClick();
        // The file appears before it is fully written, so its length is waited on as well.
        SettingsTest.waitFor(() -> dir.list().length == 1);
        File fromWeb = dir.listFiles()[0];
        File served = new File(System.getProperty("backend.dir", "stubs/server"), "data/img/banner.png");
        SettingsTest.waitFor(() -> fromWeb.length() == served.length());

        // Another served file sent as a base64 data URL; its gif label does not match the PNG
        // bytes, and the saved file must hold the decoded bytes unchanged.
        byte[] png = Files.readAllBytes(new File(served.getParentFile(), "icon.png").toPath());
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                "data:image/gif;base64," + Base64.encodeToString(png, Base64.NO_WRAP)));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        Thread.sleep(5);
        Screen.find("tv_save_pic").performClick();
        SettingsTest.waitFor(() -> dir.list().length == 2);
        for (File f : dir.listFiles()) {
            // The file that is not fromWeb is the one saved from base64.
            if (!f.equals(fromWeb)) assertArrayEquals(png, Files.readAllBytes(f.toPath()));
        }
    }

    @Test
    public void ucInfoShowsTheNamedPage() {
        // The url extra gives the page, and source gives the title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UcInfoActivity.class)
                .putExtra("url", "http://m.app.example/privacy").putExtra("source", "资讯");
        UcInfoActivity uc = Robolectric.buildActivity(UcInfoActivity.class, intent).setup().get();
        assertEquals("资讯", ((TextView) uc.findViewById(R.id.tv_other_title_name)).getText().toString());
        assertEquals("http://m.app.example/privacy",
                shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) uc.findViewById(R.id.mWebView)).getView()).getLastLoadedUrl());
        uc.onBackPressed();
        assertTrue(uc.isFinishing());
    }
}
