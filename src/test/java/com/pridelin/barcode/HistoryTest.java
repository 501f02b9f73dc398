/*
 * Drives the scan-history screen through Robolectric, reaching it the way a user does, from the
 * Settings history tab. Records are written with RecordsTest.record before open() builds the
 * activity, and the assertions then read the list adapter, the database and the intents the screen
 * starts. The tests cover the type filter, the search and favourites views, multi-select actions
 * (total price, CSV export, copy, share, delete), the order in which back closes each mode, and
 * the bottom tabs. Shared helpers come from RecordsTest.
 */
package com.pridelin.barcode;

import static com.pridelin.barcode.RecordsTest.clipboard;
import static com.pridelin.barcode.RecordsTest.exported;
import static com.pridelin.barcode.RecordsTest.idle;
import static com.pridelin.barcode.RecordsTest.record;
import static com.pridelin.barcode.RecordsTest.started;
import static com.pridelin.barcode.RecordsTest.stored;
import static com.pridelin.barcode.RecordsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.ui.detail.DetailActivity_;
import com.pridelin.barcode.ui.discover.DiscoverActivity_;
import com.pridelin.barcode.ui.set.SettingActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** HistoryActivity, reached from the Settings screen's history tab. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Set by open(); every other helper reads it, so each test must call open() first.
     */
    private HistoryActivity history;

    /**
     * Builds the activity from the intent Settings actually starts, so any extras that Settings
     * passes reach HistoryActivity as they would in the app.
     */
    private void open() {
        SettingActivity_ settings = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        settings.findViewById(R.id.llMainHistory).performClick();
        Intent intent = started(settings, HistoryActivity.class.getName());
        history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    private ListView list() {
        return history.findViewById(R.id.history_list);
    }

    /**
     * Returns the barcodes in adapter order, which is the order the list shows; it is read fresh
     * each time, so it follows any filter, search or favourites view.
     */
    private List<String> shown() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            out.add(((BarInfo) list().getAdapter().getItem(i)).barcodeString);
        }
        return out;
    }

    /**
     * Idles after the click so that work the handler posts has run before the next assertion.
     */
    private void click(int id) {
        history.findViewById(id).performClick();
        idle();
    }

    /**
     * Sends the key through onKeyDown, the path the screen uses to close its modes one at a time.
     */
    private void back() {
        history.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private String text(int id) {
        return ((TextView) history.findViewById(id)).getText().toString();
    }

    @Test
    public void listsNewestFirstAndTypeSearchFavouritesNarrowIt() {
        // The list is ordered by record's third argument, lowest first: 1000, 2000, 3000 give the
        // product, the text and then the URI.
        record("URI", "http://a.example/1", 3000);
        record("PRODUCT", "6901234567892", 1000);
        record("TEXT", "hello", 2000);
        open();
        assertEquals(Arrays.asList("6901234567892", "hello", "http://a.example/1"), shown());

        // The type menu entry 商品 keeps only PRODUCT records.
        click(R.id.history_typelayout);
        tap("商品");
        assertEquals(Arrays.asList("6901234567892"), shown());
        // The search matches "hel" against all records, not only the filtered product, and back
        // restores the product filter that was active before the search.
        click(R.id.history_gosearch);
        ((TextView) history.findViewById(R.id.history_searchcontent)).setText("hel");
        assertEquals(Arrays.asList("hello"), shown());
        back();
        assertEquals(Arrays.asList("6901234567892"), shown());
        click(R.id.history_typelayout);
        tap("全部");
        assertEquals(3, shown().size());

        // getView(2, …) binds a new row to the URI record; clicking its star writes isFavorite "1"
        // to the database.
        list().getAdapter().getView(2, null, list()).findViewById(R.id.hitem_favorite).performClick();
        assertEquals("1", new DbFun(history).selectAll("barcode='http://a.example/1'").get(0).isFavorite);
        click(R.id.history_gofavorite);
        assertEquals(Arrays.asList("http://a.example/1"), shown());
        assertEquals("1", text(R.id.history_favoritecount));
        back();
        assertEquals(3, shown().size());

        // Position 1 is "hello", which goes to the detail screen as a parcelable under
        // "extra_info".
        list().performItemClick(null, 1, 1);
        Intent detail = started(history, DetailActivity_.class.getName());
        assertEquals("hello", detail.<BarInfo>getParcelableExtra("extra_info").barcodeString);
    }

    /** Back from a detail screen, the search list still matches the search text. */
    @Test
    public void searchListStaysAfterResume() {
        record("TEXT", "hello", 1000);
        record("URI", "http://a.example/1", 2000);
        open();
        click(R.id.history_gosearch);
        ((TextView) history.findViewById(R.id.history_searchcontent)).setText("hel");
        // Opening an item and then calling onResume mimics a return from the detail screen; the
        // list must still be narrowed to the search text, not reloaded in full.
        list().performItemClick(null, 0, 0);
        history.onResume();
        assertEquals(Arrays.asList("hello"), shown());
    }

    @Test
    public void multiSelectCopySharesMoreMenuDeleteAndBackOrder() throws Exception {
        // The product gets price "4" and count 2, giving 4 × 2 = 8 in the total and the 4,2
        // columns in the CSV.
        BarInfo tea = record("PRODUCT", "6901234567892", 3000);
        tea.mypriceString = "4";
        tea.count = 2;
        new DbFun(RuntimeEnvironment.getApplication()).updateItem(tea);
        record("ISBN", "9787111111111", 2000);
        record("TEXT", "note", 1000);
        open();
        // Rows are note(0), ISBN(1), tea(2); the long click starts selection on the ISBN row, and
        // the next click adds tea.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, 1, 1);
        list().performItemClick(null, 2, 2);
        assertEquals("已选择2项", text(R.id.select_checkedcount));

        click(R.id.selectbase_more);
        tap("计算总价");
        Intent total = started(history, TotalPriceActivity.class.getName());
        Robolectric.buildActivity(TotalPriceActivity.class, total).setup();
        assertTrue(Screen.texts().contains("合计：8元"));
        click(R.id.selectbase_more);
        tap("导出Excel");
        // The ISBN row has no price and a count of 1; the product row carries price 4 and count 2.
        assertTrue(exported(".csv").contains("\n,9787111111111,,,1,,,"));
        assertTrue(exported(".csv").contains("\n,6901234567892,,4,2,,,"));

        // Adding the TEXT row at position 0 makes three selected rows, and copy lists them in list
        // order with their type labels and the product's price line.
        list().performItemClick(null, 0, 0);
        assertEquals("已选择3项", text(R.id.select_checkedcount));
        click(R.id.selectbase_copy);
        assertEquals("1.文本: note\n\n2.图书: 9787111111111\n\n3.商品: 6901234567892\n我的价格：4 x 2\n\n",
                clipboard(history));
        click(R.id.selectbase_share);
        // Share goes through a chooser, and its wrapped intent carries the same text as the
        // clipboard.
        Intent send = started(history, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(clipboard(history), send.getStringExtra(Intent.EXTRA_TEXT));
        // With a TEXT record selected, export refuses and only shows a toast.
        click(R.id.selectbase_more);
        tap("导出Excel");
        assertEquals("只能选择商品或图书记录", ShadowToast.getTextOfLatestToast());

        // Confirming delete removes every selected record and ends selection, which hides the
        // bottom bar.
        click(R.id.selectbase_del);
        tap("确定");
        assertEquals(0, stored().size());
        assertEquals(View.GONE, history.findViewById(R.id.history_bottom).getVisibility());

        record("TEXT", "again", 0);
        history.onResume();
        // Selection mode and search are open together; the first back closes selection, the second
        // closes search, and only the third leaves the screen.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, 0, 0);
        click(R.id.history_gosearch);
        back();
        assertEquals(View.GONE, history.findViewById(R.id.history_bottom).getVisibility());
        back();
        assertEquals(View.GONE, history.findViewById(R.id.history_searchmain).getVisibility());
        assertFalse(history.isFinishing());
        back();
        // The capture screen start is only seen after the main looper runs its posted work for 100
        // ms.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNotNull(started(history, CaptureActivityNew.class.getName()));
        assertTrue(history.isFinishing());
    }

    @Test
    public void bottomTabsOpenTheirScreens() {
        open();
        click(R.id.llMainDiscover);
        assertNotNull(started(history, DiscoverActivity_.class.getName()));
        click(R.id.llMainSet);
        assertNotNull(started(history, SettingActivity_.class.getName()));
        click(R.id.llMainVibrator);
        assertNotNull(started(history, CaptureActivityNew.class.getName()));
        // The scan tab starts the capture screen and also finishes the history screen, unlike the
        // other two tabs.
        assertTrue(history.isFinishing());
    }

    /** In landscape search and favourites also switch the types button, which the layout must hold. */
    @Test
    @Config(qualifiers = "land")
    public void landscapeSearchAndFavourites() {
        record("TEXT", "hello", 0);
        open();
        click(R.id.history_gosearch);
        click(R.id.history_gofavorite);
        // The favourites view opened from the search view must show, along with the types button.
        assertEquals(View.VISIBLE, history.findViewById(R.id.history_favoritemain).getVisibility());
        assertEquals(View.VISIBLE, history.findViewById(R.id.history_gotypes).getVisibility());
    }
}
