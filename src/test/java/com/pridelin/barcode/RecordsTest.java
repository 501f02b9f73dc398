/*
 * Tests the records tab of MainActivity with records written through DbFun.addHistory. Their times
 * are offset from now, which fixes their order on the page. tap and withText find a visible label
 * in the topmost window and click its nearest clickable ancestor. started drains started intents
 * until one matches, and exported reads the single file an export wrote. list forces a layout so
 * the RecyclerView has rows. freshProcess clears two static caches before each test so no state
 * carries over. The tests cover ordering, the type filter, search, favourites, row prices,
 * multi-select copy, share and delete, totals and exports, opening a detail screen, live refresh
 * and database upgrades.
 */
package com.pridelin.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.livedatabus.LiveDataBus;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.ui.detail.DetailActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The records page of MainActivity, with records made as the scan code makes them. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /** A record saved the way CaptureActivityNew saves a scan, made `ago` ms before now. */
    static BarInfo record(String type, String text, long ago) {
        Application app = RuntimeEnvironment.getApplication();
        BarInfo info = new BarInfo();
        info.barcodeString = text;
        info.orgString = text;
        info.typeString = type;
        info.formatTypeString = "QR_CODE";
        // A larger ago gives an older time, so ago 1000 lists above 2000, which lists above 3000.
        info.time = System.currentTimeMillis() - ago;
        // Returns the BarInfo that addHistory gives back. Tests change its fields and pass it to
        // updateItem to edit the stored row.
        return new DbFun(app).addHistory(app, info, null);
    }

    static List<BarInfo> stored() {
        List<BarInfo> all = new DbFun(RuntimeEnvironment.getApplication()).selectAll(null);
        // A null from selectAll becomes an empty list, so callers can take size() of an empty
        // table.
        return all == null ? new ArrayList<>() : all;
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so posted UI updates land before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row of the topmost window (menu, dialog) that shows this text. */
    static void tap(String text) {
        List<View> roots = Screen.roots();
        // Walks the roots from the last one backward, so a menu or dialog shown later wins over
        // the page beneath it that shows the same text.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = withText(roots.get(i), text);
            if (v != null) {
                // The matching label is often not clickable itself, so the click goes to its
                // nearest clickable ancestor, such as the row that holds it.
                while (!v.isClickable()) {
                    v = (View) v.getParent();
                }
                v.performClick();
                idle();
                return;
            }
        }
        fail("nothing shows " + text);
    }

    private static View withText(View v, String text) {
        // A hidden view and its whole subtree are skipped, so text in a collapsed or gone view
        // never matches.
        if (!v.isShown()) {
            return null;
        }
        // Matches the whole text exactly; "hel" does not match "hello".
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth-first search in child order; the first match wins.
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The intent the activity started with this component class or action, skipping any others. */
    static Intent started(android.app.Activity activity, String classOrAction) {
        // Each call removes an intent from the queue, so intents skipped here are gone for later
        // calls. Returns null once the queue is empty.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // && binds tighter than ||, so the class-name check runs only when the intent has a
            // component.
            if (classOrAction.equals(i.getAction())
                    || i.getComponent() != null && classOrAction.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    static String clipboard(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The one file of this kind that the exports wrote, without a .csv file's byte order mark. */
    static String exported(String ext) throws Exception {
        // Looks in the barcode folder of external storage. Exactly one file per extension must
        // exist, so a test can export each kind only once.
        File[] files = new File(Environment.getExternalStorageDirectory(), "barcode").listFiles((d, n) -> n.endsWith(ext));
        assertEquals(1, files.length);
        // The byte order mark is removed so assertions can start with the header text.
        return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).replace("\uFEFF", "");
    }

    /**
     * Each test is a fresh process: the bus keeps its last values and AndroidViewModelFactory its
     * first Application in statics, which Robolectric does not reset between tests.
     */
    @Before
    public void freshProcess() throws Exception {
        // Clearing the bus map drops the last values it holds, so a new page does not replay an
        // event from an earlier test.
        Field bus = LiveDataBus.class.getDeclaredField("bus");
        bus.setAccessible(true);
        ((Map<?, ?>) bus.get(LiveDataBus.getInstance())).clear();
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // A null sInstance makes the factory be created again with this test's Application.
        factory.set(null, null);
    }

    private MainActivity main;

    /** MainActivity as the splash screen starts it, on the records tab. */
    private void openRecords() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the records tab; the idle lets the page load its list.
        main.findViewById(R.id.rl_record).performClick();
        idle();
    }

    private RecyclerView list() {
        RecyclerView rv = main.findViewById(R.id.rv_record);
        // RecyclerView adds no child views until it is measured and laid out. A 1080×1920 pass
        // creates the rows that fit, and only those are read by shown and row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** The codes the page shows, top to bottom. */
    private List<String> shown() {
        List<String> out = new ArrayList<>();
        RecyclerView rv = list();
        // A list that is not visible counts as showing nothing.
        for (int i = 0; rv.getVisibility() == View.VISIBLE && i < rv.getChildCount(); i++) {
            TextView desc = rv.getChildAt(i).findViewById(R.id.hitem_desc);
            if (desc != null) {
                out.add(desc.getText().toString());
            }
        }
        return out;
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition finds only rows that are laid out, so list() runs
        // first.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String title() {
        View bar = main.findViewById(R.id.rl_record_select_title);
        // Returns "" while the selection bar is hidden; the tests use that to mean selection mode
        // is off.
        return bar.getVisibility() == View.VISIBLE ? ((TextView) main.findViewById(R.id.tv_select_title)).getText().toString() : "";
    }

    private void typeFilter(String label) {
        ((View) main.findViewById(R.id.tv_type_name).getParent()).performClick();
        idle();
        tap(label);
    }

    @Test
    public void listsNewestFirstAndTypeSearchFavouritesNarrowIt() {
        record("URI", "http://a.example/1", 3000);
        record("PRODUCT", "6901234567892", 1000);
        record("TEXT", "hello", 2000);
        openRecords();
        // Ages 1000, 2000 and 3000 give the product first, then hello, then the URL.
        assertEquals(Arrays.asList("6901234567892", "hello", "http://a.example/1"), shown());

        typeFilter("商品");
        assertEquals(Arrays.asList("6901234567892"), shown());
        typeFilter("全部");
        assertEquals(3, shown().size());

        main.findViewById(R.id.iv_search).performClick();
        idle();
        ((EditText) main.findViewById(R.id.manual_input)).setText("hel");
        idle();
        assertEquals(Arrays.asList("hello"), shown());
        // Cancel closes the search and brings back all three records.
        tap("取消");
        assertEquals(3, shown().size());

        // Row 2 is the oldest record, the URL. Its favourite flag is stored as "1".
        row(2).findViewById(R.id.hitem_favorite).performClick();
        idle();
        assertEquals("1", new DbFun(main).selectAll("barcode='http://a.example/1'").get(0).isFavorite);
        // The favourite button narrows the list to favourites until cancel is tapped.
        main.findViewById(R.id.iv_favorite).performClick();
        idle();
        assertEquals(Arrays.asList("http://a.example/1"), shown());
        tap("取消");
        assertEquals(3, shown().size());
    }

    /** A row reused for a bill after a priced product shows no price. */
    @Test
    public void billRowAfterAPricedProductShowsNoPrice() {
        BarInfo tea = record("PRODUCT", "6901234567892", 1000);
        tea.priceString = "10.00";
        new DbFun(RuntimeEnvironment.getApplication()).updateItem(tea);
        record("Bill", "01,10,044001900111,12345678,100.00,20200101,abcd,1234", 2000);
        openRecords();
        typeFilter("商品");
        // The product row shows its price "10.00" in the shorter form "10" after the label.
        assertEquals("参考价：10", ((TextView) row(0).findViewById(R.id.tv_price)).getText().toString());
        typeFilter("发票");
        assertEquals("发票", ((TextView) row(0).findViewById(R.id.hitem_type)).getText().toString());
        // After the filter change, row 0 now shows the bill. Its price text must be empty, not the
        // product's price left in the row.
        assertEquals("", ((TextView) row(0).findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void multiSelectCopiesSharesSelectsAllAndDeletes() {
        record("URI", "http://a.example/1", 3000);
        record("TEXT", "hello", 2000);
        record("TEXT", "third", 1000);
        openRecords();
        // A long click turns on selection mode with that row selected and hides the tab bar; each
        // later plain click adds a row.
        row(1).performLongClick();
        idle();
        assertEquals("已选择1项", title());
        assertEquals(View.GONE, main.findViewById(R.id.ll_tab).getVisibility());
        row(2).performClick();
        idle();
        assertEquals("已选择2项", title());

        main.findViewById(R.id.selectbase_copy).performClick();
        idle();
        // Copy lists the selected records in row order, numbered, with the type label before each
        // text and a blank line after each.
        assertEquals("1.文本: hello\n\n2.网址: http://a.example/1\n\n", clipboard(main));
        main.findViewById(R.id.selectbase_share).performClick();
        idle();
        // Share starts a chooser that wraps the send intent. started skips any other intents
        // started before it.
        Intent send = started(main, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(clipboard(main), send.getStringExtra(Intent.EXTRA_TEXT));

        // Back leaves selection mode and shows the tab bar again.
        main.onBackPressed();
        idle();
        assertEquals("", title());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_tab).getVisibility());

        row(0).performLongClick();
        main.findViewById(R.id.selectbase_selectAll).performClick();
        idle();
        assertEquals("已选择3项", title());
        main.findViewById(R.id.selectbase_del).performClick();
        idle();
        // The first delete is canceled in its dialog, so all three records stay; the second one is
        // confirmed and removes them all.
        tap("取消");
        assertEquals(3, stored().size());
        main.findViewById(R.id.selectbase_del).performClick();
        idle();
        tap("确定");
        assertEquals(0, stored().size());
        assertEquals("", title());
    }

    @Test
    public void moreMenuTotalsProductsAndExportsTheSelection() throws Exception {
        // Ages put the note in row 0, the book in row 1 and the tea in row 2. The clicks below
        // select the book and the tea.
        BarInfo tea = record("PRODUCT", "6901234567892", 3000);
        tea.displayString = "Tea";
        tea.mypriceString = "2.5";
        tea.count = 3;
        new DbFun(RuntimeEnvironment.getApplication()).updateItem(tea);
        BarInfo book = record("ISBN", "9787111111111", 2000);
        book.priceString = "10.00";
        new DbFun(RuntimeEnvironment.getApplication()).updateItem(book);
        record("TEXT", "note", 1000);
        openRecords();
        row(1).performLongClick();
        row(2).performClick();
        idle();

        main.findViewById(R.id.selectbase_more).performClick();
        idle();
        tap("计算总价");
        Intent total = started(main, TotalPriceActivity.class.getName());
        Robolectric.buildActivity(TotalPriceActivity.class, total).setup();
        // The total is the book's 10.00 × 1 plus the tea's 2.5 × 3, that is 10 + 7.5 = 17.50.
        assertTrue(Screen.texts().contains("合计：17.50元"));

        main.findViewById(R.id.selectbase_more).performClick();
        idle();
        tap("导出Excel");
        String csv = exported(".csv");
        // The header comes first, then rows in list order. The book has only its price 10.00 and
        // count 1, and the tea has its name, my price 2.5 and count 3.
        assertTrue(csv, csv.startsWith("名称,条码,参考价,我的价格,数量,产地/出版社,生产商/作者,时间\n"
                + ",9787111111111,10.00,,1,,,"));
        assertTrue(csv, csv.contains("\nTea,6901234567892,,2.5,3,,,"));
        main.findViewById(R.id.selectbase_more).performClick();
        idle();
        tap("导出TXT");
        // The text export shows one block per record: number, type label, name or code, then the
        // price line, with my price followed by × count.
        assertEquals("1.图书: 9787111111111\n参考价：10\n\n2.商品: Tea\n6901234567892\n我的价格：2.5 x 3\n\n", exported(".txt"));

        // Adding the note, a TEXT record, makes the selection invalid for a total. A toast appears
        // and no total screen starts.
        row(0).performClick();
        main.findViewById(R.id.selectbase_more).performClick();
        idle();
        tap("计算总价");
        assertNull(started(main, TotalPriceActivity.class.getName()));
        assertEquals("只能选择商品或图书记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOpensDetailAndANewRecordShowsOnTop() {
        record("TEXT", "hello", 2000);
        record("PRODUCT", "6901234567892", 1000);
        openRecords();
        typeFilter("文本");
        // With that filter on, row 0 is hello. The detail intent carries its BarInfo under
        // "extra_info".
        row(0).performClick();
        Intent detail = started(main, DetailActivity_.class.getName());
        assertEquals("hello", detail.<BarInfo>getParcelableExtra("extra_info").barcodeString);

        record("URI", "http://new.example", 0);
        // The new row is written directly and the page is told through the bus key
        // "add_new_record". It reloads with the newest record on top and the filter reset to the
        // all entry.
        LiveDataBus.getInstance().with("add_new_record", boolean.class).setValue(true);
        idle();
        assertEquals(Arrays.asList("http://new.example", "6901234567892", "hello"), shown());
        assertEquals("全部", ((TextView) main.findViewById(R.id.tv_type_name)).getText().toString());
    }

    /** DBOpenHelper.onUpgrade: a version 7 database keeps its records, a version 5 one starts over. */
    @Test
    public void olderDatabasesUpgradeToVersion8() {
        Application app = RuntimeEnvironment.getApplication();
        String historyTableV7 = "CREATE TABLE history (id integer primary key autoincrement, displayname TEXT, barcode TEXT, "
                + "org_barcode TEXT, type TEXT, format TEXT, support TEXT, price TEXT, myprice TEXT, count INTEGER, "
                + "time INTEGER, favorite TEXT, othername TEXT, productfrom TEXT, addtionid TEXT)";
        // For each version, the database file is deleted and rebuilt by hand at that version with
        // one old row. Then record() opens it through DbFun, which runs the upgrade before
        // inserting the new row.
        for (int version : new int[]{7, 5}) {
            app.deleteDatabase("BARCODE");
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("BARCODE"), null);
            db.execSQL(historyTableV7);
            db.execSQL("CREATE TABLE addtiontb (id integer primary key autoincrement, backcolor INTEGER, "
                    + "forcolor INTEGER, customlogo TEXT, logoname TEXT, title TEXT)");
            db.execSQL("INSERT INTO history (barcode, org_barcode, type, time) VALUES ('old', 'old', 'TEXT', 1)");
            db.setVersion(version);
            db.close();
            record("TEXT", "new", 0);
            // Version 7 keeps the old row, giving 2 records; version 5 is rebuilt empty, leaving
            // only the new one.
            assertEquals(version == 7 ? 2 : 1, stored().size());
        }
    }
}
