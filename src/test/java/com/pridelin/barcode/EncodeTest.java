/*
 * Drives the code-image screen under Robolectric with native graphics. Each test stores a record
 * through DbFun, opens EncodeActivity with that record in the "extra_info" extra and waits for the
 * progress view to go. It then reads the bitmap in the image view and decodes it with ZXing to
 * check the format and text. The helpers share the application's database and the main looper, and
 * record must come before open because the record's id comes from the insert. Further tests cover
 * the title edit and the addition id it returns, saving PNG files under the external "barcode"
 * folder, sharing through a chooser, and the long-press toast and hidden bars across a recreate.
 */
package com.pridelin.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.member.AdditonInfo;
import com.pridelin.barcode.member.BarInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/** The code image of a record, its title, save and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EncodeTest {
    /**
     * The same string is stored as both the record's text and its code text, so a decoded image
     * can be compared to it directly.
     */
    static final String URL = "http://www.example.com/encode?id=42";

    /** A stored record, as the detail screen holds it. */
    static BarInfo record(String type, String org, String barcode, String format) {
        // Fields are filled as a stored record holds them, and time is set to the current clock.
        BarInfo info = new BarInfo();
        info.typeString = type;
        info.orgString = org;
        info.barcodeString = barcode;
        info.formatTypeString = format;
        info.time = System.currentTimeMillis();
        // Inserting before returning gives the record the database id that the screen and later
        // selectAll lookups use.
        info.id = new DbFun(RuntimeEnvironment.getApplication()).insertItem(info);
        return info;
    }

    /** Opens the code screen with the intent the detail screen's "show the code" builds. */
    static ActivityController<EncodeActivity> open(BarInfo info) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EncodeActivity.class);
        intent.putExtra("extra_info", info);
        ActivityController<EncodeActivity> c = Robolectric.buildActivity(EncodeActivity.class, intent).setup();
        // setup returns before the code image is drawn, so waiting for the progress view to be
        // GONE puts the image or the failure view in place before a test reads it.
        until(() -> c.get().findViewById(R.id.encode_progress).getVisibility() == View.GONE);
        return c;
    }

    interface Check {
        boolean ok();
    }

    /** Idles the main looper, letting background tasks run, until the check holds (ten seconds at most). */
    static void until(Check check) throws InterruptedException {
        // The sleep gives background threads real time to finish and post back, and the loop stops
        // as soon as the check holds.
        for (int i = 0; i < 100 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // A last idle and assert make a timeout fail the test instead of returning quietly.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(check.ok());
    }

    static Bitmap shown(Activity activity, int id) {
        // This expects the image view to hold a BitmapDrawable, and any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * Copies the ARGB pixels row by row (stride w) into a luminance source, binarizes them with
     * HybridBinarizer and lets MultiFormatReader try every format, with TRY_HARDER searching
     * longer. A picture with no readable code makes decode throw, which fails the test.
     */
    static Result decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return new MultiFormatReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
    }

    /** The next activity the app started, skipping the permission bridge. */
    static Intent nextStarted() {
        // Each call consumes the queue of started intents and drops those whose component class
        // starts with the package prefix, so it returns the first other activity or null, and it
        // also clears earlier starts.
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() != null
                && next.getComponent().getClassName().startsWith("com.yanzhenjie"));
        return next;
    }

    @Test
    public void urlRecordShowsAQrCodeOfItsText() throws Exception {
        BarInfo info = record("URI", URL, URL, "QR_CODE");
        EncodeActivity activity = open(info).get();
        // Decoding the drawn image, rather than reading the stored text, shows that the QR code on
        // screen really holds the URL.
        Result result = decode(shown(activity, R.id.encode_image));
        assertEquals(BarcodeFormat.QR_CODE, result.getBarcodeFormat());
        assertEquals(URL, result.getText());
    }

    @Test
    public void ean13ProductShowsALinearCodeOfItsDigits() throws Exception {
        BarInfo info = record("PRODUCT", "6901234567892", "6901234567892", "EAN_13");
        EncodeActivity activity = open(info).get();
        // A linear code gets the title button but no border-change button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.encode_btn_title).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.encode_btn_borderchange).getVisibility());
        Result result = decode(shown(activity, R.id.encode_image));
        assertEquals(BarcodeFormat.EAN_13, result.getBarcodeFormat());
        assertEquals("6901234567892", result.getText());
    }

    @Test
    public void upcAProductShowsALinearCodeOfItsDigits() throws Exception {
        BarInfo info = record("PRODUCT", "036000291452", "036000291452", "UPC_A");
        // A 12-digit UPC_A record decodes back as UPC_A with the same digits.
        Result result = decode(shown(open(info).get(), R.id.encode_image));
        assertEquals(BarcodeFormat.UPC_A, result.getBarcodeFormat());
        assertEquals("036000291452", result.getText());
    }

    @Test
    public void aTextTooLongForACodeShowsTheFailure() throws Exception {
        // new char[4000] is all '\0', and replace turns each one into 'a', giving 4000 letters.
        // That is more than one QR code holds, so the failure view shows instead of an image.
        String text = new String(new char[4000]).replace('\0', 'a');
        EncodeActivity activity = open(record("TEXT", text, text, "QR_CODE")).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.encode_failed).getVisibility());
    }

    @Test
    public void productWithABadCheckDigitIsDrawnAsCode128() throws Exception {
        // The EAN-13 check digit for 690123456789 is 2 (odd places 6+0+2+4+6+8=26, even places
        // 3×(9+1+3+5+7+9)=102, 26+102=128, and 130−128=2), so a last digit of 0 is wrong. With an
        // empty format the image comes out as CODE_128 holding the same digits.
        BarInfo info = record("PRODUCT", "6901234567890", "6901234567890", "");
        EncodeActivity activity = open(info).get();
        Result result = decode(shown(activity, R.id.encode_image));
        assertEquals(BarcodeFormat.CODE_128, result.getBarcodeFormat());
        assertEquals("6901234567890", result.getText());
    }

    @Test
    public void aNewTitleIsStoredAndItsAdditionReturnedToTheDetailScreen() throws Exception {
        BarInfo info = record("TEXT", "hello", "hello", "QR_CODE");
        EncodeActivity activity = open(info).get();
        ((EditText) activity.findViewById(R.id.encode_title)).setText("My code");
        // The back arrow stores the new title as an addition record, finishes with RESULT_OK and
        // returns that addition's id under "result_encode".
        activity.findViewById(R.id.iv_other_title_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String id = shadowOf(activity).getResultIntent().getStringExtra("result_encode");
        DbFun db = new DbFun(activity);
        assertEquals("My code", db.getAddtionById(id).titleString);
        // selectAll with the record id as a string returns that record first, and its
        // addtionString now points to the new addition.
        assertEquals(id, db.selectAll("" + info.id).get(0).addtionString);

        // reopened, the title is back and leaving unchanged returns nothing new
        EncodeActivity again = open(db.selectAll("" + info.id).get(0)).get();
        assertEquals("My code", ((EditText) again.findViewById(R.id.encode_title)).getText().toString());
        again.findViewById(R.id.iv_other_title_back).performClick();
        // RESULT_CANCELED because the title was left as it was.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void saveWritesThePngWithOrWithoutTheTitle() throws Exception {
        BarInfo info = record("URI", URL, URL, "QR_CODE");
        EncodeActivity activity = open(info).get();
        // Saved images go to the barcode folder on external storage as PNG files, and newest picks
        // the latest of them.
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "barcode");

        // With an empty title the save writes the file at once without asking how to include the
        // title.
        activity.findViewById(R.id.encode_btn_save).performClick();
        File plain = newest(dir);
        Bitmap saved = BitmapFactory.decodeFile(plain.getPath());
        assertEquals(URL, decode(saved).getText());
        // The untitled image's height equals EncodeActivity.QR_IMG_WIDTH.
        assertEquals(EncodeActivity.QR_IMG_WIDTH, saved.getHeight());

        ((EditText) activity.findViewById(R.id.encode_title)).setText("Shop");
        // With a title, save first opens a choice that the idle lets show. The full-title mode
        // then writes an image taller than the plain one that still decodes to the URL.
        activity.findViewById(R.id.encode_btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Screen.find("tv_save_title_mode_full").performClick();
        File titled = newest(dir);
        Bitmap withTitle = BitmapFactory.decodeFile(titled.getPath());
        assertTrue(withTitle.getHeight() > saved.getHeight());
        assertEquals(URL, decode(withTitle).getText());
    }

    @Test
    public void shareHandsTheImageFileToTheChooser() throws Exception {
        BarInfo info = record("URI", URL, URL, "QR_CODE");
        EncodeActivity activity = open(info).get();
        // Drains the starts left from opening the screen, so the chooser is the next intent read.
        nextStarted();
        activity.findViewById(R.id.encode_btn_share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and that intent's EXTRA_STREAM
        // uri is read back through the content resolver and decoded.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals(URL, decode(BitmapFactory.decodeStream(in)).getText());
        }
    }

    @Test
    public void longPressNamesAButtonAndATapHidesTheBarsAlsoAcrossRotation() throws Exception {
        BarInfo info = record("URI", URL, URL, "QR_CODE");
        ActivityController<EncodeActivity> c = open(info);
        // Drains earlier starts so the null check below sees only what the long press started.
        nextStarted();
        // A long press shows the button's name as a toast and starts no activity.
        c.get().findViewById(R.id.encode_btn_color).performLongClick();
        assertEquals("颜色", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // A bare ACTION_UP at (10,10) hides the bars. After recreate they are still INVISIBLE and
        // the image is drawn again, so the hidden state lasts through the rebuild.
        c.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, c.get().findViewById(R.id.bottom_container).getVisibility());
        assertNotNull(shown(c.get(), R.id.encode_image));
    }

    static File newest(File dir) {
        File newest = null;
        // Keeps the PNG with the latest modified time, and because of >= a later-listed file wins
        // a tie. It returns null when there is no PNG.
        for (File f : dir.listFiles()) {
            if (f.getName().endsWith(".png") && (newest == null || f.lastModified() >= newest.lastModified())) {
                newest = f;
            }
        }
        return newest;
    }

    /**
     * Re-reads the stored record by id, then looks up the addition whose id its addtionString
     * holds.
     */
    static AdditonInfo addition(BarInfo info) {
        DbFun db = new DbFun(RuntimeEnvironment.getApplication());
        return db.getAddtionById(db.selectAll("" + info.id).get(0).addtionString);
    }
}
