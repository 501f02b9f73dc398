/*
 * Backs the history list of scanned codes with a classic ListView adapter. setData holds the
 * records and picks the row stripe parity. getView builds each row from a BarInfo, choosing its
 * title and description by the stored result type (product or ISBN, bill, train, or other) and
 * showing a today, yesterday or dated timestamp. Checked rows are tracked as positions in
 * cSelectIndexSet, which addChecked and selectAll change before reporting the count and redrawing.
 * Tapping a row's star flips its favorite flag and writes the record back through DbFun.
 */
package com.pridelin.barcode.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.result.ParsedResultType;
import com.pridelin.barcode.R;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.member.BarInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 历史记录页面，识码记录适配器
 */
public class HistoryAdapter extends BaseAdapter {

    /**
     * Told the number of checked rows after each toggle or select-all; clearChecked does not call
     * it.
     */
    public interface OnCheckChangeListener {

        void onCheckChange(int count);
    }

    ArrayList<BarInfo> cArrayList;
    /**
     * Parity of the rows that get history_item_bk, chosen so the last row always gets it: 4 items
     * give 1, so rows 1 and 3; 3 items give 0, so rows 0 and 2.
     */
    int mWhiteBkPosition;
    LayoutInflater cInflater;
    /**
     * Holds list positions, not record ids, so it matches the right rows only while the list order
     * is unchanged.
     */
    Set<Integer> cSelectIndexSet;
    DbFun mDbFun;
    OnCheckChangeListener changeListener;
    Context mContext;

    public HistoryAdapter(Context context) {
        mDbFun = new DbFun(context);
        mContext = context;
        cSelectIndexSet = new HashSet<Integer>();
        cInflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference, and a null list leaves the stripe parity as it was.
     */
    public void setData(ArrayList<BarInfo> data) {
        cArrayList = data;
        if (data != null) {
            if (data.size() % 2 == 0) {
                mWhiteBkPosition = 1;
            } else {
                mWhiteBkPosition = 0;
            }
        }
    }

    public ArrayList<BarInfo> getData() {
        return cArrayList;
    }

    /**
     * 清除所有选择
     */
    public void clearChecked() {
        cSelectIndexSet.clear();
        notifyDataSetChanged();
    }

    /**
     * Toggles the position: a checked position is removed, otherwise it is added. The listener
     * hears the new count before the list redraws.
     */
    public void addChecked(int index) {
        if (cSelectIndexSet.contains(index)) {
            cSelectIndexSet.remove(index);
        } else {
            cSelectIndexSet.add(index);
        }
        updateCount();
        notifyDataSetChanged();
    }

    public void updateCount() {
        if (changeListener != null)
            changeListener.onCheckChange(cSelectIndexSet.size());
    }

    public void setCheckedList(Set<Integer> set) {
        if(set != null){
            // The given set is kept as is, so later checks write into the caller's set; null is
            // ignored and the current set stays.
            cSelectIndexSet = set;
        }
    }

    /**
     * Adds every position from 0 to getCount()-1; positions already checked stay single because
     * the store is a set.
     */
    public void selectAll() {
        int length = getCount();
        for (int i = 0; i < length; i++) {
            cSelectIndexSet.add(i);
        }
        updateCount();
        notifyDataSetChanged();
    }

    public int getCheckCount() {
        return cSelectIndexSet.size();
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<Integer> getCheckIndex() {
        return cSelectIndexSet;
    }

    public void setCheckChangeListener(OnCheckChangeListener lis) {
        changeListener = lis;
    }

    @Override
    public int getCount() {
        if (cArrayList == null) {
            return 0;
        } else {
            return cArrayList.size();
        }
    }

    @Override
    public BarInfo getItem(int position) {
        return cArrayList.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the id.
        return id;
    }

    class ViewHolder {
        CheckBox selectBox;
        TextView typeTextView;
        TextView descTextView;
        TextView timeTextView;
        ImageView favoriteImageView;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // A new row is inflated and its views cached in the tag, while a recycled row reuses the
        // cached holder, so every field below must be set on each call.
        if (convertView == null) {
            holder = new ViewHolder();
            view = cInflater.inflate(R.layout.historyitem, parent, false);
            holder.selectBox = view.findViewById(R.id.hitem_selected);
            holder.typeTextView = view.findViewById(R.id.hitem_type);
            holder.descTextView = view.findViewById(R.id.hitem_desc);
            holder.timeTextView = view.findViewById(R.id.hitem_time);
            holder.favoriteImageView = view.findViewById(R.id.hitem_favorite);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position > cArrayList.size()) {
            return view;
        }
        final BarInfo info = getItem(position);

        if (position % 2 == mWhiteBkPosition) {
            view.setBackgroundResource(R.drawable.history_item_bk);

        } else {
            view.setBackgroundResource(R.drawable.history_item_bk1);

        }
        // Product and ISBN rows take their title from otherNameString, then displayString, then
        // the type label. The description starts with the raw code and a line break in each case.
        if (info.typeString.equals(ParsedResultType.PRODUCT.toString())
                || info.typeString
                .equals(ParsedResultType.ISBN.toString())) {
            String desc = "";
            if ( ! TextUtils.isEmpty(info.otherNameString)) {
                holder.typeTextView.setText(info.otherNameString);
                desc = info.barcodeString + "\n";
            } else if ( ! TextUtils.isEmpty(info.displayString)) {
                holder.typeTextView.setText(info.displayString);
                desc = info.barcodeString + "\n";
            } else {
                holder.typeTextView.setText(getChType(mContext, info.typeString, info.barcodeString));
                desc = info.barcodeString + "\n";
            }

            String price = "";
            boolean hasSuggestedPrice = false;
            // A stored price that formats to empty or "0" still shows the suggested-price label,
            // followed by the no-price text.
            if ( ! TextUtils.isEmpty(info.priceString) ) {
                price = UrlGet.getNumberFormat(mContext, info.priceString);
                if( ! TextUtils.isEmpty(price) && ! "0".equals(price)){
                    price = mContext.getString(R.string.sugguest_price)
                            + price;
                } else {
                    price = mContext.getString(R.string.sugguest_price)
                            + mContext.getString(R.string.product_price_null);
                }
                hasSuggestedPrice = true;
                desc += price;
            }
            price = "";
            if ( ! TextUtils.isEmpty(info.mypriceString)) {
                price = "";
                // A tab separates the user's price from a suggested price on the same line.
                if (hasSuggestedPrice)
                    price += "\t";
                price += mContext.getString(R.string.my_price)
                        + UrlGet.getNumberFormat(mContext, info.mypriceString);
                desc += price;
            }
            // setColorForPrice gets the finished text: the code line plus the price parts.
            holder.descTextView.setText(UrlGet.setColorForPrice(mContext, desc));

        } else if(info.typeString.equals(ParsedResultType.Bill.toString())){
            String desc = info.barcodeString;
            holder.typeTextView.setText(getChType(mContext, info.typeString, info.barcodeString));
            // The code is split on "|"; with fewer than eight fields the raw code is shown
            // unchanged.
            String[] strArray = info.barcodeString.split("\\|");
            // fields 2..7 are read below
            if(strArray.length >= 8){
                //购票时间
                String time = strArray[2];
                // A 17-character time is shown from its first 14 characters as yyyy-MM-dd
                // HH:mm:ss, e.g. 20200101123045678 becomes 2020-01-01 12:30:45, and the rest are
                // dropped. Other lengths are shown as stored.
                if(time.length() == 17){
                    time = time.substring(0,4)+"-"+time.substring(4,6)+"-"+time.substring(6,8)+" "
                            +time.substring(8,10)+":"+time.substring(10,12)+":"+time.substring(12,14);
                }
                //购票金额
                String money = strArray[3];
                String code = strArray[4];
                String number = strArray[5];
                String check = strArray[6];
                //姓名
                String person = strArray[7];
                // Each field follows its label string, and the fields are joined with full-width
                // semicolons; the money is followed by the currency unit string.
                desc = mContext.getString(R.string.bill_time)+time+"；"
                        +mContext.getString(R.string.bill_money)+money+mContext.getString(R.string.yuan)+"；"
                        +mContext.getString(R.string.bill_code)+code+"；"
                        +mContext.getString(R.string.bill_number)+number+"；"
                        +mContext.getString(R.string.bill_recongize)+check+"；"
                        +mContext.getString(R.string.bill_person)+person;
            }
            holder.descTextView.setText(desc);
        } else if(info.typeString.equals(ParsedResultType.TRAIN.toString())){
            holder.typeTextView.setText(getChType(mContext, info.typeString, info.barcodeString));
            String desc = info.barcodeString;
            // Only an all-digit code exactly 144 characters long is shortened, to its six
            // characters at indices 2 to 7; any other code is shown whole.
            if (TextUtils.isDigitsOnly(info.barcodeString) && info.barcodeString.length() == 144) {
                desc = info.barcodeString.substring(2, 8);
            }
            holder.descTextView.setText(desc);
        } else {
            holder.typeTextView.setText(getChType(mContext, info.typeString, info.barcodeString));
            String con = info.barcodeString;
            Debugs.e("star", "content:" + con);
            holder.descTextView.setText(con);
        }
        String nTime = UrlGet.formatTime2(System.currentTimeMillis());
        String oTime = UrlGet.formatTime2(info.time);
        // A record whose formatTime2 string matches the current time's is from today and shows
        // formatTime1. Otherwise it shows the yesterday label, or else the formatTime2 string.
        if (nTime.equals(oTime)) {
            holder.timeTextView.setText(UrlGet.formatTime1(info.time));
        } else if (UrlGet.isLastDate(info.time)) {
            holder.timeTextView.setText(mContext.getString(R.string.yesterday));
        } else {
            holder.timeTextView.setText(UrlGet.formatTime2(info.time));
        }
        // Checked state is set both ways because the CheckBox may come from a recycled row.
        if (cSelectIndexSet.contains(position)) {
            holder.selectBox.setChecked(true);
        } else {
            holder.selectBox.setChecked(false);
        }
        // A new listener is set on every bind so a recycled box toggles the current position.
        holder.selectBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addChecked(position);
            }
        });

        if ("1".equals(info.isFavorite)) {
            holder.favoriteImageView.setBackgroundResource(R.drawable.select_star_on_manage);
        } else {
            holder.favoriteImageView.setBackgroundResource(R.drawable.select_star_off_manage);
        }
        holder.favoriteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "0" becomes "1"; any other value, including null, becomes "0". The icon is
                // updated on the tapped view directly, and the record is saved without redrawing
                // the list.
                if ("0".equals(info.isFavorite)) {
                    info.isFavorite = "1";
                    v.setBackgroundResource(R.drawable.select_star_on_manage);
                } else {
                    info.isFavorite = "0";
                    v.setBackgroundResource(R.drawable.select_star_off_manage);
                }
                mDbFun.updateItem(info);
            }
        });
        return view;
    }

    /**
     * 根据条码的段识别出条码的其他类型。
     */
    public static String getOtherTypeName(String content) {
        String result = "";
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        // Classifies by the first three characters read as an integer, so the code must have at
        // least three characters and start with three digits, or this throws. E.g. "2001234567890"
        // gives 200, the 店内码 range, and "0512..." gives 51, the 优惠券 range. A head in none of the
        // ranges returns an empty string.
        String head = content.subSequence(0, 3).toString();
        int type = Integer.valueOf(head);

        if ((50 <= type && type <= 59)
                || (990 <= type && type <= 999)) {
            result = "优惠券";
        } else if ((20 <= type && type <= 29)
                || (40 <= type && type <= 49)
                || (200 <= type && type <= 299)) {
            result = "店内码";
        } else if (type == 980) {
            result = "应收票据";
        } else if (981 <= type && type <= 983) {
            result = "普通流通券";
        }
        return result;
    }

    /**
     * Maps a stored result type name to a display label, falling back to the note string for TEXT
     * and for any unmatched type. Product codes with a head known to getOtherTypeName take its
     * label instead, and ISBN codes starting with 977 get the continue_book label.
     */
    public static String getChType(Context context, String typeString, String code) {
        String content = context.getString(R.string.note);
        if (typeString.equals(ParsedResultType.PRODUCT.toString())) {
            content = context.getString(R.string.type_product);
            String otherType = getOtherTypeName(code);
            if (!TextUtils.isEmpty(otherType)) {
                content = otherType;
            }
        } else if (typeString.equals(ParsedResultType.ISBN.toString())) {
            content = context.getString(R.string.type_book);
            if (code.startsWith("977")) {
                content = context.getString(R.string.continue_book);
            }
        } else if (typeString.equals(ParsedResultType.URI.toString())) {
            content = context.getString(R.string.type_url);
        } else if (typeString
                .equals(ParsedResultType.EMAIL_ADDRESS.toString())) {
            content = context.getString(R.string.type_email);
        } else if (typeString
                .equals(ParsedResultType.ADDRESSBOOK.toString())) {
            content = context.getString(R.string.type_contact);
        } else if (typeString
                .equals(ParsedResultType.CALENDAR.toString())) {
            content = context.getString(R.string.type_calendar);
        } else if (typeString.equals(ParsedResultType.GEO.toString())) {
            content = context.getString(R.string.type_map);
        } else if (typeString.equals(ParsedResultType.SMS.toString())) {
            content = context.getString(R.string.type_sms);
        } else if (typeString.equals(ParsedResultType.TEL.toString())) {
            content = context.getString(R.string.type_tel);
        } else if (typeString
                .equals(ParsedResultType.Bill.toString())) {
            content = context.getString(R.string.type_bill);
        } else if (typeString
                .equals(ParsedResultType.TRAIN.toString())) {
            content = context.getString(R.string.type_train);
        } else if (typeString
                .equals(ParsedResultType.TEXT.toString())) {
            content = context.getString(R.string.note);
        } else if (typeString
                .equals(ParsedResultType.WIFI.toString())) {
            content = context.getString(R.string.type_wifi);
        }
        return content;
    }

    private String getDefaultString(String input) {
        if (TextUtils.isEmpty(input)) {
            return mContext
                    .getString(R.string.no_info);
        }
        return input;
    }
}
