/*
 * Tests the home page against a local backend whose settings, banner, icon and feed answers decide
 * what the page shows and what each entry opens. Each test resets the backend and the app's event
 * bus, goes through the splash screen to MainActivity with startMain, and waits on the real
 * background requests with until and settle, which pump the main looper while sleeping. Started
 * screens are read in order with StartTest.nextStarted. The tests cover the icons and banner, feed
 * paging and failure retry, scrolling back to the top, the save-money web page with its back
 * history and JavaScript bridge, and the reduced page shown while auditing.
 */
package com.pridelin.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonPrimitive;
import com.pridelin.barcode.base.utils.CommonPrefs;
import com.pridelin.barcode.base.web.BaseWebViewActivity;
import com.pridelin.barcode.fragment.SaveMoneyFragment;
import com.pridelin.barcode.livedatabus.LiveDataBus;
import com.pridelin.barcode.ui.splash.Constants;
import com.pridelin.barcode.ui.splash.SplashActivity_;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The home page as the settings, banner and Taobao answers of the backend make it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs before every test: the backend is started, its request log is cleared and null settings
     * are set, so counts and answers never carry over from a previous test.
     */
    @Before
    public void backend() throws Exception {
        backend.BackendServer.start();
        backend.BackendServer.clearRequests();
        backend.BackendServer.setSettings(null);
        freshProcess();
    }

    /**
     * The update bean is static and would otherwise outlive the test into the next one.
     */
    @After
    public void forgetSettings() {
        Constants.setUpdateBean(null);
    }

    /**
     * Starts the app's event bus afresh, as a new process would: activities of earlier tests in
     * this sandbox still observe the old one, and each handler there resets its event.
     */
    static void freshProcess() throws Exception {
        // The private map of LiveDataBus is cleared in place; the singleton itself is kept, and
        // all earlier subscriptions are dropped with it.
        Field bus = LiveDataBus.class.getDeclaredField("bus");
        bus.setAccessible(true);
        ((Map<?, ?>) bus.get(LiveDataBus.getInstance())).clear();
    }

    /** Idles the main looper while background requests answer, until done or ten seconds. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 100 ms; a condition that never holds ends the loop quietly, and
        // the assertion that follows then fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // One more idle so that callbacks posted by the answer that met the condition have run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper for two seconds, time for requests that should not come. */
    static void settle() throws InterruptedException {
        // Fixed 20 × 100 ms with no early exit, so a request that was not expected has time to
        // arrive and be counted.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    static int feedRequests() {
        return backend.BackendServer.requests("/qrcode/fi/taobaoList").size();
    }

    /** From the launcher, past the splash, to the main screen with its home page loaded. */
    static ActivityController<MainActivity> startMain() throws Exception {
        // Privacy consent is set ahead of time so the splash screen goes on to the main screen.
        CommonPrefs.setAllowPrivacyPolicy(true);
        Robolectric.buildActivity(SplashActivity_.class).setup();
        Intent main = StartTest.nextStarted();
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class, main).setup();
        RecyclerView feed = activity.get().findViewById(R.id.rv);
        // Returns only after the first feed page has arrived, so callers can assume a filled feed.
        until(() -> feed.getAdapter().getItemCount() > 0);
        return activity;
    }

    private static String started() throws Exception {
        Intent intent = StartTest.nextStarted();
        return intent.getComponent().getClassName();
    }

    /**
     * Scrolling and idling first makes the RecyclerView bind a holder for the position; without
     * this, findViewHolderForAdapterPosition returns null for rows off screen.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void servedBannerAndIconsEachOpenTheirTarget() throws Exception {
        MainActivity activity = startMain().get();
        ViewPager2 pages = activity.findViewById(R.id.vp_fragment);
        RecyclerView icons = activity.findViewById(R.id.rv_icon);
        // More than three icons means the served icon list has replaced whatever was there before;
        // six are expected.
        until(() -> icons.getAdapter().getItemCount() > 3);
        String[] titles = {"扫码识别", "生成条码", "识别记录", "小游戏", "省钱", "发现"};
        assertEquals(titles.length, icons.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) row(icons, i).findViewById(R.id.tv_scan)).getText().toString());
        }
        // Only the fourth icon shows the hot badge in the served data.
        assertEquals(View.VISIBLE, row(icons, 3).findViewById(R.id.iv_hot).getVisibility());

        row(icons, 0).performClick();
        assertEquals(CaptureActivityNew.class.getName(), started());
        row(icons, 1).performClick();
        assertEquals(GenerateActivity.class.getName(), started());
        // Icons that switch the home pager start no screen, and the pager is reset to 0 after each
        // one so the next assertion cannot pass on old state.
        row(icons, 2).performClick();
        assertEquals(1, pages.getCurrentItem());
        pages.setCurrentItem(0, false);
        row(icons, 3).performClick();
        assertEquals(GameActivity.class.getName(), started());
        row(icons, 4).performClick();
        assertEquals(2, pages.getCurrentItem());
        pages.setCurrentItem(0, false);
        // An icon with no in-app target opens its link in the app's web page.
        row(icons, 5).performClick();
        Intent web = StartTest.nextStarted();
        assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://share.scanapp.example/discover", web.getStringExtra(CommonPrefs.KEY_WEBVIEW_URL));

        ViewGroup banner = activity.findViewById(R.id.home_banner);
        ViewPager2 bannerPages = (ViewPager2) banner.getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Two banner entries: the first switches the pager to page 2, the second opens the web
        // page with the title 发现.
        assertEquals(2, bannerPages.getAdapter().getItemCount());
        RecyclerView bannerList = (RecyclerView) bannerPages.getChildAt(0);
        row(bannerList, 0).performClick();
        assertEquals(2, pages.getCurrentItem());
        pages.setCurrentItem(0, false);
        // The second banner page is made current before its row is fetched, so that row is laid
        // out.
        bannerPages.setCurrentItem(1, false);
        row(bannerList, 1).performClick();
        web = StartTest.nextStarted();
        assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("发现", web.getStringExtra(CommonPrefs.KEY_TITLE_NAME_CENTER));
    }

    @Test
    public void feedLoadsTheNextPageOnScrollingAndOpensItems() throws Exception {
        // Once the start-up permissions are answered the feed loads again (load_information_flow)
        // and replaces the first page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = startMain().get();
        RecyclerView feed = activity.findViewById(R.id.rv);
        // Two feed requests: the first page at start, then the reload once permissions are
        // answered; settle then lets the reload replace the page, leaving 20 items.
        until(() -> feedRequests() == 2);
        settle();
        assertEquals(20, feed.getAdapter().getItemCount());
        // Scrolling far past the end loads the next page of 3, giving 23 items, which is the third
        // request.
        feed.scrollBy(0, 100000);
        until(() -> feed.getAdapter().getItemCount() == 23);
        assertEquals(23, feed.getAdapter().getItemCount());
        // The fourth request fetches an empty page, after which the feed stops paging.
        feed.scrollBy(0, 100000);
        until(() -> feedRequests() == 4);
        settle();
        // The third page is empty: the feed ends and asks no more.
        feed.scrollBy(0, -100);
        // Scrolling up and back down would normally trigger paging again; the count stays at 4
        // because the feed has ended.
        feed.scrollBy(0, 100000);
        settle();
        assertEquals(4, feedRequests());

        // An item with a coupon opens its coupon link, one without opens the item.
        row(feed, 3).performClick();
        // Row 3 has no coupon and opens the item link; row 0 has one and opens the link with its
        // coupon.
        assertEquals("http://app.example/qrcode/fi/item?id=4", StartTest.nextStarted().getDataString());
        // The second click comes more than a second after the first, and the test relies on that
        // gap.
        Thread.sleep(1100);
        row(feed, 0).performClick();
        assertEquals("http://app.example/qrcode/fi/item?id=1&coupon=2", StartTest.nextStarted().getDataString());
    }

    @Test
    public void feedAsksAgainForAPageThatFailed() throws Exception {
        MainActivity activity = startMain().get();
        RecyclerView feed = activity.findViewById(R.id.rv);
        settle();
        int asked = feedRequests();
        // The backend answers 500 while its data folder is missing.
        System.setProperty("backend.dir", "target/no-backend-data");
        try {
            feed.scrollBy(0, 100000);
            until(() -> feedRequests() == asked + 1);
            settle();
        } finally {
            // Cleared in finally so that the retry below, and later tests, get real data even if
            // the wait throws.
            System.clearProperty("backend.dir");
        }
        // The failed page added nothing, and the feed has not ended: scrolling up and down again
        // asks for the same page, which now brings 20 + 3 = 23.
        assertEquals(20, feed.getAdapter().getItemCount());
        feed.scrollBy(0, -100);
        feed.scrollBy(0, 100000);
        until(() -> feed.getAdapter().getItemCount() == 23);
        assertEquals(23, feed.getAdapter().getItemCount());
    }

    @Test
    public void titleClickScrollsTheFeedToTop() throws Exception {
        MainActivity activity = startMain().get();
        RecyclerView feed = activity.findViewById(R.id.rv);
        // Scrolling to position 15 moves the feed away from the top, so position 0 being first
        // visible after the title click proves the jump.
        feed.scrollToPosition(15);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.main_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((LinearLayoutManager) feed.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /**
     * Returns null if the pager has not yet created the save-money page.
     */
    private static SaveMoneyFragment saveMoneyPage(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SaveMoneyFragment) return (SaveMoneyFragment) f;
        }
        return null;
    }

    @Test
    public void saveMoneyPageOpensFromItsIconAndBackWalksItsHistory() throws Exception {
        MainActivity activity = startMain().get();
        // Icon 4 switches the pager to page 2, where the save-money page loads its start URL.
        row(activity.findViewById(R.id.rv_icon), 4).performClick();
        assertEquals(2, ((ViewPager2) activity.findViewById(R.id.vp_fragment)).getCurrentItem());
        SaveMoneyFragment page = saveMoneyPage(activity);
        WebView web = (WebView) page.mWebView.getView();
        ShadowWebView engine = shadowOf(web);
        assertEquals("https://portal.example/discover", engine.getLastLoadedUrl());

        // The engine follows a link on the page, then goes back when told to.
        String item = "http://app.example/qrcode/fi/item?id=1";
        // The start URL and then one item make a two-entry history, and onPageFinished tells the
        // page which URL is current.
        engine.pushEntryToHistory(page.mUrl);
        engine.pushEntryToHistory(item);
        engine.getWebViewClient().onPageFinished(web, item);
        // The first back goes back in the page, one goBack call.
        activity.onBackPressed();
        assertEquals(1, engine.getGoBackInvocations());
        engine.getWebViewClient().onPageFinished(web, web.getUrl());
        // Once the start URL is current again, the second back neither goes back in the page nor
        // finishes; only the third finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertEquals(1, engine.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveMoneyPageOpensADealInTaobaoOrElseInTheBrowser() throws Exception {
        MainActivity activity = startMain().get();
        row(activity.findViewById(R.id.rv_icon), 4).performClick();
        WebView web = (WebView) saveMoneyPage(activity).mWebView.getView();
        ShadowWebView engine = shadowOf(web);
        // The page asks for the bridge, the app injects it.
        engine.getWebViewClient().shouldOverrideUrlLoading(web, "wvjbscheme://__BRIDGE_LOADED__");
        // A bridge-loaded URL makes the page client inject the bridge script, which defines
        // _fetchQueue.
        assertTrue(engine.getLastEvaluatedJavascript().contains("_fetchQueue: function"));
        String deal = "http://app.example/qrcode/fi/item?id=2";
        // What WebViewJavascriptBridge._fetchQueue() gives back, as a JSON string, for the page's
        // openInner call.
        String queue = new JsonPrimitive("[{\"handlerName\":\"openInner\",\"data\":{\"url\":\"" + deal
                + "\",\"type\":4}}]").toString();
        // A queue-message URL makes the client fetch the queue through evaluateJavascript; the
        // callback receives the queue encoded as a JSON string, which is why it is wrapped in a
        // JsonPrimitive.
        engine.getWebViewClient().shouldOverrideUrlLoading(web, "wvjbscheme://__WVJB_QUEUE_MESSAGE__");
        assertEquals("WebViewJavascriptBridge._fetchQueue()", engine.getLastEvaluatedJavascript());
        engine.getLastEvaluatedJavascriptCallback().onReceiveValue(queue);
        // With no matching app installed, the openInner message opens the deal as a plain link.
        assertEquals(deal, StartTest.nextStarted().getDataString());

        // Once this package is installed, the same message opens the deal with the link's scheme
        // replaced.
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        taobao.applicationInfo = new ApplicationInfo();
        taobao.applicationInfo.packageName = taobao.packageName;
        shadowOf(activity.getPackageManager()).installPackage(taobao);
        engine.getWebViewClient().shouldOverrideUrlLoading(web, "wvjbscheme://__WVJB_QUEUE_MESSAGE__");
        engine.getLastEvaluatedJavascriptCallback().onReceiveValue(queue);
        assertEquals("taobao://app.example/qrcode/fi/item?id=2", StartTest.nextStarted().getDataString());

        engine.getWebViewClient().shouldOverrideUrlLoading(web, "wvjbscheme://__WVJB_QUEUE_MESSAGE__");
        // The same dispatch path handles the message queue defined in WebPagesTest, and that class
        // checks the outcome.
        engine.getLastEvaluatedJavascriptCallback().onReceiveValue(new JsonPrimitive(WebPagesTest.UNKNOWN_THEN_TWO_DIALS).toString());
        WebPagesTest.assertBothDialled();
    }

    @Test
    public void auditingShowsOnlyTheThreeEntries() throws Exception {
        // Auditing true makes the backend settings switch the home page to its reduced layout.
        backend.BackendServer.setSettings("{\"versionCode\":343,\"url\":\"\",\"auditing\":true}");
        MainActivity activity = startMain().get();
        assertEquals(View.GONE, activity.findViewById(R.id.cl_no_auditing).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_auditing).getVisibility());
        // The banner is never requested in this mode; no request for it appears in the backend
        // log.
        assertTrue(backend.BackendServer.requests("/qrcode/fi/banner").isEmpty());

        // Each of the three cards in the reduced layout leads where the matching icon does on the
        // full page.
        activity.findViewById(R.id.cv_scan).performClick();
        assertEquals(CaptureActivityNew.class.getName(), started());
        activity.findViewById(R.id.cv_code).performClick();
        assertEquals(GenerateActivity.class.getName(), started());
        activity.findViewById(R.id.cv_record).performClick();
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.vp_fragment)).getCurrentItem());
    }
}
