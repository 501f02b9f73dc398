/*
 * Tests the app's start. It covers the splash's consent popup and what accepting or refusing it
 * does, the main screen's tab bar and its double back-press, a splash for each ad type the backend
 * can send, and the permission utility's settings dialog. nextStarted() is the shared wait for
 * whichever activity the app starts next, and SettingsTest and ShareIntoAppTest use it too.
 */
package com.pridelin.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.pridelin.barcode.base.permission.MyPermissionUtil;
import com.pridelin.barcode.base.permission.PermissionListen;
import com.pridelin.barcode.base.utils.CommonPrefs;
import com.pridelin.barcode.ui.splash.SplashActivity_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start, the consent popup, the main screen's pages and back. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Resets the shared backend stub before each test, so settings set by the ad-type test do not
     * carry over into later tests.
     */
    @Before
    public void backend() throws Exception {
        backend.BackendServer.start();
        backend.BackendServer.clearRequests();
        backend.BackendServer.setSettings(null);
    }

    /** Idles the main looper until the app starts an activity, for at most ten seconds. */
    static Intent nextStarted() throws InterruptedException {
        // Tries up to 100 rounds of 100 ms, idling first so the splash's posted work can start
        // MainActivity. Returns null on timeout, so callers assert on the result.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void firstRunAsksConsentThenShowsMainAndItsPages() throws Exception {
        Robolectric.buildActivity(SplashActivity_.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screen.texts().contains("隐私政策"));
        // Until consent is given, the splash starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Screen.find reaches the popup's window as well as the splash's own window.
        Screen.find("tv_ok").performClick();
        assertTrue(CommonPrefs.hasAllowPrivacyPolicy());
        Intent main = nextStarted();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ViewPager2 pages = activity.findViewById(R.id.vp_fragment);
        // Tab bar to pager pages: rl_record is page 1, rl_setting is page 3, rl_home is page 0.
        activity.findViewById(R.id.rl_record).performClick();
        assertEquals(1, pages.getCurrentItem());
        activity.findViewById(R.id.rl_setting).performClick();
        assertEquals(3, pages.getCurrentItem());
        activity.findViewById(R.id.rl_home).performClick();
        assertEquals(0, pages.getCurrentItem());
        assertEquals("二维码扫描", ((android.widget.TextView) activity.findViewById(R.id.main_title)).getText().toString());

        // The first back press leaves the activity running; only the second one finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusingOnceAsksAgain() {
        Robolectric.buildActivity(SplashActivity_.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Screen.find("tv_cancel").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screen.texts().contains("不同意隐私政策将无法使用本应用"));
        // Refusing keeps the consent flag unset.
        assertFalse(CommonPrefs.hasAllowPrivacyPolicy());
    }

    @Test
    public void laterStartSkipsThePopup() throws Exception {
        CommonPrefs.setAllowPrivacyPolicy(true);
        Robolectric.buildActivity(SplashActivity_.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Screen.texts().contains("隐私政策"));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Exactly one request to /qrcode/android is made on such a start, and the @Before reset
        // keeps earlier tests from adding to the count.
        assertEquals(1, backend.BackendServer.requests("/qrcode/android").size());
    }

    @Test
    public void eachSplashAdTypeEndsInMain() throws Exception {
        CommonPrefs.setAllowPrivacyPolicy(true);
        // Each type from 1 to 3 gets a fresh splash. nextStarted consumes each MainActivity
        // intent, so the next round sees only its own.
        for (int type = 1; type <= 3; type++) {
            backend.BackendServer.setSettings("{\"versionCode\":343,\"url\":\"\",\"screenAdType\":" + type + "}");
            Robolectric.buildActivity(SplashActivity_.class).setup();
            Intent main = nextStarted();
            assertNotNull("screenAdType " + type, main);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        }
    }

    @Test
    public void settingsDialogJudgesEachPermissionAndOpeningSettingsGrantsNothing() throws Exception {
        CommonPrefs.setAllowPrivacyPolicy(true);
        Robolectric.buildActivity(SplashActivity_.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        // Storage writes stay denied (Robolectric grants the app all that its manifest asks for).
        PackageInfo app = shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName());
        List<String> requested = new ArrayList<>(Arrays.asList(app.requestedPermissions));
        // Only WRITE_EXTERNAL_STORAGE is taken out, so the other two permissions stay granted.
        requested.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.requestedPermissions = requested.toArray(new String[0]);
        List<String> reports = new ArrayList<>();
        MyPermissionUtil util = new MyPermissionUtil(main, new PermissionListen() {
            @Override
            public void success(List<String> permissions) {
                reports.add("success");
            }

            @Override
            public void error(List<String> permissions) {
                reports.add("error");
            }
        });
        // showSettingDialog reports once per permission in list order: the two granted ones as
        // success and the denied one as error, giving success, error, success.
        util.showSettingDialog(main, new ArrayList<>(Arrays.asList(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)));
        assertEquals(Arrays.asList("success", "error", "success"), reports);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing the dialog's positive button reports nothing more, so the count stays at three.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(3, reports.size());
    }
}
