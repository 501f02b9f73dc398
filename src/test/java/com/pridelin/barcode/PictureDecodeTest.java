/*
 * Runs the scan screen's picture path from start to end. The scan screen opens over a blank
 * picture, so the camera decodes nothing. Its picture button starts MainShareActivity, and the
 * test then plays back the gallery pick and crop results by hand, copying the chosen PNG into the
 * crop's output file first. One test checks that a QR link becomes a single stored record, opens a
 * detail screen and finishes both screens. The other checks that a blank picture only raises the
 * error popup. setUp runs before any screen is built, and closeCamera tears the scan screen down
 * and clears the picture property after each test.
 */
package com.pridelin.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.pridelin.barcode.base.utils.CommonPrefs;
import com.pridelin.barcode.member.BarInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** A code from a picture, picked and cropped from the scan screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureDecodeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so the After method can take the scan screen through pause, stop and destroy; it stays
     * null if a test fails before building it.
     */
    private ActivityController<CaptureActivityNew> capture;

    @Before
    public void setUp() throws Exception {
        // Consent is stored as accepted before any screen is built in the test.
        CommonPrefs.setAllowPrivacyPolicy(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void closeCamera() {
        // Ends the scan screen's lifecycle so the next test starts without a live capture screen.
        if (capture != null) capture.pause().stop().destroy();
        // A system property lives for the whole JVM, so without this the picture path would leak
        // into later tests.
        System.clearProperty("barcode.camera.picture");
    }

    /**
     * From the scan screen's picture button: picks a picture in the gallery and crops it to
     * picture, as the system's picker and crop screens would.
     */
    private MainShareActivity pickAndCrop(File picture) throws Exception {
        Intent scan = ScanTest.scanTab();
        // A blank picture (text null) keeps the live camera from decoding anything, so the scan
        // screen stays open while its picture button is used.
        System.setProperty("barcode.camera.picture", ScanTest.picture(null, null).getPath());
        capture = Robolectric.buildActivity(CaptureActivityNew.class, scan).setup();
        capture.get().findViewById(R.id.layout_capture_picture).performClick();
        Intent share = StartTest.nextStarted();
        assertEquals(MainShareActivity.class.getName(), share.getComponent().getClassName());
        // setup takes the share screen through create, start and resume, and during that it starts
        // the gallery pick read just below.
        MainShareActivity activity = Robolectric.buildActivity(MainShareActivity.class, share).setup().get();

        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Any content URI serves as the picked image; the test's own picture reaches the activity
        // later through the crop output file.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent's "output" extra names the file the activity reads after cropping. The
        // PNG is copied there, replacing any existing file, before the result is delivered.
        Uri output = crop.getParcelableExtra("output");
        Files.copy(picture.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The result carries no data, so the activity can only use what the output file holds.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        return activity;
    }

    @Test
    public void pickedPictureBecomesRecordAndOpensDetail() throws Exception {
        MainShareActivity activity = pickAndCrop(ScanTest.picture(ScanTest.URL, BarcodeFormat.QR_CODE));
        BarInfo info = ScanTest.detailRecord();
        assertEquals("URI", info.typeString);
        assertEquals(ScanTest.URL, info.orgString);
        assertEquals(1, ScanTest.records().size());
        // Both screens finish after a successful decode, so only the detail screen is left.
        assertTrue(activity.isFinishing());
        assertTrue(capture.get().isFinishing());
    }

    @Test
    public void pictureWithoutCodeShowsErrorPop() throws Exception {
        MainShareActivity activity = pickAndCrop(ScanTest.picture(null, null));
        // Decoding does not finish inside a single idle. The loop idles the main looper and sleeps
        // 100 ms up to 50 times, about 5 seconds, until the popup's tv_ok view appears.
        for (int i = 0; i < 50 && Screen.find("tv_ok") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertNotNull(Screen.find("tv_ok"));
        // A failed decode starts no activity and stores no record.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ScanTest.records().isEmpty());
        // Dismissing the popup also finishes the share screen.
        Screen.find("tv_ok").performClick();
        assertTrue(activity.isFinishing());
    }
}
