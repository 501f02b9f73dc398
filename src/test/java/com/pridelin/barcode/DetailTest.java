/*
 * Opens the detail screen for each kind of record in the ways the app does: typed on the manual
 * entry screen, stored as the scanner stores it, or opened from the records page. It then checks
 * the fields shown, the product lookups sent to the local backend and the actions in the more
 * menu. waitFor() pumps the main looper, because lookups finish on other threads. The
 * DeviceNetwork shadow decides whether the service reports a network address, which lets one test
 * run offline without stopping the backend. The update bean is cleared before and after each test,
 * so its auditing flag never leaks between tests.
 */
package com.pridelin.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.tools.MyTool;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.pridelin.barcode.base.update.UpdateBean;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.receiver.TestService;
import com.pridelin.barcode.ui.ad.AdActivity_;
import com.pridelin.barcode.ui.detail.DetailActivity;
import com.pridelin.barcode.ui.detail.DetailActivity_;
import com.pridelin.barcode.ui.splash.Constants;
import com.pridelin.barcode.ui.taobao.TaobaoActivity_;
import com.zhpan.bannerview.BannerViewPager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The detail screen of each kind of record, its lookups and its actions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailTest.DeviceNetwork.class, instrumentedPackages = "com.pridelin.barcode.receiver")
public class DetailTest {

    /**
     * The emulated device's address: the app asks for the host's interfaces, which may be
     * loopback only; the backend answers on loopback anyway.
     */
    @Implements(TestService.class)
    public static class DeviceNetwork extends org.robolectric.shadows.ShadowService {
        static String address = "10.0.2.15";

        /**
         * Replaces the static TestService.getLocalIpAddress, so the address comes from this field
         * instead of the host's interfaces.
         */
        @Implementation
        protected static String getLocalIpAddress() {
            return address;
        }
    }

    @Before
    public void backend() throws Exception {
        // Restores the online address in case the previous test set it to null.
        DeviceNetwork.address = "10.0.2.15";
        // A leftover auditing bean would hide the share action in tests that expect it.
        Constants.setUpdateBean(null);
        backend.BackendServer.start();
        backend.BackendServer.clearRequests();
    }

    @After
    public void reset() {
        // Clears the bean again after each test, so a bean set here cannot reach other test
        // classes.
        Constants.setUpdateBean(null);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times with 100 ms sleeps; the idle comes first, so work already posted
        // can finish before the test sleeps.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // One last idle lets work posted during the final sleep run before the condition is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A code typed on the manual entry screen: the detail screen it starts. */
    static Intent typed(String code) {
        // setup() builds the entry screen, and the typed code goes into its field before confirm
        // is clicked.
        ManualInputActivity input = Robolectric.buildActivity(ManualInputActivity.class).setup().get();
        ((EditText) input.findViewById(R.id.manual_input)).setText(code);
        // Confirming starts the detail screen, whose intent the application records and the next
        // line reads.
        input.findViewById(R.id.manual_confirm).performClick();
        return started();
    }

    /** A decoded code stored as the scanner stores it. */
    static BarInfo scanned(String raw) {
        // A plain activity is enough as the host the result handler needs.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The decoded text goes through ZXing's result handler, so it is classified by the
        // handler's type rules.
        ResultHandler handler = ResultHandlerFactory.makeResultHandler(host, new Result(raw, null, null, BarcodeFormat.QR_CODE));
        BarInfo info = new BarInfo();
        // The display contents and the parsed type are stored the way the scanner stores them,
        // with the raw text kept as orgString.
        info.barcodeString = handler.getDisplayContents().toString();
        info.typeString = handler.getType().toString();
        info.formatTypeString = BarcodeFormat.QR_CODE.toString();
        info.time = System.currentTimeMillis();
        info.orgString = raw;
        // addHistory returns the stored record with its id, which later reads use.
        return new DbFun(host).addHistory(host, info, null);
    }

    /** Opens a record as the records page does. */
    static Intent fromRecords(BarInfo info) {
        Activity records = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 100 and false are the arguments the records page passes to launch.
        DetailActivity.launch(records, info, 100, false);
        return shadowOf(records).getNextStartedActivity();
    }

    static DetailActivity_ open(Intent intent) throws InterruptedException {
        return opened(intent).get();
    }

    static ActivityController<DetailActivity_> opened(Intent intent) throws InterruptedException {
        // The intent must target the generated DetailActivity_ class, or the detail screen would
        // not be built.
        assertEquals(DetailActivity_.class.getName(), intent.getComponent().getClassName());
        ActivityController<DetailActivity_> detail = Robolectric.buildActivity(DetailActivity_.class, intent).setup();
        // The screen counts as loaded once its main container has children, i.e. once the content
        // for the record has been added.
        waitFor(() -> ((android.view.ViewGroup) detail.get().findViewById(R.id.llDetailMain)).getChildCount() > 0);
        return detail;
    }

    /** The text of a view, "" while the screen has no such view (e.g. while it reloads). */
    static String text(Activity a, int id) {
        TextView view = a.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    static BarInfo stored(long id) {
        return new DbFun(RuntimeEnvironment.getApplication()).selectAll("" + id).get(0);
    }

    /** The stored record that a detail screen shows. */
    static BarInfo record(Activity detail) {
        // The id comes from the "extra_info" extra, but the record is read again from the
        // database, so the checks see what was saved.
        return stored(detail.getIntent().<BarInfo>getParcelableExtra("extra_info").id);
    }

    static void action(DetailActivity_ detail, String idName) {
        // The actions live in the more menu, which has to be opened first.
        detail.findViewById(R.id.iv_more).performClick();
        // Screen.find looks the action up by its id name.
        Screen.find(idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void productShowsItsLookupAndTaobaoAndIsNotAskedAgain() throws Exception {
        DetailActivity_ detail = open(typed("6901234567892"));
        waitFor(() -> detail.findViewById(R.id.llTaobao).isShown());
        assertEquals("示例矿泉水 550ml", text(detail, R.id.product_title));
        assertEquals("2", text(detail, R.id.product_price));
        assertEquals("中国", text(detail, R.id.product_from));
        // Exactly one lookup request was sent, and it carried the typed barcode.
        assertEquals(1, backend.BackendServer.requests("/qrcode/bc/").size());
        assertEquals("6901234567892", backend.BackendServer.lookedUpBarcode(backend.BackendServer.requests("/qrcode/bc/").get(0)));
        // The lookup must go over a secure connection.
        assertTrue(backend.BackendServer.requests("/qrcode/bc/").get(0).secure);
        // The list of related products appears once the lookup has been answered.
        assertTrue(Screen.texts().contains("示例矿泉水 1号"));
        // The more link stays hidden for this product.
        assertEquals(View.GONE, detail.findViewById(R.id.tvTaobaoMore).getVisibility());
        BannerViewPager<?, ?> banner = detail.findViewById(R.id.mBannerViewPager);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(1, banner.getData().size());

        BarInfo record = record(detail);
        assertEquals("示例矿泉水 550ml", record.displayString);
        // The price shown as "2" is stored with two decimals.
        assertEquals("2.00", record.priceString);
        DetailActivity_ again = open(fromRecords(record));
        assertEquals("示例矿泉水 550ml", text(again, R.id.product_title));
        // Reopening the stored record sends no new request, because the stored product data is
        // used instead.
        assertEquals(1, backend.BackendServer.requests("/qrcode/bc/").size());
    }

    @Test
    public void lookupWithoutPriceIsKeptADayAndMoreTaobaoOpensTheList() throws Exception {
        DetailActivity_ detail = open(typed("6920000000043"));
        waitFor(() -> detail.findViewById(R.id.tvTaobaoMore).isShown());
        assertEquals("示例 抽纸", text(detail, R.id.product_title));
        BarInfo record = record(detail);
        // A lookup without a price still stores a lookup time, which makes it expire later.
        assertTrue(record.productTime > 0);

        open(fromRecords(record));
        assertEquals(1, backend.BackendServer.requests("/qrcode/bc/").size());
        // 86400000 ms is one day; taking off a day plus one second makes the stored lookup older
        // than a day.
        record.productTime -= 86400000 + 1000;
        new DbFun(detail).updateItem(record);
        open(fromRecords(record));
        // The stale record is looked up again, so the request count goes from 1 to 2.
        assertEquals(2, backend.BackendServer.requests("/qrcode/bc/").size());

        ((android.view.ViewGroup) detail.findViewById(R.id.llTaobaoMain)).getChildAt(1).findViewById(R.id.btnLook).performClick();
        // Look on a related item opens its item address directly.
        assertEquals("http://app.example/qrcode/fi/item?id=2", started().getDataString());
        detail.findViewById(R.id.tvTaobaoMore).performClick();
        Intent more = started();
        assertEquals(TaobaoActivity_.class.getName(), more.getComponent().getClassName());
        TaobaoActivity_ list = Robolectric.buildActivity(TaobaoActivity_.class, more).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The full list screen shows 23 items for this search.
        assertEquals(23, ((ListView) list.findViewById(R.id.lvTaobao)).getAdapter().getCount());
        assertEquals("淘宝相关商品", text(list, R.id.tv_other_title_name));
    }

    @Test
    public void unknownCodesFallBackToTheCountryTableAndSearch() throws Exception {
        // This code gets no product answer, so only the origin is shown, and it carries the
        // country label.
        DetailActivity_ detail = open(typed("4901234567894"));
        waitFor(() -> detail.findViewById(R.id.btSearch).isShown());
        assertEquals("国家/地区：", text(detail, R.id.product_fromtag));
        assertEquals("日本", text(detail, R.id.product_from));
        detail.findViewById(R.id.btSearch).performClick();
        Intent search = started();
        assertEquals(AdActivity_.class.getName(), search.getComponent().getClassName());
        // The search screen gets the code itself as its "url" extra.
        assertEquals("4901234567894", search.getStringExtra("url"));
        // isAd defaults to true here, so only an explicit false passes this check.
        assertFalse(search.getBooleanExtra("isAd", true));
        assertEquals("搜索", text(Robolectric.buildActivity(AdActivity_.class, search).setup().get(), R.id.tv_other_title_name));

        DetailActivity_ book = open(typed("9787111000020"));
        // This code gets neither product data nor a country, so the no-information text is shown.
        waitFor(() -> book.findViewById(R.id.tvDetailNull).isShown() && text(book, R.id.tvDetailNull).equals("暂未查到相关信息"));

        // With no address the screen reports no network and sends no lookup at all.
        DeviceNetwork.address = null;
        backend.BackendServer.clearRequests();
        DetailActivity_ offline = open(typed("6920000000029"));
        waitFor(() -> text(offline, R.id.tvDetailNull).equals("网络未连接，请检查网络设置"));
        // The request log was cleared just before, so any lookup would show up here.
        assertTrue(backend.BackendServer.requests("/qrcode/bc/").isEmpty());
    }

    @Test
    public void unreachableServerOffersARefresh() throws Exception {
        // With the backend stopped the lookup fails, which is a different message from being
        // offline.
        backend.BackendServer.stop();
        DetailActivity_ detail = open(typed("6920000000012"));
        // The refresh button is expected to appear with the failure message.
        waitFor(() -> text(detail, R.id.tvDetailNull).equals("网络不给力，请稍后重试"));
        backend.BackendServer.start();
        waitFor(() -> detail.findViewById(R.id.BtnDetailRefresh).isShown());
        // Refresh repeats the lookup against the restarted backend and fills the product fields.
        detail.findViewById(R.id.BtnDetailRefresh).performClick();
        waitFor(() -> text(detail, R.id.product_title).equals("示例全麦面包 400g"));
    }

    @Test
    public void eachKindShowsItsFields() throws Exception {
        // Each scanned string is parsed into its kind, and the test joins the shown fields with
        // spaces to compare them in one assertion.
        DetailActivity_ d = open(fromRecords(scanned("WIFI:S:home;T:WPA;P:secret;;")));
        assertEquals("home secret WPA", text(d, R.id.wifi_account) + " " + text(d, R.id.wifi_psd) + " " + text(d, R.id.wifi_type));
        d = open(fromRecords(scanned("SMSTO:10086:hello")));
        assertEquals("10086 hello", text(d, R.id.sms_number) + " " + text(d, R.id.sms_content));
        d = open(fromRecords(scanned("MECARD:N:Li Lei;TEL:13800138000;EMAIL:li@example.com;;")));
        assertEquals("Li Lei 13800138000 li@example.com", text(d, R.id.contact_name) + " " + text(d, R.id.contact_phone) + " " + text(d, R.id.contact_email));
        // A contact without an address keeps the address row hidden.
        assertFalse(d.findViewById(R.id.contact_address).isShown());
        d = open(fromRecords(scanned("01,10,044001900111,12345678,100.00,20200101,abcd,1234")));
        assertEquals("044001900111 12345678 100.00 1234", text(d, R.id.bill_code) + " " + text(d, R.id.bill_number) + " " + text(d, R.id.bill_money) + " " + text(d, R.id.bill_contact));
        // A 144-character string of digits is treated as a train ticket; only its number field is
        // checked.
        d = open(fromRecords(scanned("00123456" + "0".repeat(136))));
        assertEquals("123456", text(d, R.id.train_number));

        DetailActivity_ mail = open(fromRecords(scanned("hello world")));
        // Tapping the content copies plain text to the clipboard.
        mail.findViewById(R.id.at_context).performClick();
        ClipboardManager clip = (ClipboardManager) mail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello world", clip.getPrimaryClip().getItemAt(0).getText().toString());
        DetailActivity_ link = open(fromRecords(scanned("http://www.example.com/a")));
        assertEquals("链接", text(link, R.id.tv_other_type));
        link.findViewById(R.id.at_context).performClick();
        // For a link, the same tap opens the address.
        assertEquals("http://www.example.com/a", started().getDataString());
    }

    @Test
    public void actionsChangeTheRecordAndStartTheirScreens() throws Exception {
        BarInfo info = scanned("http://www.example.com/a");
        DetailActivity_ detail = open(fromRecords(info));

        // Favouriting writes "1" into the stored record at once.
        action(detail, "llCollect");
        assertEquals("1", stored(info.id).isFavorite);
        detail.findViewById(R.id.iv_more).performClick();
        // The menu label flips to the cancel-favourite text once the record is a favourite.
        assertEquals("取消收藏", ((TextView) Screen.find("tvCollect")).getText().toString());
        Screen.find("llCopy").performClick();
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.example.com/a", clip.getPrimaryClip().getItemAt(0).getText().toString());

        action(detail, "llSave");
        // Saving writes the content as a UTF-8 text file in the barcode folder under the save
        // path.
        File[] saved = new File(MyTool.getSavePath(), "barcode").listFiles((d, n) -> n.endsWith(".txt"));
        assertEquals(1, saved.length);
        assertEquals("http://www.example.com/a", new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));

        action(detail, "llShare");
        Intent share = started();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("http://www.example.com/a", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        action(detail, "llLink");
        assertEquals("http://www.example.com/a", started().getDataString());

        action(detail, "llCode");
        // Making a code starts the code screen for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult code = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(EncodeActivity.class.getName(), code.intent.getComponent().getClassName());
        // The result must come back with request code 111, or it would not be handled as the code
        // screen's answer.
        assertEquals(111, code.requestCode);
        // A "result_encode" extra with RESULT_OK is the answer the detail screen expects from the
        // code screen.
        shadowOf(detail).receiveResult(code.intent, Activity.RESULT_OK, new Intent().putExtra("result_encode", "7"));
        // The detail screen passes RESULT_OK on to its own caller.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        action(detail, "llDel");
        // Deleting asks for confirmation first, and the record goes only after it is confirmed.
        Screen.find("usrconfirm_confirm").performClick();
        assertTrue(detail.isFinishing());
        // After deletion selectAll returns null for the id, not an empty list.
        assertNull(new DbFun(detail).selectAll("" + info.id));
    }

    @Test
    public void contactAndWifiActOnTheContentAndAuditingHidesShare() throws Exception {
        action(open(fromRecords(scanned("MECARD:N:Li Lei;TEL:13800138000;;"))), "llContact");
        Intent contact = started();
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.getAction());
        assertEquals("Li Lei", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));

        action(open(fromRecords(scanned("WIFI:S:home;T:WPA;P:secret;;"))), "llWifi");
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The network is saved with its SSID in double quotes, the form WifiConfiguration uses for
        // text names.
        assertEquals("\"home\"", wifi.getConfiguredNetworks().get(0).SSID);

        UpdateBean auditing = new UpdateBean();
        auditing.auditing = true;
        // Setting the auditing flag on the update bean changes which actions the menu offers.
        Constants.setUpdateBean(auditing);
        open(fromRecords(scanned("hello"))).findViewById(R.id.iv_more).performClick();
        assertNotNull(Screen.find("llCopy"));
        // While auditing, copy is still offered but the share action is left out.
        assertNull(Screen.find("llShare"));
    }
}
