/*
 * Binds the scan-history list: each BarInfo becomes either a 20dp blank spacer row (when isView is
 * set) or a HistoryitemBinding row whose title, description and price are chosen by the record's
 * typeString. getItemViewType and onCreateViewHolder keep the two row kinds apart, and
 * onSimpleBindItem routes product, ISBN, bill and train records to their own binders, with every
 * other type falling back to getChType plus the raw content. Favourite and selection taps change
 * the BarInfo in place, then post it on LiveDataBus under "update_record_favorite" or
 * "select_record_item" for observers elsewhere. A selection tap also rebinds its row so that the
 * background of cc follows isSelect.
 */
package com.pridelin.barcode.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.result.ParsedResultType;
import com.pridelin.barcode.R;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.databinding.HistoryitemBinding;
import com.pridelin.barcode.helper.DensityUtil;
import com.pridelin.barcode.livedatabus.LiveDataBus;
import com.pridelin.barcode.member.BarInfo;

public class RecordListAdapter extends SimpleBaseBindingAdapter<BarInfo, HistoryitemBinding> {

    public RecordListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void onSimpleBindItem(HistoryitemBinding binding, BarInfo barInfo, RecyclerView.ViewHolder holder) {
        // Spacer rows are built in onCreateViewHolder with no item layout, so none of the binding
        // work below applies to them.
        if (barInfo.isView) {
            return;
        }
        // Holders are recycled, so visibility and text are reset here; the generic branch below
        // may have hidden it, and only product rows set a price.
        binding.tvPrice.setVisibility(View.VISIBLE);
        binding.tvPrice.setText("");
        // Product and ISBN records share one binder. Bill and train records get parsed
        // descriptions, and any other type shows its raw barcodeString with the price line hidden.
        if (barInfo.typeString.equals(ParsedResultType.PRODUCT.toString()) || barInfo.typeString.equals(ParsedResultType.ISBN.toString())) {
            bindProductISBNUI(binding, barInfo);
        } else if (barInfo.typeString.equals(ParsedResultType.Bill.toString())) {
            bindBillUi(binding, barInfo);
        } else if (barInfo.typeString.equals(ParsedResultType.TRAIN.toString())) {
            bindTrainUi(binding, barInfo);
        } else {
            binding.hitemType.setText(getChType(mContext, barInfo.typeString, barInfo.barcodeString));
            Debugs.e("star", "content:" + barInfo.barcodeString);
            binding.hitemDesc.setText(barInfo.barcodeString);
            binding.tvPrice.setVisibility(View.INVISIBLE);
        }

        // A record whose formatTime2 text matches that of the current time is shown with
        // formatTime1. Otherwise UrlGet.isLastDate picks the "yesterday" string, and any older
        // record falls back to formatTime2.
        if (UrlGet.formatTime2(System.currentTimeMillis()).equals(UrlGet.formatTime2(barInfo.time))) {
            binding.hitemTime.setText(UrlGet.formatTime1(barInfo.time));
        } else if (UrlGet.isLastDate(barInfo.time)) {
            binding.hitemTime.setText(mContext.getString(R.string.yesterday));
        } else {
            binding.hitemTime.setText(UrlGet.formatTime2(barInfo.time));
        }
        // Only the exact string "1" shows the highlighted icon, so null or any other value shows
        // the plain one.
        if ("1".equals(barInfo.isFavorite)) {
            binding.hitemFavorite.setBackgroundResource(R.mipmap.bin_icon_searchtype_favo1_hover);
        } else {
            binding.hitemFavorite.setBackgroundResource(R.mipmap.bin_icon_searchtype_favo1);
        }
        // The toggle goes only from "0" to "1", and any other value, "1" or null included, becomes
        // "0". The icon is changed here directly because this listener does not rebind the row.
        binding.hitemFavorite.setOnClickListener(v -> {
            if ("0".equals(barInfo.isFavorite)) {
                barInfo.isFavorite = "1";
                v.setBackgroundResource(R.mipmap.bin_icon_searchtype_favo1_hover);
            } else {
                barInfo.isFavorite = "0";
                v.setBackgroundResource(R.mipmap.bin_icon_searchtype_favo1);
            }
            LiveDataBus.getInstance().with("update_record_favorite", BarInfo.class).setValue(barInfo);
        });
        binding.hitemSelected.setOnClickListener(v -> {
            barInfo.isSelect = !barInfo.isSelect;
            binding.hitemSelected.setChecked(barInfo.isSelect);
            LiveDataBus.getInstance().with("select_record_item", BarInfo.class).setValue(barInfo);
            // The row is rebound so that the background set from isSelect at the end of this
            // method follows the new state.
            notifyItemChanged(mList.indexOf(barInfo));
        });
        binding.hitemSelected.setChecked(barInfo.isSelect);
        if(barInfo.isSelect){
            binding.cc.setBackgroundResource(R.drawable.record_item_bg);
        }else{
            binding.cc.setBackgroundResource(R.drawable.record_item_un_bg);
        }
    }

    /**
     * A digits-only string of exactly 144 characters is cut to characters 2 to 7, six characters
     * in all. Any other content is shown whole.
     */
    private void bindTrainUi(HistoryitemBinding binding, BarInfo barInfo) {
        binding.hitemType.setText(getChType(mContext, barInfo.typeString, barInfo.barcodeString));
        String desc = "";
        if (TextUtils.isDigitsOnly(barInfo.barcodeString) && barInfo.barcodeString.length() == 144) {
            desc = barInfo.barcodeString.substring(2, 8);
        } else {
            desc = barInfo.barcodeString;
        }

        binding.hitemDesc.setText(desc);
    }

    private void bindBillUi(HistoryitemBinding binding, BarInfo barInfo) {
        binding.hitemType.setText(getChType(mContext, barInfo.typeString, barInfo.barcodeString));
        String desc = null;
        // The content is treated as comma-separated, and only eight or more fields give the
        // formatted summary. The fields are read by index: 2 code, 3 number, 4 money, 5 time, 6
        // check value, 7 buyer.
        String[] fields = barInfo.barcodeString.split(",");
        if (fields.length >= 8) {
            String time = fields[5];
            String money = fields[4];
            String code = fields[2];
            String number = fields[3];
            String check = fields[6];
            String buyer = fields[7];
            // A 17-character time is laid out as characters 0–3, 4–5 and 6–7 joined by dashes,
            // then 8–9, 10–11 and 12–13 joined by colons, and its last three characters are
            // dropped. A time of any other length is shown unchanged.
            if (time.length() == 17) {
                time = time.substring(0, 4) + "-" + time.substring(4, 6) + "-"
                        + time.substring(6, 8) + " " + time.substring(8, 10) + ":"
                        + time.substring(10, 12) + ":" + time.substring(12, 14);
            }
            // Each labelled part is joined with a full-width semicolon, and the money value is
            // followed by the currency-unit string.
            desc = mContext.getString(R.string.bill_time) + time + "；" + mContext.getString(R.string.bill_money) + money + mContext.getString(R.string.yuan) + "；" + mContext.getString(R.string.bill_code) + code + "；" + mContext.getString(R.string.bill_number) + number + "；" + mContext.getString(R.string.bill_recongize)
                    + check + "；" + mContext.getString(R.string.bill_person) + buyer;
        } else {
            // With fewer than eight fields, for example content that has no commas, the raw
            // content is shown instead.
            desc = barInfo.barcodeString;
        }
        binding.hitemDesc.setText(desc);
    }


    private void bindProductISBNUI(HistoryitemBinding binding, BarInfo barInfo) {
        String desc = "";
        // The title comes from otherNameString first, then displayString, then the type name from
        // getChType. The description is always the raw barcode.
        if (!TextUtils.isEmpty(barInfo.otherNameString)) {
            binding.hitemType.setText(barInfo.otherNameString);
            desc += barInfo.barcodeString;
        } else if (!TextUtils.isEmpty(barInfo.displayString)) {
            binding.hitemType.setText(barInfo.displayString);
            desc += barInfo.barcodeString;
        } else {
            binding.hitemType.setText(getChType(mContext, barInfo.typeString, barInfo.barcodeString));
            desc += barInfo.barcodeString;
        }
        binding.hitemDesc.setText(desc);

        String priceText = "";
        boolean hasSuggestedPrice = false;
        // The suggested-price part appears only when priceString is non-empty. If formatting
        // yields empty text or "0", the price-null placeholder is shown in place of a number.
        if (!TextUtils.isEmpty(barInfo.priceString)) {
            String formatprice = UrlGet.getNumberFormat(mContext, barInfo.priceString);
            if (TextUtils.isEmpty(formatprice) || "0".equals(formatprice)) {
                hasSuggestedPrice = true;
                priceText = mContext.getString(R.string.sugguest_price) + mContext.getString(R.string.product_price_null);
            } else {
                hasSuggestedPrice = true;
                priceText = mContext.getString(R.string.sugguest_price) + formatprice;
            }
        }
        if (!TextUtils.isEmpty(barInfo.mypriceString)) {
            // A tab separates the two prices only when a suggested-price part already exists, so a
            // record that has only its own price starts without one.
            if (hasSuggestedPrice) {
                priceText += "\t";
            }
            priceText += mContext.getString(R.string.my_price) + UrlGet.getNumberFormat(mContext, barInfo.mypriceString);
        }
        binding.tvPrice.setText(UrlGet.setColorForPrice(mContext, priceText));

    }

    /**
     * Any typeString not matched below keeps the note label. PRODUCT may be replaced by a label
     * from getOtherTypeName, and an ISBN starting "977" gets the continue_book label in place of
     * the book one.
     */
    public String getChType(Context context, String StringType, String barcodeString) {
        String typeName = context.getString(R.string.note);
        if (StringType.equals(ParsedResultType.PRODUCT.toString())) {
            typeName = context.getString(R.string.type_product);
            String otherName = getOtherTypeName(barcodeString);
            if (!TextUtils.isEmpty(otherName)) {
                typeName = otherName;
            }
        } else if (StringType.equals(ParsedResultType.ISBN.toString())) {
            typeName = context.getString(R.string.type_book);
            if (barcodeString.startsWith("977")) {
                typeName = context.getString(R.string.continue_book);
            }
        } else if (StringType.equals(ParsedResultType.URI.toString())) {
            typeName = context.getString(R.string.type_url);
        } else if (StringType.equals(ParsedResultType.EMAIL_ADDRESS.toString())) {

            typeName = context.getString(R.string.type_email);
        } else if (StringType.equals(ParsedResultType.ADDRESSBOOK.toString())) {
            typeName = context.getString(R.string.type_contact);
        } else if (StringType.equals(ParsedResultType.CALENDAR.toString())) {
            typeName = context.getString(R.string.type_calendar);
        } else if (StringType.equals(ParsedResultType.GEO.toString())) {
            typeName = context.getString(R.string.type_map);
        } else if (StringType.equals(ParsedResultType.SMS.toString())) {
            typeName = context.getString(R.string.type_sms);
        } else if (StringType.equals(ParsedResultType.TEL.toString())) {
            typeName = context.getString(R.string.type_tel);
        } else if (StringType.equals(ParsedResultType.Bill.toString())) {
            typeName = context.getString(R.string.type_bill);
        } else if (StringType.equals(ParsedResultType.TRAIN.toString())) {
            typeName = context.getString(R.string.type_train);
        } else if (StringType.equals(ParsedResultType.TEXT.toString())) {
            typeName = context.getString(R.string.note);
        } else if (StringType.equals(ParsedResultType.WIFI.toString())) {
            typeName = context.getString(R.string.type_wifi);
        }
        return typeName;
    }

    /**
     * Empty input returns "". Otherwise the first three characters must be digits, because
     * parseInt throws on anything else and subSequence throws on input shorter than three
     * characters.
     */
    public String getOtherTypeName(String invertString) {
        String typeName = "";
        if (TextUtils.isEmpty(invertString)) {
            return typeName;
        }
        int invertIndex = Integer.parseInt(
                invertString.subSequence(0, 3).toString());
        // Leading zeros vanish in parsing, so "0501234567890" reads as 50 and takes the first
        // label, while "2001234567890" reads as 200 and takes the second. A prefix that matches no
        // range returns "", and getChType then keeps the product label.
        if (invertIndex >= 50 && invertIndex <= 59
                || invertIndex >= 990 && invertIndex <= 999) {
            typeName = "优惠券";
        } else if (invertIndex >= 20 && invertIndex <= 29
                || invertIndex >= 40 && invertIndex <= 49
                || invertIndex >= 200 && invertIndex <= 299) {
            typeName = "店内码";
        } else if (invertIndex == 980) {
            typeName = "应收票据";
        } else if (invertIndex >= 981 && invertIndex <= 983) {
            typeName = "普通流通券";
        }
        return typeName;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks a spacer row and type 1 an ordinary record. onCreateViewHolder relies on
        // these exact values.
        return mList.get(position).isView ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return super.onCreateViewHolder(parent, viewType);
        } else {
            // A spacer row is a bare full-width View 20dp high, wrapped in a holder with null for
            // the binding arguments.
            View view = new View(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(mContext, 20));
            view.setLayoutParams(layoutParams);
            return new BaseBindingAdapter.BaseBindingViewHolder(view, null, null);
        }
    }
}
