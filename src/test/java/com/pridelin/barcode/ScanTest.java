/*
 * Drives CaptureActivityNew with its camera reading the picture file named in the
 * barcode.camera.picture system property. picture encodes a code with ZXing into a PNG. scanTab
 * gets the scan intent from the main screen, open builds a fresh scan screen on a picture, and
 * detailRecord pops the next detail intent. PictureDecodeTest reuses these helpers. The tests
 * cover a QR link that becomes a record, duplicate merging and its settings, the settings popup
 * switches, the flash switch, and manual entry rules.
 */
package com.pridelin.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.EditText;


import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.pridelin.barcode.base.utils.CommonPrefs;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.ui.detail.DetailActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The scan screen over the camera stand-in, its settings popup, manual entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    static final String URL = "https://shop.example/item?id=7";
    static final String EAN = "6901234567892";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so open can replace the scan screen and the After method can destroy the last one.
     */
    private ActivityController<CaptureActivityNew> capture;

    @Before
    public void setUp() throws Exception {
        CommonPrefs.setAllowPrivacyPolicy(true);
        // all granted, so no request goes through AndPermission's bridge screen
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void closeCamera() {
        if (capture != null) {
            capture.pause().stop().destroy();
        }
        System.clearProperty("barcode.camera.picture");
    }

    /** A picture of the code, or a blank one for text null, as a PNG file. */
    static File picture(String text, BarcodeFormat format) throws Exception {
        // For a null text, an all-white 300×300 matrix. A QR code is drawn 300×300 and any other
        // format 300×150.
        BitMatrix m = text == null ? new BitMatrix(300, 300)
                : new MultiFormatWriter().encode(text, format, 300, format == BarcodeFormat.QR_CODE ? 300 : 150);
        Bitmap bm = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Set modules become opaque black and all others opaque white.
                bm.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File f = File.createTempFile("code", ".png");
        // The temp file is deleted when the JVM exits.
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The scan intent from the main screen's scan tab. */
    static Intent scanTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_scan).performClick();
        // Returns the intent the tab started without building the scan screen, so tests can open
        // it several times over different pictures.
        return StartTest.nextStarted();
    }

    /** Opens the scan screen with the camera looking at picture. */
    private CaptureActivityNew open(Intent scan, File picture) {
        if (capture != null) {
            // The earlier screen is destroyed first, so only one scan screen is live at a time.
            capture.pause().stop().destroy();
        }
        // Set before the activity is built, so the scan that starts during setup reads this
        // picture.
        System.setProperty("barcode.camera.picture", picture.getPath());
        capture = Robolectric.buildActivity(CaptureActivityNew.class, scan).setup();
        return capture.get();
    }

    /** The record handed to the detail screen that was started next. */
    static BarInfo detailRecord() throws Exception {
        Intent detail = StartTest.nextStarted();
        assertNotNull(detail);
        assertEquals(DetailActivity_.class.getName(), detail.getComponent().getClassName());
        // The record travels in the "extra_info" extra.
        return detail.getParcelableExtra("extra_info");
    }

    static List<BarInfo> records() {
        List<BarInfo> all = new DbFun(RuntimeEnvironment.getApplication()).selectAll(null);
        // An empty result is an immutable list; callers only read it.
        return all == null ? java.util.Collections.emptyList() : all;
    }

    @Test
    public void scanTabQrLinkBecomesRecordAndOpensDetail() throws Exception {
        Intent scan = scanTab();
        assertEquals(CaptureActivityNew.class.getName(), scan.getComponent().getClassName());
        CaptureActivityNew activity = open(scan, picture(URL, BarcodeFormat.QR_CODE));
        BarInfo info = detailRecord();
        assertEquals("URI", info.typeString);
        assertEquals("QR_CODE", info.formatTypeString);
        assertEquals(URL, info.orgString);
        assertTrue(activity.isFinishing());
        assertEquals(1, records().size());
        // The record sent to the detail screen is the one stored, with the same id.
        assertEquals(info.id, records().get(0).id);
    }

    @Test
    public void sameCodeAgainFollowsTheDuplicateSettings() throws Exception {
        Intent scan = scanTab();
        File qr = picture(URL, BarcodeFormat.QR_CODE);
        File ean = picture(EAN, BarcodeFormat.EAN_13);
        open(scan, qr);
        long first = detailRecord().id;
        open(scan, qr);
        BarInfo again = detailRecord();
        // Scanning the same QR code again reuses the stored row and raises its count to 2.
        assertEquals(first, again.id);
        assertEquals(2, again.count);
        assertEquals(1, records().size());

        open(scan, ean);
        detailRecord();
        open(scan, ean);
        // An EAN rescan is merged the same way; the two codes give two rows.
        assertEquals(2, detailRecord().count);
        assertEquals(2, records().size());

        app.getSharedPreferences("share_tag", Context.MODE_PRIVATE).edit()
                .putBoolean("share_dupliate_qrcode", true).putBoolean("share_dupliate_barcode", true).commit();
        open(scan, qr);
        assertTrue(detailRecord().id != first);
        open(scan, ean);
        detailRecord();
        assertEquals(4, records().size());
    }

    @Test
    public void settingsPopupSwitchesChangeWhatTheScanDoes() throws Exception {
        Intent scan = scanTab();
        // A blank picture keeps anything from decoding while the popup is in use. Each of the four
        // switches is clicked once, which flips it.
        open(scan, picture(null, null)).findViewById(R.id.layout_capture_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (String id : new String[]{"setting_repeat", "setting_copy", "setting_sound", "setting_shake"}) {
            Screen.find(id).performClick();
        }

        open(scan, picture(URL, BarcodeFormat.QR_CODE));
        // Polls up to 20 times at 100 ms until the record is stored.
        for (int i = 0; i < 20 && records().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // bulk: the record is saved, the screen stays and scans on
        assertEquals(1, records().size());
        // No activity starts and the scan screen keeps running. The code is shown in a toast and
        // copied, a tone plays, and the device vibrates for 200 ms.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(capture.get().isFinishing());
        assertEquals(URL, ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertEquals(200L, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void flashSwitchTurnsTheLightOnAndOff() throws Exception {
        CaptureActivityNew activity = open(scanTab(), picture(null, null));
        activity.findViewById(R.id.img_switch).performClick();
        // Each click on the switch flips mbFlash.
        assertTrue(activity.mbFlash);
        activity.findViewById(R.id.img_switch).performClick();
        assertFalse(activity.mbFlash);
    }

    @Test
    public void manualEntryRefusesShortCodesAndSavesProductOrIsbn() throws Exception {
        CaptureActivityNew activity = open(scanTab(), picture(null, null));
        activity.findViewById(R.id.layout_capture_manual).performClick();
        // The manual button finishes the scan screen and starts ManualInputActivity.
        assertTrue(activity.isFinishing());
        Intent manual = StartTest.nextStarted();
        assertEquals(ManualInputActivity.class.getName(), manual.getComponent().getClassName());

        ManualInputActivity input = Robolectric.buildActivity(ManualInputActivity.class, manual).setup().get();
        EditText box = input.findViewById(R.id.manual_input);
        box.setText("1234567");
        input.findViewById(R.id.manual_confirm).performClick();
        // Seven digits are refused with the length toast; nothing starts and nothing is stored.
        assertEquals(input.getString(R.string.barcode_length_more_than_8), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(records().isEmpty());

        box.setText("9780306406157");
        input.findViewById(R.id.manual_confirm).performClick();
        // This 13-digit code is saved as ISBN, and the input screen finishes.
        assertEquals("ISBN", detailRecord().typeString);
        assertTrue(input.isFinishing());

        // The first input screen has finished, so a new one is built from the same intent.
        input = Robolectric.buildActivity(ManualInputActivity.class, manual).setup().get();
        ((EditText) input.findViewById(R.id.manual_input)).setText("1234 5678");
        input.findViewById(R.id.manual_confirm).performClick();
        BarInfo product = detailRecord();
        assertEquals("PRODUCT", product.typeString);
        // The space is dropped: "1234 5678" is stored as the 8 digits "12345678" and typed
        // PRODUCT.
        assertEquals("12345678", product.orgString);
    }
}
