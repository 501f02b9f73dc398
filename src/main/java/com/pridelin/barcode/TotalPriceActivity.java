/*
 * Shows one row per scanned record handed over in the intent, with its name and its price times
 * count, and a grand total below. launch and onCreate share the EXTRA_ITEMS key, and parsePrice
 * pulls the number out of free price text.
 */
package com.pridelin.barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pridelin.barcode.member.BarInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Sums the prices of the selected products and books: each record's own price where it has one,
 * else the looked-up price, times its count.
 */
public class TotalPriceActivity extends BaseActivity {
    private static final String EXTRA_ITEMS = "extra_items";

    public static void launch(Activity activity, ArrayList<BarInfo> barInfos) {
        Intent intent = new Intent(activity, TotalPriceActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_ITEMS, barInfos);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.totalpriceactivity);
        ((TextView) findViewById(R.id.tv_other_title_name)).setText(R.string.total_price);
        findViewById(R.id.iv_other_title_back).setOnClickListener(v -> finish());

        // Null when the activity was started without the extra; the list then stays empty and the
        // total shows 0.
        ArrayList<BarInfo> items = getIntent().getParcelableArrayListExtra(EXTRA_ITEMS);
        List<String> rows = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        if (items != null) {
            for (BarInfo info : items) {
                // A record's own price text wins when it is not empty; otherwise the looked-up
                // price text is parsed.
                BigDecimal price = parsePrice(TextUtils.isEmpty(info.mypriceString) ? info.priceString : info.mypriceString);
                // A count of 0 or below is treated as 1, so such a record still adds its price
                // once.
                int count = Math.max(info.count, 1);
                String name = !TextUtils.isEmpty(info.otherNameString) ? info.otherNameString
                        : !TextUtils.isEmpty(info.displayString) ? info.displayString : info.barcodeString;
                rows.add(name + "\n" + (price == null ? getString(R.string.product_price_null)
                        : price.toPlainString() + getString(R.string.yuan) + " × " + count));
                if (price != null) {
                    // BigDecimal keeps decimal prices exact, e.g. 12.50 times 3 adds exactly
                    // 37.50; records without a price are listed but add nothing.
                    total = total.add(price.multiply(BigDecimal.valueOf(count)));
                }
            }
        }
        ((ListView) findViewById(R.id.totalprice_list)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        ((TextView) findViewById(R.id.totalprice_sum)).setText("合计：" + total.toPlainString() + getString(R.string.yuan));
    }

    /** The number in a price text such as "12.5" or "¥12.50元", or null when it holds none. */
    static BigDecimal parsePrice(String text) {
        if (text == null) {
            return null;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+(\\.\\d+)?").matcher(text);
        // Only the first number counts: "¥12.50元" gives 12.50 and "2 for 9.9" gives 2; a minus
        // sign is never matched, so the result is never negative.
        return m.find() ? new BigDecimal(m.group()) : null;
    }
}
