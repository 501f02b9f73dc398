/*
 * Walks the generate flow. The main screen's generate tab starts GenerateActivity, a type tile
 * there starts Add1HistoryActivity, and the editor's confirm opens a save dialog whose buttons
 * either hand the saved record to the detail screen or go back home. Tests type into fields and
 * read records straight from DbFun to check the stored code text for text, ISBN, SMS, Wi-Fi and
 * MECARD contacts. They also cover refused input, editing an existing record across a recreate,
 * and a draft kept in shared preferences that the discard prompt clears. The privacy consent flag
 * is set before each test so the screens start past it.
 */
package com.pridelin.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.common.tools.MyTool;
import com.pridelin.barcode.base.utils.CommonPrefs;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.member.BarInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The generate screen, the five editors, their checks, drafts and the discard prompt. */
@RunWith(RobolectricTestRunner.class)
public class GenerateTest {

    @Before
    public void consented() {
        CommonPrefs.setAllowPrivacyPolicy(true);
    }

    /** The intent that the main screen's generate tab starts. */
    static Intent generateIntent() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The empty loop drains every start the main screen made at setup, so the next started
        // activity is the one from the generate tab.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        main.findViewById(R.id.rl_save_money).performClick();
        Intent started = StartTest.nextStarted();
        assertEquals(GenerateActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    static GenerateActivity generate(Intent started) {
        // The same intent can build a fresh generate screen again and again, which is how one test
        // opens several editors.
        return Robolectric.buildActivity(GenerateActivity.class, started).setup().get();
    }

    /** Clicks a type on the generate screen and opens the editor it starts. */
    static Add1HistoryActivity editor(GenerateActivity generate, int typeId) throws Exception {
        generate.findViewById(typeId).performClick();
        Intent started = StartTest.nextStarted();
        assertEquals(Add1HistoryActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(Add1HistoryActivity.class, started).setup().get();
    }

    /** Waits out the save dialog's countdown, then clicks one of its two buttons. */
    static void dialogButton(int id) throws Exception {
        // The button is clicked once it is shown, or after 50 rounds of about 100 ms if it never
        // shows.
        View button = ShadowDialog.getLatestDialog().findViewById(id);
        for (int i = 0; i < 50 && !button.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        button.performClick();
    }

    /** Saves the editor's content and asks for the details; returns the record handed on. */
    static BarInfo saveAndOpen(Add1HistoryActivity editor) throws Exception {
        // tv_config is the dialog button that goes on to the detail screen. The editor must then
        // be finishing, and the detail intent carries the record under extra_info.
        editor.findViewById(R.id.tv_other_title_config).performClick();
        dialogButton(R.id.tv_config);
        Intent detail = StartTest.nextStarted();
        assertEquals("com.pridelin.barcode.ui.detail.DetailActivity_", detail.getComponent().getClassName());
        assertTrue(editor.isFinishing());
        return detail.getParcelableExtra("extra_info");
    }

    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the row of a bubble menu that shows the text, looking in the topmost window first. */
    static void pick(String text) {
        java.util.List<View> roots = Screen.roots();
        // Windows are searched from last to first, so a popup over the editor wins over matching
        // text beneath it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = findText(roots.get(i), text);
            if (v != null) {
                // The climb goes from the matched text to the nearest ancestor with a click
                // listener, so a whole menu row is clicked.
                while (!v.hasOnClickListeners()) {
                    v = (View) v.getParent();
                }
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static View findText(View v, String text) {
        // The search is depth-first and counts only shown TextViews whose text matches exactly, so
        // hidden copies are skipped.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static ArrayList<BarInfo> records() {
        // selectAll(null) returns every record, and a null list becomes empty so size checks read
        // 0.
        ArrayList<BarInfo> all = new DbFun(RuntimeEnvironment.getApplication()).selectAll(null);
        return all == null ? new ArrayList<>() : all;
    }

    @Test
    public void noteFromTheGenerateTabIsSavedAndOpensItsDetail() throws Exception {
        GenerateActivity generate = generate(generateIntent());
        Add1HistoryActivity editor = editor(generate, R.id.code_text);
        assertEquals("文本", ((TextView) editor.findViewById(R.id.tv_other_title_name)).getText().toString());
        type(editor, R.id.addhis_input, "hello world");

        BarInfo shown = saveAndOpen(editor);
        // Going to the detail also finishes the generate screen. Exactly one record is stored, and
        // its id is the one handed on.
        assertTrue(generate.isFinishing());
        assertEquals(1, records().size());
        BarInfo saved = records().get(0);
        assertEquals("hello world", saved.orgString);
        assertEquals("TEXT", saved.typeString);
        assertEquals(saved.id, shown.id);
    }

    @Test
    public void eachEditorSavesTheCodeTextItWrites() throws Exception {
        Intent fromTab = generateIntent();
        Add1HistoryActivity editor = editor(generate(fromTab), R.id.code_barcode);
        type(editor, R.id.addhis_barcode, "9787111213826");
        // Thirteen digits saved from the barcode editor come back typed ISBN.
        assertEquals("ISBN", saveAndOpen(editor).typeString);

        editor = editor(generate(fromTab), R.id.code_sms);
        type(editor, R.id.addsms_number, "10086");
        type(editor, R.id.addsms_content, "hi: there");
        // The SMS text is SMSTO:number:content, and the colon inside the content is kept as is.
        assertEquals("SMSTO:10086:hi: there", saveAndOpen(editor).orgString);

        editor = editor(generate(fromTab), R.id.code_wifi);
        type(editor, R.id.addwifi_account, "home");
        type(editor, R.id.addwifi_password, "secret");
        editor.findViewById(R.id.ll_wifi_type).performClick();
        // Picking WEP replaces the default type, which shows as WPA when nothing is picked.
        pick("WEP");
        assertEquals("WIFI:S:home;P:secret;T:WEP;", saveAndOpen(editor).orgString);

        GenerateActivity generate = generate(fromTab);
        editor = editor(generate, R.id.code_contact);
        type(editor, R.id.addcontact_nameaa, "Li Lei");
        type(editor, R.id.type_normal_value, "13800000000");
        editor.findViewById(R.id.addhis_addtype).performClick();
        pick("邮箱");
        // Picking the mail type adds an editor row to the mail layout, and that row's first child
        // holds the value field.
        EditText mail = (EditText) ((ViewGroup) editor.findViewById(R.id.addhis_contact_mailay)).getChildAt(0)
                .findViewById(R.id.type_normal_value);
        mail.setText("li@lei.cn");
        // "Back to home" also keeps the record, but opens no detail
        editor.findViewById(R.id.tv_other_title_config).performClick();
        dialogButton(R.id.tv_cancel);
        assertTrue(editor.isFinishing());
        assertTrue(generate.isFinishing());
        // The back-home button still stores the contact but starts nothing, and both screens
        // finish.
        assertNull(StartTest.nextStarted());

        ArrayList<String> texts = new ArrayList<>();
        for (BarInfo b : records()) {
            texts.add(b.orgString);
        }
        assertTrue(texts.toString(), texts.contains("9787111213826"));
        assertTrue(texts.contains("MECARD:N:Li Lei;TEL:13800000000;EMAIL:li@lei.cn;"));
        // One record per editor makes four in all, including the contact kept by the back-home
        // button.
        assertEquals(4, texts.size());
    }

    @Test
    public void contactRowsWriteTheirOwnTextAndADeletedRowIsLeftOut() throws Exception {
        Add1HistoryActivity editor = editor(generate(generateIntent()), R.id.code_contact);
        type(editor, R.id.addcontact_nameaa, "Li Lei");
        // Each pick adds one row. Two phone picks join the row the contact editor starts with,
        // making three, and two company picks make two.
        for (String row : new String[] {"电话", "电话", "公司", "公司"}) {
            editor.findViewById(R.id.addhis_addtype).performClick();
            pick(row);
        }
        ViewGroup phones = editor.findViewById(R.id.addhis_contact_phonelay);
        ViewGroup companies = editor.findViewById(R.id.addhis_contact_compantlay);
        for (int i = 0; i < 3; i++) {
            ((EditText) phones.getChildAt(i).findViewById(R.id.type_normal_value)).setText("1380000000" + i);
        }
        ((EditText) companies.getChildAt(0).findViewById(R.id.type_cmp_name)).setText("Acme");
        ((EditText) companies.getChildAt(1).findViewById(R.id.type_cmp_name)).setText("Bolt");
        // Deleting the third phone row drops its number. The remaining rows are written in order,
        // phones before companies.
        phones.getChildAt(2).findViewById(R.id.type_normal_del).performClick();
        assertEquals("MECARD:N:Li Lei;TEL:13800000000;TEL:13800000001;ORG:Acme;ORG:Bolt;",
                saveAndOpen(editor).orgString);
    }

    @Test
    public void wifiMarksInThePasswordAreEscaped() throws Exception {
        Add1HistoryActivity editor = editor(generate(generateIntent()), R.id.code_wifi);
        type(editor, R.id.addwifi_account, "home");
        type(editor, R.id.addwifi_password, "a;b:c");
        // Each ; and : in the password gets a backslash, and with no type picked the text ends in
        // T:WPA.
        assertEquals("WIFI:S:home;P:a\\;b\\:c;T:WPA;", saveAndOpen(editor).orgString);
    }

    @Test
    public void anEditedRecordIsUpdatedAlsoAfterRotation() throws Exception {
        // An existing record passed in EXTRA_VALUE opens the editor on it. After recreate, the
        // save updates the same id rather than inserting a second record.
        BarInfo info = EncodeTest.record("TEXT", "hello", "hello", "QR_CODE");
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), Add1HistoryActivity.class)
                .putExtra(Add1HistoryActivity.EXTRA_VALUE, info);
        ActivityController<Add1HistoryActivity> c = Robolectric.buildActivity(Add1HistoryActivity.class, edit).setup();
        c.recreate();
        type(c.get(), R.id.addhis_input, "hello again");
        assertEquals(info.id, saveAndOpen(c.get()).id);
        assertEquals(1, records().size());
        assertEquals("hello again", records().get(0).orgString);
    }

    @Test
    public void emptyOrIncompleteFieldsAreRefused() throws Exception {
        GenerateActivity generate = generate(generateIntent());
        Add1HistoryActivity editor = editor(generate, R.id.code_text);
        editor.findViewById(R.id.tv_other_title_config).performClick();
        // Empty text is refused with a toast, and the editor stays open.
        assertEquals("内容为空，未保存", ShadowToast.getTextOfLatestToast());
        // a plain text toast: from API 30 a wrapped toast view would show no text
        assertNull(ShadowToast.getLatestToast().getView());
        assertFalse(editor.isFinishing());

        editor = editor(generate, R.id.code_barcode);
        // Seven digits is below the eight-digit minimum, so a length toast shows. Clearing the
        // field then gives the empty toast, and unlike the text editor this one finishes.
        type(editor, R.id.addhis_barcode, "1234567");
        editor.findViewById(R.id.tv_other_title_config).performClick();
        assertEquals("条码长度不能少于8位", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        type(editor, R.id.addhis_barcode, "");
        editor.findViewById(R.id.tv_other_title_config).performClick();
        assertEquals("内容为空，未保存", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());

        editor = editor(generate, R.id.code_wifi);
        // Wi-Fi checks the network name first and then the password, each with its own toast.
        type(editor, R.id.addwifi_password, "secret");
        editor.findViewById(R.id.tv_other_title_config).performClick();
        assertEquals("网络名称不能为空", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.addwifi_account, "home");
        type(editor, R.id.addwifi_password, "");
        editor.findViewById(R.id.tv_other_title_config).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        editor = editor(generate, R.id.code_contact);
        // A contact with a name but no phone is refused.
        type(editor, R.id.addcontact_nameaa, "Li Lei");
        editor.findViewById(R.id.tv_other_title_config).performClick();
        assertEquals("姓名和电话不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // None of the refused saves stored a record or showed an AdDialog.
        assertEquals(0, records().size());
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.pridelin.barcode.dialog.AdDialog);
    }

    @Test
    public void aDraftComesBackAndTheDiscardPromptClearsIt() throws Exception {
        // a draft as MainShareActivity leaves it: the editor's type and its code text
        MyTool.setShareInt(RuntimeEnvironment.getApplication(), "share_addbacktype", 4);
        // With type 4 stored, tapping the text tile still opens the contact editor filled from the
        // draft. N:Han,Mei becomes the name "Mei Han", the two TEL entries make two phone rows,
        // and TIL fills the company title.
        MyTool.setShareString(RuntimeEnvironment.getApplication(), "share_add_value",
                "MECARD:N:Han,Mei;TEL:123456;TEL:654321;ORG:Acme;TIL:Boss;");
        GenerateActivity generate = generate(generateIntent());
        Add1HistoryActivity editor = editor(generate, R.id.code_text);
        assertEquals("联系人", ((TextView) editor.findViewById(R.id.tv_other_title_name)).getText().toString());
        assertEquals("Mei Han", ((EditText) editor.findViewById(R.id.addcontact_nameaa)).getText().toString());
        assertEquals(2, ((ViewGroup) editor.findViewById(R.id.addhis_contact_phonelay)).getChildCount());
        assertEquals("Boss", ((EditText) editor.findViewById(R.id.type_cmp_title)).getText().toString());

        type(editor, R.id.addcontact_nameaa, "Han Mei");
        // After the name is changed, back asks before leaving. Confirming finishes the editor and
        // sets share_addbacktype to -1.
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screen.texts().contains("放弃当前编辑的内容吗？"));
        Screen.find("usrconfirm_confirm").performClick();
        assertTrue(editor.isFinishing());
        assertEquals(-1, MyTool.getShareInt(editor, "share_addbacktype", 0));

        editor = editor(generate, R.id.code_sms);
        assertEquals("短信", ((TextView) editor.findViewById(R.id.tv_other_title_name)).getText().toString());
        // A fresh editor with nothing typed closes on back without the prompt.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
