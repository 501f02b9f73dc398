/*
 * Tests how Add1HistoryActivity takes content shared into it. Shared text fills its editor. A
 * contact is turned into a MECARD record. A picture goes through a crop activity and a QR decode.
 * An app chosen in the app picker becomes a market link. Saved records are read back through
 * GenerateTest.records(), and started activities through StartTest.nextStarted().
 */
package com.pridelin.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.tools.MyTool;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pridelin.barcode.member.BarInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Text, a contact and a picture shared into the app, and an installed app picked as a link. */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoAppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent send(String type) {
        // Builds an explicit ACTION_SEND to the editor with the given MIME type. Callers add the
        // extras a sharing app would send.
        return new Intent(Intent.ACTION_SEND).setType(type).setClass(app, Add1HistoryActivity.class);
    }

    @Test
    public void sharedTextFillsTheNoteEditorAndIsSaved() throws Exception {
        // A stored type of 3 is set first, so the last assert can show that a share does not
        // overwrite it.
        MyTool.setShareInt(app, "share_addtype", 3);
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://www.example.org/a");
        // Resolving the implicit share proves that the manifest offers the editor for text/plain,
        // listed first.
        List<ResolveInfo> targets = app.getPackageManager().queryIntentActivities(share, 0);
        assertEquals(Add1HistoryActivity.class.getName(), targets.get(0).activityInfo.name);

        share.setClass(app, Add1HistoryActivity.class);
        Add1HistoryActivity editor = Robolectric.buildActivity(Add1HistoryActivity.class, share).setup().get();
        assertEquals("https://www.example.org/a", ((EditText) editor.findViewById(R.id.addhis_input)).getText().toString());
        BarInfo saved = GenerateTest.saveAndOpen(editor);
        // The saved type comes from the content: an https address is saved as URI.
        assertEquals("URI", saved.typeString);
        assertEquals("https://www.example.org/a", GenerateTest.records().get(0).orgString);
        // a share leaves the last chosen type as it was
        assertEquals(3, MyTool.getShareInt(app, "share_addtype", 0));
    }

    @Test
    public void aSharedContactIsSavedAtOnceAndOneWithoutANameIsNot() throws Exception {
        // With no name extra, the editor refuses with a toast and saves nothing, even though a
        // phone number is given.
        Intent nameless = send("text/x-vcard").putExtra("vnd.android.cursor.item/phone_v2", "13900000000");
        Robolectric.buildActivity(Add1HistoryActivity.class, nameless).setup();
        assertEquals("分享的联系人没有姓名，无法保存", ShadowToast.getTextOfLatestToast());
        assertTrue(GenerateTest.records().isEmpty());

        Intent contact = send("text/x-vcard")
                .putExtra("vnd.android.cursor.item/name", "Wang Wu")
                .putExtra("vnd.android.cursor.item/phone_v2", "13900000000")
                .putExtra("vnd.android.cursor.item/email_v2", "w@w.cn")
                .putExtra("vnd.android.cursor.item/postal-address_v2", "Beijing")
                .putExtra("vnd.android.cursor.item/organization", "Acme");
        Add1HistoryActivity editor = Robolectric.buildActivity(Add1HistoryActivity.class, contact).setup().get();
        // A complete contact brings up a dialog. Confirming it with tv_config saves the record,
        // opens the detail screen and finishes the editor.
        GenerateTest.dialogButton(R.id.tv_config);
        Intent detail = StartTest.nextStarted();
        assertEquals("com.pridelin.barcode.ui.detail.DetailActivity_", detail.getComponent().getClassName());
        assertTrue(editor.isFinishing());
        // The MECARD fields follow a fixed order, N, TEL, EMAIL, ADR, ORG, and each ends in a
        // semicolon.
        assertEquals("MECARD:N:Wang Wu;TEL:13900000000;EMAIL:w@w.cn;ADR:Beijing;ORG:Acme;",
                GenerateTest.records().get(0).orgString);
    }

    private static Bitmap qr(String text) throws Exception {
        // The matrix is requested at 300 by 300, so it holds one bit per bitmap pixel, and set
        // bits are drawn black.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    /**
     * NATIVE graphics mode keeps real pixels in bitmaps, so the decoder sees the drawn QR code.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSharedPictureIsCroppedDecodedAndSaved() throws Exception {
        ActivityController<Add1HistoryActivity> open = Robolectric.buildActivity(Add1HistoryActivity.class,
                new Intent(app, Add1HistoryActivity.class)).setup();
        Add1HistoryActivity editor = open.get();
        ShadowActivity shadow = shadowOf(editor);
        Uri picture = Uri.parse("content://media/external/images/media/7");

        // the editor is open: the share comes in as a new intent
        open.newIntent(send("image/png").putExtra(Intent.EXTRA_STREAM, picture));
        // The editor does not decode the shared picture itself. It starts the crop action on the
        // shared content URI and waits for the result.
        Intent crop = StartTest.nextStarted();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picture, crop.getData());
        // The first crop result is a blank 196 by 196 bitmap, which holds no code.
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(196, 196, Bitmap.Config.ARGB_8888)));
        // Polls for up to 50 rounds of 100 ms, because the toast only appears after the decode.
        // This relies on no earlier toast in this test.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals("未能识别图片中的条码", ShadowToast.getTextOfLatestToast());
        // A failed decode leaves the editor open.
        assertFalse(editor.isFinishing());

        open.newIntent(send("image/png").putExtra(Intent.EXTRA_STREAM, picture));
        crop = StartTest.nextStarted();
        // The second crop result is a QR code holding a vCard 3.0.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", qr(
                "BEGIN:VCARD\nVERSION:3.0\nN:Zhao;Liu\nTEL;TYPE=CELL:13700000000\nEMAIL:z@l.cn\nORG:Acme\nTITLE:Boss\nEND:VCARD")));
        Intent detail = StartTest.nextStarted();
        assertEquals("com.pridelin.barcode.ui.detail.DetailActivity_", detail.getComponent().getClassName());
        assertTrue(editor.isFinishing());
        BarInfo saved = GenerateTest.records().get(0);
        // The vCard is converted on saving: N:Zhao;Liu (family;given) becomes N:Liu Zhao, TITLE
        // becomes TIL, and the record type is ADDRESSBOOK.
        assertEquals("MECARD:N:Liu Zhao;TEL:13700000000;EMAIL:z@l.cn;ORG:Acme;TIL:Boss;", saved.orgString);
        assertEquals("ADDRESSBOOK", saved.typeString);
    }

    @Test
    public void aPickedAppBecomesAMarketLinkInTheNote() throws Exception {
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.firstInstallTime = System.currentTimeMillis();
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        // Robolectric's package manager now lists a package labelled Notes for the picker to show.
        shadowOf(app.getPackageManager()).installPackage(notes);

        AppListActivity list = Robolectric.buildActivity(AppListActivity.class,
                new Intent(app, AppListActivity.class)).setup().get();
        ListView apps = list.findViewById(R.id.app_list);
        // The list's adapter is set only after a load, so this polls for up to five seconds. The
        // extra idle after it lets the ListView lay out rows, so getChildAt(0) exists.
        for (int i = 0; i < 50 && apps.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Notes", ((TextView) apps.getChildAt(0).findViewById(R.id.apptype_item)).getText().toString());
        // Clicking the row finishes the picker with RESULT_OK. Its result intent is then passed by
        // hand to a fresh editor, as the return from the picker would be.
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        Add1HistoryActivity editor = Robolectric.buildActivity(Add1HistoryActivity.class,
                new Intent(app, Add1HistoryActivity.class)).setup().get();
        editor.onActivityResult(editor.REQUEST_APP, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // The expected text ends in a space after the package name.
        assertEquals("market://details?id=com.example.notes ",
                ((EditText) editor.findViewById(R.id.addhis_input)).getText().toString());
    }
}
