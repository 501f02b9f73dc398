/*
 * Drives the main screen's settings tab and the separate Settings screen, and checks each switch
 * by its effect rather than by its checked state. scanned() stores a code as the scanner would and
 * counts the records for it. DetailActivity.launch shows whether a link opens in a browser. The
 * manual-input path shows whether a product lookup reaches the backend. started(), waitFor() and
 * target() drain, wait for and name the intents the app starts.
 */
package com.pridelin.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.client.result.ParsedResultType;
import com.pridelin.barcode.base.utils.CommonPrefs;
import com.pridelin.barcode.base.web.BaseWebViewActivity;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.ui.detail.DetailActivity;
import com.pridelin.barcode.ui.detail.DetailActivity_;
import com.pridelin.barcode.ui.discover.DiscoverActivity_;
import com.pridelin.barcode.ui.feedback.FeedBackActivity_;
import com.pridelin.barcode.ui.set.SettingActivity_;
import com.pridelin.barcode.ui.splash.SplashActivity_;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings tab and the Settings screen: the switches as their readers show them, the entries, the tabs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The backend stub is static and shared between test classes. Its recorded requests and
     * settings are reset before every test, so request counts such as the one at the end of the
     * first test start from zero.
     */
    @Before
    public void backend() throws Exception {
        backend.BackendServer.start();
        backend.BackendServer.clearRequests();
        backend.BackendServer.setSettings(null);
    }

    /** Every activity the app started since the last call, oldest first. */
    static List<Intent> started() {
        // Idling first lets work posted to the main looper start its activities before the drain
        // begins.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> all = new ArrayList<>();
        // getNextStartedActivity hands out the most recent intent first. Prepending each one turns
        // that into oldest-first order, so get(1) is the second activity started.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            all.add(0, i);
        }
        return all;
    }

    /** Idles until done holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 100 rounds of 100 ms give the ten-second limit. The final assert fails the test if done
        // never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    static String target(Intent intent) {
        // Implicit intents, such as browser and market links, have no component, so their action
        // is returned instead. This lets one assertEquals check either kind.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    static MainActivity settingsTab() throws Exception {
        // With consent already stored, the splash skips its popup and starts MainActivity, as
        // laterStartSkipsThePopup in StartTest shows.
        CommonPrefs.setAllowPrivacyPolicy(true);
        Robolectric.buildActivity(SplashActivity_.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartTest.nextStarted()).setup().get();
        // rl_setting turns the main pager to item 3, which holds the cb and tv views found below
        // through Screen.
        main.findViewById(R.id.rl_setting).performClick();
        // Drains the startup intents, so each test's started().get(0) is the intent its own tap
        // caused.
        started();
        return main;
    }

    /** Stores a scanned code as the scanner does; how many records the code has then. */
    static int scanned(Activity host, String type, String code) {
        BarInfo info = new BarInfo();
        // orgString is the field counted below. Records of other codes are ignored, so the count
        // shows whether addHistory merged a repeat or added a new row.
        info.barcodeString = info.orgString = code;
        info.typeString = type;
        info.formatTypeString = "QR_CODE";
        info.time = System.currentTimeMillis();
        DbFun db = new DbFun(host);
        db.addHistory(host, info, null);
        int rows = 0;
        for (BarInfo b : db.selectAll(null)) {
            if (code.equals(b.orgString)) rows++;
        }
        return rows;
    }

    @Test
    public void tabSwitchesChangeWhatTheirReadersDo() throws Exception {
        MainActivity main = settingsTab();
        String product = ParsedResultType.PRODUCT.toString();
        // Worked case: the first product scan gives 1 record and a repeat still gives 1. Once
        // cbBarcode is tapped, the same repeat gives 2. cbQrcode does the same for text codes
        // below.
        assertEquals(1, scanned(main, product, "6901234567892"));
        assertEquals(1, scanned(main, product, "6901234567892"));
        Screen.find("cbBarcode").performClick();
        assertEquals(2, scanned(main, product, "6901234567892"));
        String text = ParsedResultType.TEXT.toString();
        assertEquals(1, scanned(main, text, "hello"));
        assertEquals(1, scanned(main, text, "hello"));
        Screen.find("cbQrcode").performClick();
        assertEquals(2, scanned(main, text, "hello"));

        BarInfo link = new BarInfo();
        link.barcodeString = link.orgString = "http://app.example/x";
        link.typeString = ParsedResultType.URI.toString();
        DetailActivity.launch(main, link);
        // In the default state, launching a URI record starts only the detail screen.
        assertEquals(1, started().size());
        Screen.find("cbOpenFromWebUrl").performClick();
        DetailActivity.launch(main, link);
        List<Intent> opened = started();
        // After cbOpenFromWebUrl is tapped, the launch starts two activities, and the second is a
        // browser view of the link itself.
        assertEquals(Intent.ACTION_VIEW, opened.get(1).getAction());
        assertEquals(Uri.parse("http://app.example/x"), opened.get(1).getData());

        // cbContentFromWeb starts checked and the tap turns it off. After that, a manually entered
        // product code reaches the detail screen without any /qrcode/bc/ request, and the screen
        // shows need_set_connect_from_web.
        assertTrue(((CheckBox) Screen.find("cbContentFromWeb")).isChecked());
        Screen.find("cbContentFromWeb").performClick();
        ManualInputActivity input = Robolectric.buildActivity(ManualInputActivity.class).setup().get();
        ((EditText) input.findViewById(R.id.manual_input)).setText("6920000000043");
        input.findViewById(R.id.manual_confirm).performClick();
        Intent detail = started().get(0);
        assertEquals(DetailActivity_.class.getName(), target(detail));
        Robolectric.buildActivity(DetailActivity_.class, detail).setup();
        waitFor(() -> Screen.texts().contains(main.getString(R.string.need_set_connect_from_web)));
        assertEquals(0, backend.BackendServer.requests("/qrcode/bc/").size());
    }

    @Test
    public void tabEntriesStartShareRateFeedbackPrivacyAndAbout() throws Exception {
        settingsTab();
        Screen.find("tvShare").performClick();
        // The share entry opens a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent share = started().get(0);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("推荐给你"));

        Screen.find("tvRate").performClick();
        assertEquals(Uri.parse("market://details?id=com.pridelin.barcode"), started().get(0).getData());
        Screen.find("tvMail").performClick();
        assertEquals(FeedBackActivity_.class.getName(), target(started().get(0)));

        Screen.find("tvPrivacyPolicy").performClick();
        Intent privacy = started().get(0);
        // Building the web page from the privacy intent shows which address its WebView loads.
        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, privacy).setup().get();
        assertEquals("http://m.scanner-site.example/privacy",
                shadowOf((android.webkit.WebView) page.mBaseWebView.getView()).getLastLoadedUrl());

        Screen.find("tvVersion").performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started().get(0)).setup().get();
        assertEquals("4.1.10", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void settingsScreenKeepsTheSameSwitchesAndItsTabsLeadOn() throws Exception {
        Activity discover = Robolectric.buildActivity(DiscoverActivity_.class).setup().get();
        discover.findViewById(R.id.llMainSet).performClick();
        Intent intent = started().get(0);
        // SettingActivity_ is the screen that Discover's llMainSet opens. Its switch fields are
        // read directly rather than through Screen.
        SettingActivity_ set = Robolectric.buildActivity(SettingActivity_.class, intent).setup().get();
        // Defaults on this screen: cbQrcode is off and cbCameraOpen is on. Turning cbQrcode on
        // makes repeated text scans add rows, giving 1 then 2.
        assertFalse(set.cbQrcode.isChecked());
        assertTrue(set.cbCameraOpen.isChecked());
        set.cbQrcode.performClick();
        assertEquals(1, scanned(set, ParsedResultType.TEXT.toString(), "hi"));
        assertEquals(2, scanned(set, ParsedResultType.TEXT.toString(), "hi"));
        set.cbCameraOpen.performClick();
        // A second instance built from the same intent reads the switches back from storage, so
        // both taps must have been saved.
        SettingActivity_ again = Robolectric.buildActivity(SettingActivity_.class, intent).setup().get();
        assertTrue(again.cbQrcode.isChecked());
        assertFalse(again.cbCameraOpen.isChecked());

        again.findViewById(R.id.tvPrivacyPolicy).performClick();
        // This screen passes its privacy address as the BaseWebViewUrl extra, and that address
        // differs from the one the tab's entry loads.
        assertEquals("http://m.vendor.example/privacy", started().get(0).getStringExtra("BaseWebViewUrl"));
        // entries[i] must start screens[i], so keep both arrays the same length and in the same
        // order.
        int[] entries = {R.id.tvVersion, R.id.llMainHistory, R.id.llMainVibrator, R.id.llMainDiscover};
        Class<?>[] screens = {AboutActivity.class, HistoryActivity.class, CaptureActivityNew.class, DiscoverActivity_.class};
        for (int i = 0; i < entries.length; i++) {
            again.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), target(started().get(0)));
        }
        // Some tap in the loop finishes the settings screen. The test checks only that it has
        // finished by the end.
        assertTrue(again.isFinishing());
    }
}
