/*
 * Covers edit flows that start from the detail screen, with the backend server started before each
 * test. edit taps the edit action, checks the started editor's class and request code, and builds
 * that editor from the same intent. back hands the editor's result to the detail screen between a
 * pause/stop and a restart/resume, as a device would. The tests check that product title, price
 * and count edits reach the stored record, the detail views and the records page. They also check
 * that an untouched form returns RESULT_CANCELED, that a count of 0 is saved as 1, and that other
 * records go to Add1HistoryActivity with request code 100.
 */
package com.pridelin.barcode;

import static com.pridelin.barcode.DetailTest.action;
import static com.pridelin.barcode.DetailTest.record;
import static com.pridelin.barcode.DetailTest.text;
import static com.pridelin.barcode.DetailTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.pridelin.barcode.base.utils.CommonPrefs;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.ui.detail.DetailActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Editing a record from its detail screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailTest.DeviceNetwork.class, instrumentedPackages = "com.pridelin.barcode.receiver")
public class ProductEditTest {

    @Before
    public void backend() throws Exception {
        // The shadowed network reports this address. It is set before the server starts.
        DetailTest.DeviceNetwork.address = "10.0.2.15";
        backend.BackendServer.start();
    }

    /** Taps edit on the detail screen and opens the editor it starts. */
    static <T extends Activity> T edit(DetailActivity_ detail, Class<T> editor, int requestCode) {
        action(detail, "llEdit");
        // Pops the editor intent together with the request code it was started with, so both can
        // be checked against the caller's expectations.
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(editor.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // The editor is built from the exact intent the detail screen started, so it gets the
        // record in that intent's extras.
        return Robolectric.buildActivity(editor, started.intent).setup().get();
    }

    /** The editor's answer reaches the detail screen as Android hands it back. */
    static void back(ActivityController<DetailActivity_> detail, Activity editor) {
        ShadowActivity editorShadow = shadowOf(editor);
        // Only a saved edit may be handed back; a canceled editor fails here, which is why the
        // cancel test never calls back.
        assertEquals(Activity.RESULT_OK, editorShadow.getResultCode());
        detail.pause().stop();
        // The result is matched to editor.getIntent(), the intent the detail screen recorded as
        // started for result, so it pairs with the pending request code.
        shadowOf(detail.get()).receiveResult(editor.getIntent(), editorShadow.getResultCode(), editorShadow.getResultIntent());
        detail.restart().resume();
    }

    @Test
    public void newPriceShowsOnDetailAndRecordsPage() throws Exception {
        ActivityController<DetailActivity_> detail = DetailTest.opened(DetailTest.typed("6901234567892"));
        // The product title shows only after the lookup finishes, so the test polls for it before
        // tapping edit.
        waitFor(() -> text(detail.get(), R.id.product_title).equals("示例矿泉水 550ml"));
        UpdateMypirceActivity editor = edit(detail.get(), UpdateMypirceActivity.class, 101);
        assertEquals("示例矿泉水 550ml", ((EditText) editor.findViewById(R.id.updateprice_title)).getText().toString());
        // The editor opens prefilled with the current title and a count of 1.
        assertEquals("1", ((EditText) editor.findViewById(R.id.updateprice_count)).getText().toString());
        ((EditText) editor.findViewById(R.id.updateprice_title)).setText("我的水");
        ((EditText) editor.findViewById(R.id.updateprice_price)).setText("3.5");
        ((EditText) editor.findViewById(R.id.updateprice_count)).setText("4");
        // The confirm button saves and finishes the editor, so the record is already stored before
        // back delivers the result.
        editor.findViewById(R.id.tv_other_title_config).performClick();
        assertTrue(editor.isFinishing());
        BarInfo saved = record(detail.get());
        // Joins the three edited fields into one string so a single assertion shows all of them.
        assertEquals("我的水 3.5 4", saved.otherNameString + " " + saved.mypriceString + " " + saved.count);

        back(detail, editor);
        waitFor(() -> text(detail.get(), R.id.product_title).equals("我的水"));
        assertEquals("3.5", text(detail.get(), R.id.product_myprice));
        assertEquals(" x 4", text(detail.get(), R.id.product_count));

        // MainActivity is built directly here, so consent is stored first.
        CommonPrefs.setAllowPrivacyPolicy(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_record).performClick();
        waitFor(() -> Screen.texts().contains("我的价格：3.5"));
    }

    @Test
    public void countFallsBackToOneAndAnUntouchedFormChangesNothing() throws Exception {
        ActivityController<DetailActivity_> detail = DetailTest.opened(DetailTest.typed("6920000000029"));
        waitFor(() -> text(detail.get(), R.id.product_title).equals("示例牙膏 120g"));
        UpdateMypirceActivity editor = edit(detail.get(), UpdateMypirceActivity.class, 101);
        // Confirming with nothing changed gives RESULT_CANCELED and leaves the other name empty.
        editor.findViewById(R.id.tv_other_title_config).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertTrue(TextUtils.isEmpty(record(detail.get()).otherNameString));

        editor = edit(detail.get(), UpdateMypirceActivity.class, 101);
        ((EditText) editor.findViewById(R.id.updateprice_count)).setText("0");
        editor.findViewById(R.id.tv_other_title_config).performClick();
        assertEquals(1, record(detail.get()).count);
        assertEquals("示例牙膏 120g", record(detail.get()).otherNameString);
    }

    @Test
    public void otherRecordsAreEditedInTheGenerateEditor() throws Exception {
        ActivityController<DetailActivity_> detail = DetailTest.opened(DetailTest.fromRecords(DetailTest.scanned("old note")));
        waitFor(() -> text(detail.get(), R.id.at_context).equals("old note"));
        // Non-product records open Add1HistoryActivity with request code 100; products use
        // UpdateMypirceActivity with 101.
        Add1HistoryActivity editor = edit(detail.get(), Add1HistoryActivity.class, 100);
        ((EditText) editor.findViewById(R.id.addhis_input)).setText("new note");
        editor.findViewById(R.id.tv_other_title_config).performClick();
        back(detail, editor);
        waitFor(() -> text(detail.get(), R.id.at_context).equals("new note"));
        // The edited text replaces the record's barcodeString itself.
        assertEquals("new note", record(detail.get()).barcodeString);
    }
}
