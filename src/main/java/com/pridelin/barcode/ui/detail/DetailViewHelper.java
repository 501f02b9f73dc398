/*
 * Builds the detail-screen views for a scanned code, one factory method per kind of content:
 * product or book records from a BarInfo, comma-separated bills, 144-digit train tickets, Wi-Fi,
 * SMS and contact payloads parsed through ZXing's result handlers, and free text. Each factory
 * inflates its own template, fills it and hides empty rows. When the input cannot be read, the
 * method returns either the format-error TextView from getNullTextView or null, depending on which
 * method it is. Free text is classified by getContentType, and taps on it go through onClick,
 * which acts at once or first shows an AdDialog, depending on the UpdateBean held by Constants.
 * Product views share the static isOpen flag with showProductDetail to fold and unfold the title
 * area.
 */
package com.pridelin.barcode.ui.detail;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.utils.MyToastUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.result.AddressBookResultHandler;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.client.android.result.SMSResultHandler;
import com.google.zxing.client.android.result.WifiResultHandler;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.pridelin.barcode.R;
import com.pridelin.barcode.adapter.HistoryAdapter;
import com.pridelin.barcode.base.update.UpdateBean;
import com.pridelin.barcode.ctrl.AutoLinkTextView;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.db.FromData;
import com.pridelin.barcode.dialog.AdDialog;
import com.pridelin.barcode.helper.DeviceHelper;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.ui.splash.Constants;

public class DetailViewHelper {

    /**
     * One static flag shared by every product view this class builds. It records whether the next
     * tap on a title row should fold (true) or unfold (false) that view, so a new view can start
     * with the state an earlier one left behind.
     */
    public static boolean isOpen = true;

    /**
     * Fills the product or book template from barInfo and hides each row whose value is empty. The
     * title row's fold state is chosen from which rows stay visible. If every section ends up
     * hidden, it returns a bare placeholder instead of the template.
     */
    public static View createProductView(final Activity activity, BarInfo barInfo,
                                         final int mbProductShowDetail) {
        LayoutInflater factory = LayoutInflater.from(activity);
        final View tempView = factory.inflate(R.layout.producttemplate, null);

        String fromtxt = activity.getString(R.string.product_from);
        String supporttxt = activity.getString(R.string.product_support);
        // The labels default to the product wording, and any type other than PRODUCT (for example
        // ISBN) switches both labels to the book wording.
        if (!barInfo.typeString.equals(ParsedResultType.PRODUCT.toString())) {
            fromtxt = activity.getString(R.string.book_from);
            supporttxt = activity.getString(R.string.book_support);
        }

        String from = barInfo.fromString;
        // Only a PRODUCT with no stored origin falls back to a lookup by its barcode through
        // FromData. A failed lookup shows the "not located" text, and the label becomes the
        // country caption. Other types with an empty origin keep the row hidden.
        if (TextUtils.isEmpty(from)
                && barInfo.typeString.equals(ParsedResultType.PRODUCT.toString())) {
            from = FromData.getInstance(activity).getFromByEan(barInfo.barcodeString);
            from = TextUtils.isEmpty(from) ? activity.getString(R.string.cp_not_locate) : from;
            fromtxt = activity.getString(R.string.cp_country);
        }
        TextView fromTV = tempView.findViewById(R.id.product_from);
        final LinearLayout fromContain = (LinearLayout) tempView
                .findViewById(R.id.product_fromcontain);
        fromContain.setVisibility(TextUtils.isEmpty(from) ? View.GONE : View.VISIBLE);
        // getDefaultText turns an empty value into "-". The row is already hidden in that case, so
        // the dash only matters if the visibility is changed later.
        fromTV.setText(getDefaultText(from));

        TextView supportTV = tempView.findViewById(R.id.product_supportfrom);
        final LinearLayout supportContain = (LinearLayout) tempView
                .findViewById(R.id.product_supplaycontain);
        supportContain.setVisibility(TextUtils.isEmpty(barInfo.supportString) ? View.GONE
                : View.VISIBLE);
        supportTV.setText(getDefaultText(barInfo.supportString));

        // This is read before the title is handled. When both the origin and the supplier rows are
        // gone, there is nothing to fold away, so the title is shown expanded with no arrow and no
        // click listener.
        boolean fromSupportGone = ((fromContain.getVisibility() == View.GONE)
                && (supportContain.getVisibility() == View.GONE));

        final LinearLayout titleMain = tempView.findViewById(R.id.product_titlemain);
        // With no name at all, the title row is hidden and the rest of the detail is shown
        // expanded (mode 0).
        if (TextUtils.isEmpty(barInfo.displayString)
                && TextUtils.isEmpty(barInfo.otherNameString)) {
            titleMain.setVisibility(View.GONE);
            showProductDetail(tempView, 0, mbProductShowDetail);
        } else {
            if (fromSupportGone) {
                showProductDetail(tempView, 2, mbProductShowDetail);
            } else {
                // Mode 1 starts the view folded: the title is cut to two lines and the org section
                // is hidden. A click then switches between modes 1 and 0 and flips the shared
                // isOpen flag each time.
                showProductDetail(tempView, 1, mbProductShowDetail);
                // Only a mbProductShowDetail of 0 resets the shared flag to the folded state shown
                // above. Any other value keeps the state left by an earlier view.
                if (mbProductShowDetail == 0) {
                    isOpen = false;
                }
                titleMain.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isOpen) {
                            showProductDetail(tempView, 1, mbProductShowDetail);
                            isOpen = false;
                        } else {
                            showProductDetail(tempView, 0, mbProductShowDetail);
                            isOpen = true;
                        }
                    }
                });
            }

            TextView productTitle = tempView.findViewById(R.id.product_title);
            // The alternate name wins over the display name. If both are empty, this branch is
            // never reached because the title row was hidden above.
            if (!TextUtils.isEmpty(barInfo.otherNameString)) {
                productTitle.setText(barInfo.otherNameString);
            } else if (!TextUtils.isEmpty(barInfo.displayString)) {
                productTitle.setText(barInfo.displayString);
            }
        }

        TextView reference = tempView.findViewById(R.id.product_price);
        final LinearLayout pricemain = tempView.findViewById(R.id.product_pricecontain);
        // The price row is hidden only when the raw price string is empty. A formatted result that
        // is empty or exactly "0" still shows the row, with the "no price" text in place of a
        // number.
        pricemain.setVisibility(TextUtils.isEmpty(barInfo.priceString) ? View.GONE : View.VISIBLE);
        String numberFormat = UrlGet.getNumberFormat(activity, barInfo.priceString);
        reference.setText(TextUtils.isEmpty(numberFormat) || "0".equals(numberFormat) ? activity.getResources().getString(R.string.product_price_null) : numberFormat);
        TextView mycount = tempView.findViewById(R.id.product_count);
        // The count is always appended with a leading " x ", for example a count of 3 shows " x
        // 3".
        mycount.setText(" x " + barInfo.count);

        LinearLayout mymainprice = (LinearLayout) tempView
                .findViewById(R.id.product_mypricemain);
        TextView myprice = tempView.findViewById(R.id.product_myprice);
        // The user's own price row follows the same rule as the reference price. Its text is
        // formatted by UrlGet.getNumberFormat and then coloured by UrlGet.setColorForPrice2.
        mymainprice.setVisibility(TextUtils.isEmpty(barInfo.mypriceString) ? View.GONE : View.VISIBLE);
        myprice.setText(UrlGet.setColorForPrice2(activity, UrlGet.getNumberFormat(activity, barInfo.mypriceString)));

        ((TextView) tempView.findViewById(R.id.product_fromtag)).setText(fromtxt);
        ((TextView) tempView.findViewById(R.id.product_supporttag)).setText(supporttxt);
        // All five sections hidden means the template would show nothing. A fresh TextView tagged
        // "allempty" is returned in its place, so it can be recognised by its tag.
        if (fromContain.getVisibility() == View.GONE
                && supportContain.getVisibility() == View.GONE
                && titleMain.getVisibility() == View.GONE
                && pricemain.getVisibility() == View.GONE
                && mymainprice.getVisibility() == View.GONE) {
            TextView textView = new TextView(activity);
            textView.setTag("allempty");
            return textView;
        }
        return tempView;
    }

    /**
     * 构造票据信息View
     */
    public static View createBillView(Activity activity, String result) {
        // Expects at least eight comma-separated fields. Indexes 2 to 7 hold the code, number,
        // amount, time, and the fields shown in the bill_re and bill_contact rows. Indexes 0 and 1
        // are not shown. Fewer than eight fields give the format-error view.
        String[] fields = result.split(",");
        if (fields.length >= 8) {
            LayoutInflater factory = LayoutInflater.from(activity);
            final View tempView = factory.inflate(R.layout.billtemplate, null);
            String ordertime = fields[5];
            String price = fields[4];
            String fapiaocode = fields[2];
            String fapiaonumber = fields[3];
            String re = fields[6];
            String ph = fields[7];
            // Only a 17-character time is reformatted, and only its first 14 characters are used.
            // For example "12345678901234567" becomes "1234-56-78 90:12:34". Any other length is
            // shown unchanged.
            if (ordertime.length() == 17) {
                ordertime = ordertime.substring(0, 4) + "-" + ordertime.substring(4, 6) + "-"
                        + ordertime.substring(6, 8) + " " + ordertime.substring(8, 10) + ":"
                        + ordertime.substring(10, 12) + ":" + ordertime.substring(12, 14);
            }
            TextView ordertimetv = tempView.findViewById(R.id.bill_time);
            ordertimetv.setText(ordertime);
            TextView pricetv = tempView.findViewById(R.id.bill_money);
            pricetv.setText(price);

            TextView fapiaocodetv = tempView.findViewById(R.id.bill_code);
            fapiaocodetv.setText(fapiaocode);
            TextView fapiaonumbertv = tempView.findViewById(R.id.bill_number);
            fapiaonumbertv.setText(fapiaonumber);
            TextView ret = tempView.findViewById(R.id.bill_re);
            ret.setText(re);
            TextView pht = tempView.findViewById(R.id.bill_contact);
            pht.setText(ph);
            return tempView;
        }
        return getNullTextView(activity);
    }

    /**
     * 构造火车票信息View
     */
    public static View createTrainView(Activity activity, String result) {
        // Accepts only a string of exactly 144 characters that are all digits, and returns the
        // format-error view for anything else.
        if (result.length() != 144 || !TextUtils.isDigitsOnly(result)) {
            return getNullTextView(activity);
        }
        LayoutInflater factory = LayoutInflater.from(activity);
        final View tempView = factory.inflate(R.layout.traintemplate, null);
        // The train number is taken from characters 2 to 7 (subSequence end is exclusive), so six
        // digits are shown.
        CharSequence trainnum = result.subSequence(2, 8);
        String trainnumstr = trainnum.toString();
        TextView train = tempView.findViewById(R.id.train_number);
        train.setText(trainnumstr);
        return tempView;
    }

    /**
     * Shows free text with a type caption and a tap hint, and wires the caption, the hint and the
     * text itself to the same onClick action.
     */
    public static View createOthersView(Activity activity, String result) {
        View tempView = LayoutInflater.from(activity).inflate(R.layout.detail_other_layout, null);

        AutoLinkTextView atContext = tempView.findViewById(R.id.at_context);
        // Link detection on the text view is turned off, so a tap reaches the view's own click
        // listener, which routes through onClick.
        atContext.setTextClickable(false);
        atContext.setText(result);
        atContext.setLineSpacing(activity.getResources().getDimensionPixelOffset(R.dimen.line_space), 1f);


        // 识别内容类型：链接--》浏览器打开、邮箱--》发邮件、座机/手机--》拨打电话、其他--》复制内容
        TextView tvOtherType = tempView.findViewById(R.id.tv_other_type);
        // The caption shows the exact label returned by getContentType. The switch below and
        // onClick compare against these same strings, so all three must stay in step.
        String type = getContentType(result);
        tvOtherType.setText(type);

        // 按类型显示点击提示
        TextView tvCopy = tempView.findViewById(R.id.tv_copy);

        switch (type) {
            case "链接":
                tvCopy.setText("(点击可在浏览器打开)");
                break;
            case "邮箱":
                tvCopy.setText("(点击发送邮件)");
                break;
            case "座机":
            case "手机号码":
                tvCopy.setText("(点击拨打电话)");
                break;
            // The labels "800" and "文本" both land here and get the copy hint.
            default:
                tvCopy.setText("(点击可复制内容)");
                break;
        }

        tvOtherType.setOnClickListener(v -> onClick(type, result, activity));
        tvCopy.setOnClickListener(v -> onClick(type, result, activity));
        atContext.setOnClickListener(v -> onClick(type, result, activity));
        return tempView;
    }

    /**
     * Performs the action for a content label: dial for the two phone labels, open a mail composer
     * for an email, open a link, or otherwise copy the text to the clipboard and show a toast.
     * Empty content does nothing.
     */
    public static void onClick(String type, String content, Context mContext) {
        if (TextUtils.isEmpty(content)) return;
        // 设置是否显示广告
        UpdateBean updateBean = Constants.getUpdateBean();
        // With no UpdateBean, or an ad type of 0, the action runs at once and the method returns.
        // Any other ad type shows an AdDialog first and runs the same action only from its confirm
        // callback.
        if (updateBean == null || updateBean.getAdType() == 0) {
            switch (type) {
                case "座机":
                case "手机号码":
                    UrlGet.callPhone(mContext, content);
                    break;
                case "邮箱":
                    String value = "";
                    if (!content.startsWith("mailto:")) {
                        value = String.format("mailto:%s", content);
                    }
                    Debugs.e("star", "value:" + value);
                    Intent itSend = new Intent(Intent.ACTION_SENDTO, Uri.parse(value));
                    itSend.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    // startActivity throws ActivityNotFoundException when no app handles the
                    // intent. It is caught here and reported with a toast, so the tap does not
                    // crash.
                    try {
                        mContext.startActivity(itSend);
                    } catch (ActivityNotFoundException e) {
                        // 无法找到邮件应用程序
                        e.printStackTrace();
                        MyToastUtils.show("没有发现邮箱应用");
                        Debugs.e("star", e.toString());
                    }
                    break;
                case "链接":
                    UrlGet.openSafeUrl(mContext, content);
                    break;
                // Reached by "文本" and by "800", so toll-free numbers are copied, not dialled.
                default:
                    UrlGet.ClipToBoard(mContext, content);
                    Toast.makeText(mContext, mContext.getString(R.string.copy_success),
                            Toast.LENGTH_SHORT).show();
                    break;

            }
          return;
        }
        // The dialog gets the label as its config text. Both buttons dismiss it, and only
        // configClick runs the action.
        AdDialog adDialog = new AdDialog(mContext);
        adDialog.setConfigText(type);
        adDialog.setClickListen(new AdDialog.ClickListen() {
            @Override
            public void configClick() {
                adDialog.dismiss();
                switch (type) {
                    case "座机":
                    case "手机号码":
                        UrlGet.callPhone(mContext, content);
                        break;
                    case "邮箱":
                        String value = "";
                        if (!content.startsWith("mailto:")) {
                            value = String.format("mailto:%s", content);
                        }
                        Debugs.e("star", "value:" + value);
                        Intent itSend = new Intent(Intent.ACTION_SENDTO, Uri.parse(value));
                        itSend.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        try {
                            mContext.startActivity(itSend);
                        } catch (ActivityNotFoundException e) {
                            // 无法找到邮件应用程序
                            e.printStackTrace();
                            MyToastUtils.show("没有发现邮箱应用");
                            Debugs.e("star", e.toString());
                        }
                        break;
                    case "链接":
                        UrlGet.openSafeUrl(mContext, content);
                        break;
                    default:
                        // Same copy action as the direct path, but the toast is shown before the
                        // clipboard write.
                        Toast.makeText(mContext, mContext.getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
                        UrlGet.ClipToBoard(mContext, content);
                        break;
                }
            }

            @Override
            public void cancelClick() {
                adDialog.dismiss();
            }
        });
        adDialog.show();
    }

    /**
     * Classifies the whole input, since String.matches needs the entire string to fit the pattern.
     * The first pattern that fits wins, in the order link, email, mobile, 400/800, landline, and
     * otherwise "文本".
     */
    private static String getContentType(String input) {
        // 链接
        String pattern_url = "(?:(?:https?|market)://[A-Za-z0-9-]+(?:\\." +
                "[A-Za-z0-9-]+)*|" +
                "www(?:\\.[A-Za-z0-9-]+)+)" +
                "(?::[1-9]\\d{0,4})?" +
                "(?:[\\\\/][\\x21\\x22\\x24-\\x3b\\x3d\\x3e\\x40-\\x7e]*)?" +
                "(?:\\?[^#\\s<]*)?" +
                "(?:#[^\\s?#<]*)?";

        // 邮箱
        String pattern_email = "([A-Za-z0-9-.]{1,64}@[A-Za-z0-9-]+(?:\\.[A-Za-z0-9-]+)+)(?![^<]*>)";

        // 手机号码
        String pattern_phone = "(?<!\\d)(\\+86\\s?)?1[3|4|5|8]\\d-?\\d{4}[-]?\\d{4}(?!\\d)";

        // 400、800
        String pattern_phone_400 = "(?<![\\d-])(?:400|800)\\d?-?\\d{3,4}-?\\d{3,4}(?!\\d)";

        // 座机：区号(可选) + 7~8位主机号码 + 分机号码(可选，1~4位)
        String pattern_phone_call = "(?<![\\d-])(0\\d{2,3}[-\\s]?)?\\d{7,8}(-\\d{1,4})?(?![\\d-])";


        return input.matches(pattern_url) ? "链接"
                : (input.matches(pattern_email) ? "邮箱"
                : (input.matches(pattern_phone) ? "手机号码"
                : input.matches(pattern_phone_400) ? "800"
                : (input.matches(pattern_phone_call) ? "座机" : "文本")));
    }

    /**
     * Wraps the raw text as a QR_CODE Result with no raw bytes or points so ZXing's factory can
     * parse it. Returns null unless that yields a Wi-Fi handler and result, so the caller must
     * handle null.
     */
    public static View createWifiView(Activity activity, String result) {

        ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(
                activity, new Result(result, null, null, BarcodeFormat.QR_CODE));
        if (resultHandler instanceof WifiResultHandler) {
            ParsedResult parsedResult = ((WifiResultHandler) resultHandler).getResult();
            if (parsedResult instanceof WifiParsedResult) {
                WifiParsedResult wifiparsedResult = (WifiParsedResult) parsedResult;
                LayoutInflater factory = LayoutInflater.from(activity);
                final View tempView = factory.inflate(R.layout.wifitemplate, null);
                TextView wifiaccount = tempView.findViewById(R.id.wifi_account);
                TextView wifipsd = tempView.findViewById(R.id.wifi_psd);
                TextView wifitp = tempView.findViewById(R.id.wifi_type);

                wifiaccount.setText(wifiparsedResult.getSsid());
                wifipsd.setText(wifiparsedResult.getPassword());
                wifitp.setText(wifiparsedResult.getNetworkEncryption());
                return tempView;
            }
        }
        return null;
    }

    /**
     * Parses the text the same way as the Wi-Fi view and returns null unless it is an SMS result.
     */
    public static View createSmsView(Activity activity, String result) {

        ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(
                activity, new Result(result, null, null, BarcodeFormat.QR_CODE));
        if (resultHandler instanceof SMSResultHandler) {
            ParsedResult parsedResult = ((SMSResultHandler) resultHandler).getResult();
            if (parsedResult instanceof SMSParsedResult) {
                SMSParsedResult smsparsedResult = (SMSParsedResult) parsedResult;
                LayoutInflater factory = LayoutInflater.from(activity);
                final View tempView = factory.inflate(R.layout.smstemplate, null);
                TextView smstitle = tempView.findViewById(R.id.sms_number);
                TextView smsct = tempView.findViewById(R.id.sms_content);
                String[] numbers = smsparsedResult.getNumbers();
                // Only the first recipient is shown. An empty number array gives "", and tapping
                // the number passes that same string to UrlGet.callPhone.
                final String number = numbers.length != 0 ? numbers[0] : "";
                smstitle.setText(number);
                smstitle.setOnClickListener(v -> UrlGet.callPhone(activity, number));
                smsct.setText(smsparsedResult.getBody());
                return tempView;
            }
        }
        return null;
    }

    /**
     * Parses the text as a contact card the same way. Multi-valued fields are flattened to one
     * string by DeviceHelper.getStringByArrays, while org and title are used as returned. Returns
     * null unless the parse yields a contact result.
     */
    public static View createContactView(Activity activity, String result) {

        ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(
                activity, new Result(result, null, null, BarcodeFormat.QR_CODE));
        if (resultHandler instanceof AddressBookResultHandler) {
            ParsedResult parsedResult = ((AddressBookResultHandler) resultHandler).getResult();
            if (parsedResult instanceof AddressBookParsedResult) {
                AddressBookParsedResult contactParsedResult = (AddressBookParsedResult) parsedResult;
                final View tempView = LayoutInflater.from(activity).inflate(R.layout.contacttemplate, null);
                String address = DeviceHelper.getStringByArrays(contactParsedResult.getAddresses());
                String email = DeviceHelper.getStringByArrays(contactParsedResult.getEmails());
                String name = DeviceHelper.getStringByArrays(contactParsedResult.getNames());
                String phone = DeviceHelper.getStringByArrays(contactParsedResult.getPhoneNumbers());
                String note = DeviceHelper.getStringByArrays(contactParsedResult.getNote());
                String org = contactParsedResult.getOrg();
                String title = contactParsedResult.getTitle();
                String url = DeviceHelper.getStringByArrays(contactParsedResult.getURLs());

                TextView addreTV = tempView.findViewById(R.id.contact_address);
                // Each field's row is the LinearLayout two levels above its TextView. The contact
                // template must keep that nesting, or this cast fails with a ClassCastException.
                // The same pattern is repeated for every field below.
                LinearLayout addreMain = (LinearLayout) addreTV.getParent().getParent();
                if (TextUtils.isEmpty(address)) {
                    addreMain.setVisibility(View.GONE);
                } else {
                    addreMain.setVisibility(View.VISIBLE);
                    addreTV.setText(address);
                }

                TextView emailTV = tempView.findViewById(R.id.contact_email);
                LinearLayout emailMain = (LinearLayout) emailTV.getParent().getParent();
                if (TextUtils.isEmpty(email)) {
                    emailMain.setVisibility(View.GONE);
                } else {
                    emailMain.setVisibility(View.VISIBLE);
                    emailTV.setText(email);
                }

                TextView nameTV = tempView.findViewById(R.id.contact_name);
                LinearLayout nameMain = (LinearLayout) nameTV.getParent().getParent();
                if (TextUtils.isEmpty(name)) {
                    nameMain.setVisibility(View.GONE);
                } else {
                    nameMain.setVisibility(View.VISIBLE);
                    nameTV.setText(name);
                }

                TextView phoneTV = tempView.findViewById(R.id.contact_phone);
                LinearLayout phoneMain = (LinearLayout) phoneTV.getParent().getParent();
                if (TextUtils.isEmpty(phone)) {
                    phoneMain.setVisibility(View.GONE);
                } else {
                    phoneMain.setVisibility(View.VISIBLE);
                    phoneTV.setText(phone);
                }

                TextView cmpTV = tempView.findViewById(R.id.contact_cmp);
                LinearLayout cmpMain = (LinearLayout) cmpTV.getParent().getParent();
                if (TextUtils.isEmpty(org)) {
                    cmpMain.setVisibility(View.GONE);
                } else {
                    cmpMain.setVisibility(View.VISIBLE);
                    cmpTV.setText(org);
                }

                TextView titleTV = tempView.findViewById(R.id.contact_title);
                LinearLayout titleMain = (LinearLayout) titleTV.getParent().getParent();
                if (TextUtils.isEmpty(title)) {
                    titleMain.setVisibility(View.GONE);
                } else {
                    titleMain.setVisibility(View.VISIBLE);
                    titleTV.setText(title);
                }

                TextView urlTV = tempView.findViewById(R.id.contact_url);
                LinearLayout urlMain = (LinearLayout) urlTV.getParent().getParent();
                if (TextUtils.isEmpty(url)) {
                    urlMain.setVisibility(View.GONE);
                } else {
                    urlMain.setVisibility(View.VISIBLE);
                    urlTV.setText(url);
                }

                TextView noteTV = tempView.findViewById(R.id.contact_note);
                LinearLayout noteMain = (LinearLayout) noteTV.getParent().getParent();
                if (TextUtils.isEmpty(note)) {
                    noteMain.setVisibility(View.GONE);
                } else {
                    noteMain.setVisibility(View.VISIBLE);
                    noteTV.setText(note);
                }

                return tempView;
            }
        }
        return null;
    }

    /**
     * Builds the placeholder used when content cannot be read: the format-error string in dark
     * grey (RGB 0x2b each), with equal padding on all sides from a dimension resource truncated to
     * whole pixels.
     */
    public static View getNullTextView(Activity activity) {
        TextView textView = new TextView(activity);
        textView.setText(activity.getString(R.string.format_error));
        textView.setTextColor(Color.rgb(0x2b, 0x2b, 0x2b));
        int nullpadding = (int) activity.getResources().getDimension(R.dimen.detail_textpadding);
        textView.setPadding(nullpadding, nullpadding, nullpadding, nullpadding);
        return textView;
    }

    /**
     * Matches type against the enum names of PRODUCT and ISBN. type must not be null, because
     * equals is called on it.
     */
    public static boolean isProductOrIsbn(String type) {
        return type.equals(ParsedResultType.PRODUCT.toString())
                || type.equals(ParsedResultType.ISBN.toString());
    }


    /**
     * Sets the fold state of a product view. Mode 0 expands it with an up arrow, mode 2 expands it
     * with no arrow, and any other value (1 in practice) folds it. Expanded means up to 50 title
     * lines and the org section visible. Folded means two title lines, the org section hidden and
     * a down arrow.
     */
    public static void showProductDetail(View tempView, int type, int mbProductShowDetail) {
        TextView productTitle = tempView.findViewById(R.id.product_title);
        if (type == 0 || type == 2) {
            productTitle.setMaxLines(50);
            ((LinearLayout) tempView.findViewById(R.id.product_orgmain)).setVisibility(View.VISIBLE);
            if (type == 2) {
                ((ImageView) tempView.findViewById(R.id.product_forward)).setImageBitmap(null);
            } else {
                ((ImageView) tempView.findViewById(R.id.product_forward))
                        .setImageResource(R.drawable.forward_up_content);
            }
        } else {
            productTitle.setMaxLines(2);
            ((LinearLayout) tempView.findViewById(R.id.product_orgmain)).setVisibility(View.GONE);
            ((ImageView) tempView.findViewById(R.id.product_forward))
                    .setImageResource(R.drawable.forward_down_content);
        }
    }

    /*
     * 获取分享标题
     */
    public static String getShareTitle(Activity activity, BarInfo barInfo) {
        // For product or ISBN types, the prefix is the alternate name or else the display name,
        // followed by "_", or nothing if both are empty. Any other type uses its label from
        // HistoryAdapter.getChType. The record-list string is appended in every case, so a product
        // named "Tea" gives "Tea_" followed by that string.
        String share_title = "";
        if (barInfo.typeString.equals(ParsedResultType.PRODUCT.toString())
                || barInfo.typeString.equals(ParsedResultType.ISBN.toString())) {
            if (!TextUtils.isEmpty(barInfo.otherNameString)) {
                share_title = barInfo.otherNameString + "_";
            } else if (!TextUtils.isEmpty(barInfo.displayString)) {
                share_title = barInfo.displayString + "_";
            }

        } else {
            share_title = HistoryAdapter.getChType(activity, barInfo.typeString,
                    barInfo.barcodeString)
                    + "_";
        }
        share_title += activity.getString(R.string.qrrecord_list);
        return share_title;
    }

    /**
     * Returns "-" for null or empty input so that a filled row never shows a blank value.
     */
    public static String getDefaultText(String str) {
        return TextUtils.isEmpty(str) ? "-" : str;
    }
}
