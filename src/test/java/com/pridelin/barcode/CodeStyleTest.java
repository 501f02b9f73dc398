/*
 * Drives the code screen and its three style editors (colour, logo and module style) the way a
 * user would. follow() clicks a button and builds the screen that the click started, the test
 * changes something on that screen, and saveInto() passes the result back to the code screen.
 * After each save the test reads the record's addition data to see what was stored. It then
 * decodes the bitmap the code screen shows, to check that the code still reads correctly and
 * carries the chosen colour or logo. has() and centre() are the pixel checks that the tests share.
 */
package com.pridelin.barcode;

import static com.pridelin.barcode.EncodeTest.URL;
import static com.pridelin.barcode.EncodeTest.addition;
import static com.pridelin.barcode.EncodeTest.decode;
import static com.pridelin.barcode.EncodeTest.nextStarted;
import static com.pridelin.barcode.EncodeTest.open;
import static com.pridelin.barcode.EncodeTest.record;
import static com.pridelin.barcode.EncodeTest.shown;
import static com.pridelin.barcode.EncodeTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.pridelin.barcode.ctrl.ColorNoteView;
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

import java.io.File;

/** Colours, logos and the module style, each saved to the record. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CodeStyleTest {
    /**
     * PURPLE is the colour of the swatch the tests tap, and the tests look for it in the drawn
     * modules.
     */
    static final int PURPLE = 0xFF9933CC;
    /**
     * The tests expect this colour at the centre of the code once heart_l is chosen as the logo.
     */
    static final int HEART_RED = 0xFFE53935;

    /** Clicks a button of the code screen and starts the screen it asks for. */
    static <T extends Activity> T follow(EncodeActivity encode, int button, Class<T> screen) {
        // Removes any pending start first, so the intent read after the click is the one this
        // click made.
        nextStarted();
        encode.findViewById(button).performClick();
        Intent started = nextStarted();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, so its views are laid out
        // before the test touches them.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Saves on the style screen and hands its result back to the code screen. */
    static void saveInto(Activity style, EncodeActivity encode) {
        // Pressing the title bar's config button is how a style screen saves, and it must finish
        // with RESULT_OK.
        style.findViewById(R.id.tv_other_title_config).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(style).getResultCode());
        // Passes the original request intent, so the code screen receives the same request it sent
        // when it started the style screen.
        shadowOf(encode).receiveResult(style.getIntent(), Activity.RESULT_OK, shadowOf(style).getResultIntent());
    }

    static void tap(View view, float x, float y) {
        // A down and an up at the same point, both at time 0, count as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    static boolean has(Bitmap bitmap, int color) {
        // Checks every second pixel in both directions, a quarter of all pixels (a 100 by 100
        // bitmap checks 2500). A 2 by 2 patch of the colour is always found, but a single stray
        // pixel can be missed.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    static int centre(Bitmap bitmap) {
        // Integer division picks the middle pixel; a 5 by 5 bitmap gives (2, 2).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void colourLogoAndDotStyleAreSavedAndShownAgain() throws Exception {
        // Each test stores a fresh URI record as a QR code, so the tests do not share records.
        BarInfo info = record("URI", URL, URL, "QR_CODE");
        EncodeActivity encode = open(info).get();

        AddColorActivity color = follow(encode, R.id.encode_btn_color, AddColorActivity.class);
        View picker = color.findViewById(R.id.addcolor_picker);
        // the purple swatch: second row, second of eight columns
        tap(picker, picker.getWidth() * 1.5f / 8, picker.getHeight() * 0.75f);
        // The mask is expected to go away once the recoloured preview has been drawn; the pixel
        // check relies on that.
        until(() -> color.findViewById(R.id.addcolor_mask).getVisibility() == View.GONE);
        assertTrue(has(shown(color, R.id.addcolor_encodeImage), PURPLE));
        saveInto(color, encode);
        // The field name forgourndColor is spelled as the class declares it.
        assertEquals(PURPLE, addition(info).forgourndColor);

        AddIconActivity icon = follow(encode, R.id.encode_btn_logo, AddIconActivity.class);
        until(() -> icon.findViewById(R.id.addicon_mask).getVisibility() == View.GONE);
        GridView defaults = icon.findViewById(R.id.addicon_defaultContainer);
        // A null view is enough here; position 3 and id 3 pick heart_l, as the end of the line
        // notes.
        defaults.performItemClick(null, 3, 3); // heart_l
        // Waits for the preview to be redrawn with the logo in its centre before saving.
        until(() -> centre(shown(icon, R.id.addicon_image)) == HEART_RED);
        saveInto(icon, encode);
        assertEquals("heart_l", addition(info).logoString);

        BorderChangeActivity border = follow(encode, R.id.encode_btn_borderchange, BorderChangeActivity.class);
        View steps = border.findViewById(R.id.progress);
        // A tap at 99 percent of the width lands on the last step of the style bar.
        tap(steps, steps.getWidth() * 0.99f, steps.getHeight() / 2f); // the last step: dots
        saveInto(border, encode);
        // The last step is stored as a progress value of 100.
        assertEquals(100, addition(info).radioProgress);

        Bitmap styled = shown(encode, R.id.encode_image);
        // Decoding the styled bitmap shows that colour, logo and dot modules together still leave
        // the code readable.
        assertEquals(URL, decode(styled).getText());
        assertEquals(HEART_RED, centre(styled));
        assertTrue(has(styled, PURPLE));

        // reopened from the record, the saved style is drawn again
        BarInfo stored = new DbFun(encode).selectAll("" + info.id).get(0);
        // The record is reopened from the database, so the drawing must come from the stored style
        // and not from the first screen's memory.
        Bitmap again = shown(open(stored).get(), R.id.encode_image);
        assertEquals(URL, decode(again).getText());
        assertEquals(HEART_RED, centre(again));
        assertTrue(has(again, PURPLE));
    }

    @Test
    public void logoAndModuleStyleAreSavedAlsoAfterRotation() throws Exception {
        BarInfo info = record("URI", URL, URL, "QR_CODE");
        EncodeActivity encode = open(info).get();
        nextStarted();
        encode.findViewById(R.id.encode_btn_logo).performClick();
        // The controller is kept so the screen can be recreated below.
        ActivityController<AddIconActivity> icon = Robolectric.buildActivity(AddIconActivity.class, nextStarted()).setup();
        until(() -> icon.get().findViewById(R.id.addicon_mask).getVisibility() == View.GONE);
        ((GridView) icon.get().findViewById(R.id.addicon_defaultContainer)).performItemClick(null, 3, 3);
        until(() -> centre(shown(icon.get(), R.id.addicon_image)) == HEART_RED);
        // Recreating the screen as a rotation would must keep the chosen logo, or the save below
        // would store something else.
        icon.recreate();
        saveInto(icon.get(), encode);
        assertEquals("heart_l", addition(info).logoString);

        nextStarted();
        encode.findViewById(R.id.encode_btn_borderchange).performClick();
        ActivityController<BorderChangeActivity> border =
                Robolectric.buildActivity(BorderChangeActivity.class, nextStarted()).setup();
        View steps = border.get().findViewById(R.id.progress);
        tap(steps, steps.getWidth() * 0.99f, steps.getHeight() / 2f);
        border.recreate();
        saveInto(border.get(), encode);
        assertEquals(100, addition(info).radioProgress);
    }

    @Test
    public void theLogoScreenOpensWithoutAnImage() throws Exception {
        BarInfo info = record("URI", URL, URL, "QR_CODE");
        // Opens the logo screen with both image arguments null and request code 1; the preview
        // must still show a code that decodes.
        AddIconActivity.launch(open(info).get(), info, null, null, 1);
        AddIconActivity icon = Robolectric.buildActivity(AddIconActivity.class, nextStarted()).setup().get();
        until(() -> icon.findViewById(R.id.addicon_mask).getVisibility() == View.GONE);
        assertEquals(URL, decode(shown(icon, R.id.addicon_image)).getText());
    }

    @Test
    public void backDuringAColourEncodeCancelsItAndLiftsTheMask() throws Exception {
        EncodeActivity encode = open(record("URI", URL, URL, "QR_CODE")).get();
        AddColorActivity color = follow(encode, R.id.encode_btn_color, AddColorActivity.class);
        View picker = color.findViewById(R.id.addcolor_picker);
        tap(picker, picker.getWidth() * 1.5f / 8, picker.getHeight() * 0.75f);
        // While the recolour is still running, back returns false, and the mask must still clear
        // afterwards.
        assertFalse(color.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        until(() -> color.findViewById(R.id.addcolor_mask).getVisibility() == View.GONE);
    }

    @Test
    public void theColourMarkDrawsOnlyItsShapeAtTheCurrentSize() {
        ColorNoteView note = new ColorNoteView(RuntimeEnvironment.getApplication());
        note.setColor(PURPLE);
        // One bitmap is drawn twice, with its pixels cleared in between, to show whether a shape
        // built for the first size is reused for the second.
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        note.layout(0, 0, 40, 60);
        note.draw(new Canvas(bitmap));
        // Clears the first drawing, so only what the second draw adds can be seen.
        bitmap.eraseColor(Color.TRANSPARENT);
        note.layout(0, 0, 20, 30);
        note.draw(new Canvas(bitmap));
        // (20, 45) lies in the triangle of the 40 by 60 mark, below the 20 by 30 one
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(20, 45));
    }

    @Test
    public void productColoursHideTheCornerTabsAndRedrawTheBarcode() throws Exception {
        // A 13-digit product code drawn as EAN_13 takes the barcode path instead of the QR path.
        BarInfo info = record("PRODUCT", "6901234567892", "6901234567892", "EAN_13");
        EncodeActivity encode = open(info).get();
        AddColorActivity color = follow(encode, R.id.encode_btn_color, AddColorActivity.class);
        // For a barcode both ptcontainer and jbcontainer are hidden, leaving only the swatch
        // picker.
        assertEquals(View.GONE, color.findViewById(R.id.addcolor_ptcontainer).getVisibility());
        assertEquals(View.GONE, color.findViewById(R.id.addcolor_jbcontainer).getVisibility());
        View picker = color.findViewById(R.id.addcolor_picker);
        tap(picker, picker.getWidth() * 1.5f / 8, picker.getHeight() * 0.75f);
        until(() -> color.findViewById(R.id.addcolor_mask).getVisibility() == View.GONE);
        saveInto(color, encode);
        Bitmap code = shown(encode, R.id.encode_image);
        assertEquals("6901234567892", decode(code).getText());
        assertTrue(has(code, PURPLE));

        // reset puts the default black back
        AddColorActivity reset = follow(encode, R.id.encode_btn_color, AddColorActivity.class);
        // Reset also re-encodes, so the test waits for the mask before saving.
        reset.findViewById(R.id.addcolor_reset).performClick();
        until(() -> reset.findViewById(R.id.addcolor_mask).getVisibility() == View.GONE);
        saveInto(reset, encode);
        // A reset stores 0, which the code screen draws as default black, as the next line checks.
        assertEquals(0, addition(info).forgourndColor);
        assertFalse(has(shown(encode, R.id.encode_image), PURPLE));
    }

    @Test
    public void ownPicturesFromCameraOrGalleryBecomeLogosAndCanBeRemoved() throws Exception {
        BarInfo info = record("URI", URL, URL, "QR_CODE");
        EncodeActivity encode = open(info).get();
        AddIconActivity icon = follow(encode, R.id.encode_btn_logo, AddIconActivity.class);
        until(() -> icon.findViewById(R.id.addicon_mask).getVisibility() == View.GONE);
        // Switches to the custom pictures tab, whose grid the test clicks next.
        icon.findViewById(R.id.addicon_tab_custom).performClick();
        GridView custom = icon.findViewById(R.id.addicon_customContainer);
        DbFun db = new DbFun(icon);

        // Position 0 opens the chooser between camera and gallery.
        custom.performItemClick(null, 0, 0); // ic_addpic_pic
        // The chooser appears only after the main looper runs, so Screen.find would not see it
        // without this idle.
        shadowOf(Looper.getMainLooper()).idle();
        Screen.find("selectTakePhoto").performClick();
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 300 by 300 blue bitmap is returned in the "data" extra, as a camera thumbnail result
        // carries it.
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // Each accepted picture adds one row to the custom picture table.
        shadowOf(icon).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(1, db.selectAllCustomPic().size());
        String picture = db.selectAllCustomPic().get(0).nameString;
        until(() -> centre(shown(icon, R.id.addicon_image)) == Color.BLUE);

        custom.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Screen.find("selectImageFromLocal").performClick();
        Intent gallery = nextStarted();
        // The gallery request is wrapped in a chooser, so the GET_CONTENT action sits in the
        // EXTRA_INTENT extra.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Robolectric reads any picture through MediaStore as a blank one
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The result only needs a content Uri, because MediaStore reads are answered with a blank
        // picture.
        shadowOf(icon).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
        // Rows come back in insertion order, so the gallery picture is the second one.
        assertEquals(2, db.selectAllCustomPic().size());
        String chosen = db.selectAllCustomPic().get(1).nameString;
        // The preview centre stops being blue once the gallery picture has replaced the camera
        // one.
        until(() -> centre(shown(icon, R.id.addicon_image)) != Color.BLUE);
        saveInto(icon, encode);
        AdditonInfo saved = addition(info);
        assertEquals(chosen, saved.logoString);

        // reopened on its own pictures, edit mode: tapping the picture in use removes its file
        // and row and clears the logo
        AddIconActivity again = follow(encode, R.id.encode_btn_logo, AddIconActivity.class);
        // The screen reopens on the custom tab because the saved logo is a custom picture.
        GridView list = again.findViewById(R.id.addicon_customContainer);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The grid has the add item first and the edit item last, with the pictures in between.
        int count = list.getAdapter().getCount();
        // Tapping the edit item switches the grid to delete mode.
        list.performItemClick(null, count - 1, count - 1); // ic_edit_pic
        // The gallery picture, added last, sits just before the edit item.
        list.performItemClick(null, count - 2, count - 2); // the gallery picture
        until(() -> again.findViewById(R.id.addicon_mask).getVisibility() == View.GONE);
        // Only the camera picture's row is left.
        assertEquals(1, db.selectAllCustomPic().size());
        assertEquals(picture, db.selectAllCustomPic().get(0).nameString);
        // Deleting the picture that is in use clears the logo to an empty string.
        assertEquals("", addition(info).logoString);
        // (Robolectric's decodeFile leaves an empty file behind where a device finds none)
        File logoDir = new File(android.os.Environment.getExternalStorageDirectory(), "barcode/.logo");
        // The deleted picture's file is left with zero length, while the camera picture's file
        // keeps its content.
        assertEquals(0, new File(logoDir, saved.logoString).length());
        assertTrue(new File(logoDir, picture).length() > 0);
    }
}
