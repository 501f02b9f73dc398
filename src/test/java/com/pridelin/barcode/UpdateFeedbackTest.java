/*
 * Exercises the update check, its prompt, the APK download and install, the storage permission
 * flow and the feedback form against backend.BackendServer, whose log and settings each test
 * resets. checked() is the shared start: it presses the check on AboutActivity and returns once a
 * toast or the prompt's confirm button is up. Tests then click through the real dialogs and read
 * started intents from StartTest.nextStarted(), building any started activity they need
 * themselves. DownloadManager keeps one static instance, so it is released after every test.
 */
package com.pridelin.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.azhon.appupdate.manager.DownloadManager;
import com.pridelin.barcode.base.utils.CommonPrefs;
import com.pridelin.barcode.base.utils.MyUtil;
import com.pridelin.barcode.ui.feedback.FeedBackActivity_;
import com.pridelin.barcode.ui.splash.SplashActivity_;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.bridge.RequestManager;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check, prompt, download and installer; the permissions it asks; feedback. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFeedbackTest {

    /**
     * versionCode 344 is above the 343 that the app sends as VerCode, so the check offers this
     * update; barcode-344.apk is also the served file that the download test compares against.
     */
    static final String NEWER = "{\"versionCode\":344,\"url\":\"http://app.example/download/barcode-344.apk\"}";
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void backend() throws Exception {
        backend.BackendServer.start();
        // The counts and indexes asserted below, such as size() == 1 and get(1), count from here.
        backend.BackendServer.clearRequests();
        backend.BackendServer.setSettings(null);
    }

    static AboutActivity checked() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.about_checkupdate).performClick();
        // The count must be exactly 1, so a test that presses the check a second time waits on 2
        // itself instead of calling this again.
        SettingsTest.waitFor(() -> backend.BackendServer.requests("/qrcode/android").size() == 1);
        // The reply is handled after the request is logged, so this second wait is what lets
        // callers look at the screen at once.
        SettingsTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || Screen.find("usrconfirm_confirm") != null);
        return about;
    }

    @After
    public void noDownloadLeft() {
        // getInstance() without a context never builds a manager, so this acts only after a
        // download was started; release() cancels it and clears the static, so the next test's
        // getInstance(Context) starts fresh.
        if (DownloadManager.getInstance() != null) {
            DownloadManager.getInstance().release();
        }
    }

    @Test
    public void aboutSaysLatestWhenTheServerHasNoUpdate() throws Exception {
        checked();
        assertEquals("343", backend.BackendServer.requests("/qrcode/android").get(0).params.get("VerCode"));
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(Screen.find("usrconfirm_confirm"));
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // A prompt turned down, then a check again that finds a newer update: the prompt is for it.
        backend.BackendServer.setSettings("{\"versionCode\":344,\"url\":\"http://app.example/download/none.apk\"}");
        // Storage granted, so confirming downloads at once with no permission dialog in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        AboutActivity about = checked();
        // A prompt turned down must not keep the next check from prompting.
        Screen.find("usrconfirm_cancel").performClick();
        backend.BackendServer.setSettings(NEWER);
        about.findViewById(R.id.about_checkupdate).performClick();
        // clearRequests ran only in @Before, so both checks are counted.
        SettingsTest.waitFor(() -> backend.BackendServer.requests("/qrcode/android").size() == 2 && Screen.find("usrconfirm_confirm") != null);
        assertTrue(Screen.texts().contains("发现新版本"));
        assertTrue(Screen.find("usrconfirm_cancel").isShown());
        Screen.find("usrconfirm_confirm").performClick();
        Intent install = StartTest.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/Download/jianzhi.apk"));
        File served = new File(System.getProperty("backend.dir", "stubs/server"), "data/download/barcode-344.apk");
        // Equal lengths show the whole APK was written before the installer was opened.
        assertEquals(served.length(), new File(MyUtil.getDownloadPath(), "jianzhi.apk").length());
        assertNull(Screen.find("usrconfirm_confirm"));
    }

    @Test
    public void startUpAsksForNotificationsThenPromptsAForcedUpdateAndSaysWhenItFails() throws Exception {
        // Forced, and with a url whose download fails, so the failure path runs.
        backend.BackendServer.setSettings("{\"versionCode\":344,\"url\":\"http://app.example/download/none.apk\",\"forcedUpgrade\":1}");
        // Phone state and storage granted and notifications off, so notifications are the only
        // denial that start-up reports.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        CommonPrefs.setAllowPrivacyPolicy(true);
        Robolectric.buildActivity(SplashActivity_.class).setup();
        // Robolectric only records a started activity, so MainActivity is built here from the
        // intent the splash started.
        Robolectric.buildActivity(MainActivity.class, StartTest.nextStarted()).setup();
        SettingsTest.waitFor(() -> Screen.find("usrconfirm_confirm") != null);
        assertTrue(Screen.texts().contains("以下权限已被拒绝，请在设置中开启：\n通知"));
        assertNull(Screen.find("usrconfirm_cancel"));
        Screen.find("usrconfirm_confirm").performClick();
        SettingsTest.waitFor(() -> "升级失败".equals(ShadowToast.getTextOfLatestToast()));
        // One request for the file: the download was tried once.
        assertEquals(1, backend.BackendServer.requests("/download/none.apk").size());
        assertNull(StartTest.nextStarted());
    }

    /** A device's package manager: the app holds a runtime permission only once it is granted. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class DevicePermissions extends ShadowApplicationPackageManager {
        /**
         * Answers through the app context's checkSelfPermission, which in Robolectric follows
         * grantPermissions and denyPermissions, so the library sees storage as not granted until a
         * test grants it.
         */
        @Implementation
        @Override
        protected int checkPermission(String permission, String packageName) {
            return RuntimeEnvironment.getApplication().checkSelfPermission(permission);
        }
    }

    @Test
    @Config(shadows = DevicePermissions.class)
    public void storageAsksWithARationaleThenOffersTheSettingsWhenDeniedForGood() throws Exception {
        // AndPermission serves one request at a time from a static queue: a fresh one, so that a
        // request that an earlier test left unanswered does not hold this one.
        Field queue = RequestManager.class.getDeclaredField("sManager");
        queue.setAccessible(true);
        queue.set(null, null);
        backend.BackendServer.setSettings(NEWER);
        // With the rationale flag on, the storage request first shows the library's explanation
        // dialog, which the test confirms below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(STORAGE[0], true);
        // Storage is not granted in this test, so confirming the prompt leads to the permission
        // request.
        checked();
        Screen.find("usrconfirm_confirm").performClick();
        SettingsTest.waitFor(() -> Screen.texts().contains("为了正常使用，需要获取以下权限"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The library asks through BridgeActivity, which is built here from the intent it was
        // started with.
        Intent request = StartTest.nextStarted();
        Activity bridge = Robolectric.buildActivity(BridgeActivity.class, request).setup().get();
        // The permissions and request code that BridgeActivity asked with, passed back unchanged
        // so the answer matches the request.
        ShadowActivity.PermissionsRequest asked = shadowOf(bridge).getLastRequestedPermission();
        // Rationale off before the denial: on Android a denial with no rationale to show means the
        // user chose not to be asked again, so the library moves on to its settings dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(STORAGE[0], false);
        bridge.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        SettingsTest.waitFor(() -> Screen.texts().contains("以下权限已被拒绝，请在设置中开启"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(SettingsTest.started().stream()
                .anyMatch(i -> Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(i.getAction())));
    }

    @Test
    public void feedbackNeedsContentChecksTheMailAndIsSent() throws Exception {
        FeedBackActivity_ feedback = Robolectric.buildActivity(FeedBackActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity_.class)).setup().get();
        EditText content = feedback.findViewById(R.id.etContent);
        EditText mail = feedback.findViewById(R.id.etEmail);
        feedback.findViewById(R.id.tv_other_title_config).performClick();
        // Runs what the click posted to the main looper, so the toast is there when read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        content.setText("扫不出条码");
        // A mail with no domain fails the app's own check, even with content given.
        mail.setText("user@");
        feedback.findViewById(R.id.tv_other_title_config).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.BackendServer.requests("/qrcode/fi/feedback").size());

        // Blank content and an empty mail pass the app's checks and are sent, yet the submit fails
        // and the screen stays open for another try.
        content.setText("   ");
        mail.setText("");
        feedback.findViewById(R.id.tv_other_title_config).performClick();
        SettingsTest.waitFor(() -> "提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());

        content.setText("扫不出条码");
        mail.setText("user@example.com");
        feedback.findViewById(R.id.tv_other_title_config).performClick();
        SettingsTest.waitFor(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
        // get(1), because the blank submit was request 0.
        backend.BackendServer.Recorded sent = backend.BackendServer.requests("/qrcode/fi/feedback").get(1);
        assertEquals("扫不出条码", sent.params.get("Content"));
        assertEquals("user@example.com", sent.params.get("Email"));
    }
}
