/*
 * Exercises TestService end to end under Robolectric. A static send method queues a start intent,
 * run() builds the service from that intent and pumps the main looper until the service stops
 * itself, and the test then checks the started activities, the latest toast and the one
 * notification left. Downloads come from the local backend started in the @Before method, and the
 * saved file is compared byte for byte with the file the backend serves. The last test drives the
 * download-complete broadcast receiver through the application, using a preference entry it writes
 * beforehand.
 */
package com.pridelin.barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pridelin.barcode.receiver.TestService;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** TestService's downloads with their notifications, and the ad download receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailTest.DeviceNetwork.class, instrumentedPackages = "com.pridelin.barcode.receiver")
public class BackgroundTest {

    /**
     * Every service, notification, toast and broadcast in these tests runs against this
     * application, and the shadow assertions read their state from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void backend() throws Exception {
        // The backend has to be running before a download starts; its requests are cleared so each
        // test begins from a fresh log.
        backend.BackendServer.start();
        backend.BackendServer.clearRequests();
        // The external storage root, which a device always has.
        new File(TestService.FILE_PATH).getParentFile().mkdirs();
    }

    /** Runs the service with the intent that the app started for it, until it stops itself. */
    private TestService run() throws InterruptedException {
        // The intent comes from the start that sendDownloadAD or sendUpgradeAction queued;
        // building the service from it lets the test deliver onStartCommand itself.
        Intent start = shadowOf(app).getNextStartedService();
        // Start id 1 goes to the first command; later commands in these tests use 2 and 3.
        TestService service = Robolectric.buildService(TestService.class, start).create().startCommand(0, 1).get();
        // Polls at most 100 times with 100 ms sleeps, about ten seconds in all. The sleep gives
        // other threads time to work, and the idle runs whatever they posted to the main looper,
        // including the stopSelf call.
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the service had not stopped itself when the polling limit ran out.
        assertTrue(shadowOf(service).isStoppedBySelf());
        return service;
    }

    private Notification lastNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Exactly one notification is expected at the end, so no progress notification posted
        // during the download may remain beside the final one.
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void adDownloadIsSavedUnderItsNameAndHandedToTheInstaller() throws Exception {
        // The name "demo" decides both the saved file name and the notification ticker checked
        // below.
        TestService.sendDownloadAD(app, "http://app.example/download/barcode-344.apk", "demo");
        TestService service = run();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file is named FILE_PATH plus "_" plus the ad name plus ".apk", so "demo" gives
        // FILE_PATH + "_demo.apk".
        assertEquals(TestService.FILE_PATH + "_demo.apk", apk.getPath());
        // The backend.dir system property points at the served files and defaults to
        // "stubs/server"; the bytes must match exactly, so a partial write fails here.
        File served = new File(System.getProperty("backend.dir", "stubs/server"), "data/download/barcode-344.apk");
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(apk.toPath()));

        Notification done = lastNotification();
        assertEquals("demo", done.tickerText);
        // The finished notification uses the notify_compelte layout (the name is spelled as in the
        // resources).
        assertEquals(R.layout.notify_compelte, done.contentView.getLayoutId());
        // Tapping it hands the same file to the installer again.
        Intent tap = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(TestService.ACTION_INSTALL, tap.getAction());
        // A new service instance handles the tap's ACTION_INSTALL command with start id 2 and
        // starts the installer for the path checked next.
        Robolectric.buildService(TestService.class, tap).create().startCommand(0, 2);
        assertEquals(apk.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());

        // A second ad that the same service downloads is saved under its own name.
        TestService.sendDownloadAD(app, "http://app.example/download/barcode-344.apk", "next");
        // This second command goes to the same service instance, so the test shows the second ad's
        // name is used and the first download's name is not reused.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
        // StartTest.nextStarted() returns the installer intent that the second download started.
        Intent next = StartTest.nextStarted();
        assertEquals(TestService.FILE_PATH + "_next.apk", next.getData().getPath());
    }

    @Test
    public void failedDownloadSaysSoAndOffersItAgain() throws Exception {
        // The backend does not serve this host, so the connection itself fails.
        String url = "http://nowhere.example/download/barcode-344.apk";
        TestService.sendUpgradeAction(app, url);
        run();
        assertEquals(app.getString(R.string.download_failed1), ShadowToast.getTextOfLatestToast());
        // No installer may start after a failure.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Tapping the failure notification starts the upgrade again with the same URL, so the user
        // can retry.
        Intent retry = shadowOf(lastNotification().contentIntent).getSavedIntent();
        assertEquals(TestService.ACTION_UPGRADE, retry.getAction());
        assertEquals(url, retry.getStringExtra(TestService.EXTRA_URL));

        // No such file, or an answer without a length, fails the same way.
        for (String other : new String[]{"http://app.example/download/none.apk", "http://app.example/download/empty.apk"}) {
            // The toast record is reset so a toast left from an earlier round cannot satisfy the
            // assertion for this one.
            ShadowToast.reset();
            TestService.sendUpgradeAction(app, other);
            run();
            assertEquals(app.getString(R.string.download_failed1), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void downloadCompleteBroadcastHandsTheAdsAppToTheInstaller() throws Exception {
        // The receiver finds the app under the same FILE_PATH + "_" + name + ".apk" scheme, with
        // the name taken from appname in the stored JSON, so this one-byte file is the one it must
        // hand over.
        File apk = new File(TestService.FILE_PATH + "_demo.apk");
        Files.write(apk.toPath(), new byte[]{1});
        // The "ad_download" preferences map a download id, written as a string, to the ad JSON
        // saved for it; commit() writes synchronously, so the entry exists before the broadcast.
        app.getSharedPreferences("ad_download", Context.MODE_PRIVATE).edit()
                .putString("7", "{\"Title\":\"Demo\",\"appname\":\"demo\"}").commit();
        Intent complete = new Intent("com.tongbu.downloads.action.DOWNLOAD_COMPLETE")
                .putExtra("extra_download_id", 7L);

        // A status other than 200 for the known id 7 must not start the installer.
        app.sendBroadcast(new Intent(complete).putExtra("extra_download_status", 490));
        // Status 200 for id 8, which has no preference entry, must not start the installer either.
        app.sendBroadcast(new Intent(complete).putExtra("extra_download_id", 8L).putExtra("extra_download_status", 200));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Only status 200 together with an id that has a stored ad starts the installer for that
        // ad's file.
        app.sendBroadcast(new Intent(complete).putExtra("extra_download_status", 200));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getPath(), install.getData().getPath());
    }
}
