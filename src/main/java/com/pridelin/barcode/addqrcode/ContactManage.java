/*
 * Drives the contact form used to build QR-code text: a name field plus rows of phone, company,
 * address, email, URL and IM entries, with one container per type. findView must run first; it
 * looks up the views, fills mContainerMap and adds the first phone row, which cannot be deleted.
 * Rows are added by buildLayout, called from the add-type bubble menu or from restoreValue, which
 * parses a MECARD or vCard string back into rows. Each row is recorded in mChildInfos, and that
 * order later drives getContactInfo. saveResult turns the rows into a MECARD string, checks it,
 * and passes it through zxing's result handler into the history database.
 */
package com.pridelin.barcode.addqrcode;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.client.result.AbstractDoCoMoResultParser;
import com.google.zxing.client.result.AddressBookDoCoMoResultParser;
import com.google.zxing.client.result.VCardResultParser;
import com.xujiaji.happybubble.Auto;
import com.pridelin.barcode.R;
import com.pridelin.barcode.ctrl.ActionItem;
import com.pridelin.barcode.ctrl.AirBubblesDialog;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.helper.DensityUtil;
import com.pridelin.barcode.member.BarInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Every EditText created here gets this object as its TextWatcher, which it inherits from
 * BaseTypeManage, so edits in the name field and in every row reach the same watcher.
 */
public class ContactManage extends BaseTypeManage implements View.OnClickListener {


    /*联系人布局*/
    LinearLayout mContactMainLayout;
    public EditText mNameEditText;
    public LinearLayout mPhoneLayout;//所有的电话
    LinearLayout mMailLayout;
    LinearLayout mCompanyLayout;
    LinearLayout mUrlLayout;
    LinearLayout mAdrLayout;
    LinearLayout mQQLayout;


    TextView mContactAddTypeButton;//添加类型按钮

    /**
     * Entries of the add-type menu. In onClick, index i becomes the row type, so this order must
     * match the CONTACT_TYPE_ constants: tel 0, company 1, address 2, email 3, URL 4, IM 5. Field
     * initializers run after the superclass constructor, so mContext must already be set by then.
     */
    final String[] CONTACT_MORE_TYPES = new String[]{mContext.getString(R.string.contact_tel),
            mContext.getString(R.string.contact_company), mContext.getString(R.string.contact_address),
            mContext.getString(R.string.contact_email), mContext.getString(R.string.contact_url),
            mContext.getString(R.string.contact_icq)};

    /**
     * 记录所有的子项信息
     */
    public ArrayList<ChildInfo> mChildInfos;

    /**
     * 记录父布局
     */
    public Map<Integer, ViewGroup> mContainerMap;

    //联系人类型
    public final int CONTACT_TYPE_PHONE = 0;
    /**
     * The type values serve as keys of mContainerMap and as indexes into CONTACT_MORE_TYPES.
     */
    public final int CONTACT_TYPE_CMP = 1;
    public final int CONTACT_TYPE_ADR = 2;
    public final int CONTACT_TYPE_MAIL = 3;
    public final int CONTACT_TYPE_URL = 4;
    public final int CONTACT_TYPE_QQ = 5;

    /**
     * Header rows above each type's container, toggled by showTitle; phone rows have no header.
     */
    LinearLayout mAdrTitle;

    LinearLayout ll_company_title;

    LinearLayout ll_mail_title;

    LinearLayout ll_qq_title;

    LinearLayout ll_net_title;

    /**
     * Created on the first tap of the add-type button and reused on later taps.
     */
    private AirBubblesDialog airBubblesDialog;

    public ContactManage(Activity activity) {
        super(activity);
    }

    /**
     * Must be called before most other methods, since they use the views found here and the map
     * and row list built in bindView.
     */
    @Override
    public void findView() {
        mContactMainLayout = mContext.findViewById(R.id.addcontact_main);
        mContactAddTypeButton = mContext.findViewById(R.id.addhis_addtype);
        mNameEditText = mContext.findViewById(R.id.addcontact_nameaa);
        mPhoneLayout = mContext.findViewById(R.id.addhis_contact_phonelay);
        mMailLayout = mContext.findViewById(R.id.addhis_contact_mailay);
        mCompanyLayout = mContext.findViewById(R.id.addhis_contact_compantlay);
        mUrlLayout = mContext.findViewById(R.id.addhis_contact_netlay);
        mAdrLayout = mContext.findViewById(R.id.addhis_contact_adrlay);
        mAdrTitle = mContext.findViewById(R.id.ll_ad_title);
        ll_company_title = mContext.findViewById(R.id.ll_company_title);
        ll_mail_title = mContext.findViewById(R.id.ll_mail_tile);
        ll_net_title = mContext.findViewById(R.id.ll_net_title);
        ll_qq_title = mContext.findViewById(R.id.ll_qq_title);
        mQQLayout = mContext.findViewById(R.id.addhis_contact_QQ);
        bindView();
    }

    /**
     * Maps each type to its container and starts the form with one empty phone row whose delete
     * button is hidden (needdel false). Taps on the add button then reach onClick.
     */
    private void bindView() {
        mContainerMap = new HashMap<Integer, ViewGroup>();
        mContainerMap.put(CONTACT_TYPE_ADR, mAdrLayout);
        mContainerMap.put(CONTACT_TYPE_CMP, mCompanyLayout);
        mContainerMap.put(CONTACT_TYPE_MAIL, mMailLayout);
        mContainerMap.put(CONTACT_TYPE_PHONE, mPhoneLayout);
        mContainerMap.put(CONTACT_TYPE_QQ, mQQLayout);
        mContainerMap.put(CONTACT_TYPE_URL, mUrlLayout);
        mChildInfos = new ArrayList<ChildInfo>();
        buildLayout(CONTACT_TYPE_PHONE, "", "", "", false);
        mContactAddTypeButton.setOnClickListener(this);
    }

    /**
     * Replaces this object as the add button's listener, so onClick's type menu no longer opens
     * unless the new listener calls it.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mContactAddTypeButton.setOnClickListener(listener);
    }

    @Override
    public BarInfo saveResult(DbFun mDbFun, BarInfo resultInfo) {
        // The value is empty only when the name and every row are blank, since getValue adds the
        // MECARD prefix only to non-empty text. In that case the activity is closed and nothing is
        // saved.
        String value = getValue();
        if (TextUtils.isEmpty(value)) {
            Toast.makeText(mContext, mContext.getString(R.string.save_not_empty), Toast.LENGTH_SHORT).show();
            mContext.finish();
            return null;
        }
        // Text that is non-empty but lacks a name or a phone number gets a warning. The form stays
        // open and null is returned.
        if (!isCorrect()) {
            Toast.makeText(mContext, mContext.getString(R.string.nameAndTel_not_empty), Toast.LENGTH_SHORT).show();
            return null;
        }

        Debugs.e("star", "text:" + value);
        // Wraps the text as a QR_CODE result with no raw bytes or points so zxing's handler
        // factory can classify it. The handler's display text and type are what the history entry
        // stores.
        Result result = new Result(value, null, null, BarcodeFormat.QR_CODE);
        ResultHandler handler = ResultHandlerFactory
                .makeResultHandler(mContext, result);
        Debugs.e("star", "confirm:" + handler.getDisplayContents() + ";"
                + handler.getType());

        BarInfo barInfo = new BarInfo();
        barInfo.orgString = result.getText();
        barInfo.barcodeString = handler.getDisplayContents().toString();
        barInfo.typeString = handler.getType().toString();
        barInfo.formatTypeString = result.getBarcodeFormat().toString();
        barInfo.time = System.currentTimeMillis();
        // The returned BarInfo comes from addHistory, with resultInfo passed through to it.
        return mDbFun.addHistory(mContext, barInfo, resultInfo);
    }

    @Override
    public String getValue() {
        // Example: name Ann and one phone row 123 give N:Ann;TEL:123;, which becomes
        // MECARD:N:Ann;TEL:123; here. All-blank input stays the empty string, without the prefix.
        String contact = getContactInfo();

        if (!TextUtils.isEmpty(contact)) {
            contact = "MECARD:" + contact;
        }
        return contact;
    }

    /*读取联系人*/
    @Override
    public void restoreValue(String value) {
        Debugs.e("star", "contactmanage restore:" + value);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // The text counts as a vCard only when zxing's BEGIN:VCARD pattern matches at index 0, not
        // somewhere later in the text.
        Matcher m = VCardResultParser.BEGIN_VCARD.matcher(value);
        boolean isvCard = false;
        if (m.find() && m.start() == 0) {
            isvCard = true;
        }
        // Every container and the row list are cleared before parsing, so the default phone row
        // goes too: if the text has no TEL field, the form ends with no phone row. The name field
        // is not cleared, so it keeps its old text when no name is found.
        for (int key : mContainerMap.keySet()) {
            mContainerMap.get(key).removeAllViews();
        }
        mChildInfos.clear();

        if (value.startsWith("MECARD:")) {
            String[] fields = AbstractDoCoMoResultParser.matchDoCoMoPrefixedField(
                    "N:", value, true);
            if (null != fields && 0 != fields.length) {
                mNameEditText.setText(AddressBookDoCoMoResultParser.parseName(fields[0]));
            }

            fields = AbstractDoCoMoResultParser.matchDoCoMoPrefixedField("TEL:",
                    value, true);
            if (null != fields && fields.length > 0) {
                mContainerMap.get(CONTACT_TYPE_PHONE).removeAllViews();
                int len = fields.length;
                for (int i = 0; i < len; i++) {
                    // Only the first phone row is built without a delete button, matching the row
                    // bindView creates; later numbers get one. buildLayout refuses rows beyond
                    // three.
                    if (i == 0) {
                        buildLayout(CONTACT_TYPE_PHONE, "", "", fields[i], false);

                    } else {
                        buildLayout(CONTACT_TYPE_PHONE, "", "", fields[i], true);

                    }
                }
            }

            fields = AbstractDoCoMoResultParser.matchDoCoMoPrefixedField("EMAIL:",
                    value, true);
            if (null != fields && fields.length > 0) {
                // Each EMAIL becomes its own row. Beyond four rows, buildLayout shows a toast and
                // drops the rest.
                for (String field : fields) {
                    buildLayout(CONTACT_TYPE_MAIL, "", "", field, true);
                }
            }
            // NOTE fields are loaded into the IM rows, the same rows getQrTitle writes back as
            // NOTE, so a saved note returns to the same kind of row.
            fields = AbstractDoCoMoResultParser.matchDoCoMoPrefixedField("NOTE:",
                    value, false);
            if (null != fields && fields.length > 0) {
                for (String field : fields) {
                    buildLayout(CONTACT_TYPE_QQ, "", "", field, true);
                }
            }
            fields = AbstractDoCoMoResultParser.matchDoCoMoPrefixedField("ADR:",
                    value, true);
            if (null != fields && fields.length > 0) {
                for (String field : fields) {
                    buildLayout(CONTACT_TYPE_ADR, "", "", field, true);
                }
            }
            fields = AbstractDoCoMoResultParser.matchDoCoMoPrefixedField("URL:",
                    value, true);
            if (null != fields && fields.length > 0) {
                for (String field : fields) {
                    buildLayout(CONTACT_TYPE_URL, "", "", field, true);
                }
            }
            // ORG and TIL together fill one company row. Null results become empty text, and the
            // row is built only if at least one of the two is non-empty.
            String org = AbstractDoCoMoResultParser.matchSingleDoCoMoPrefixedField("ORG:",
                    value, true);
            String title = AbstractDoCoMoResultParser.matchSingleDoCoMoPrefixedField("TIL:",
                    value, true);
            if (TextUtils.isEmpty(org)) {
                org = "";
            }
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            if (!TextUtils.isEmpty(org) || !TextUtils.isEmpty(title)) {
                buildLayout(CONTACT_TYPE_CMP, org, title, "", true);
            }
        } else if (isvCard) {
            // Inserts CRLF before each listed property so that a vCard written on one line has
            // each property start a new line, which the vCard prefix matchers look for. Properties
            // not listed here stay on the line of the property before them.
            value = value.replace("BEGIN:VCARD", "BEGIN:VCARD\r\n");
            value = value.replaceAll("TEL:", "\r\nTEL:");
            value = value.replaceAll("EMAIL:", "\r\nEMAIL:");
            value = value.replaceAll("NOTE:", "\r\nNOTE:");
            value = value.replaceAll("ADR:", "\r\nADR:");
            value = value.replaceAll("ORG:", "\r\nORG:");
            value = value.replaceAll("BDAY:", "\r\nBDAY:");
            value = value.replaceAll("TITLE:", "\r\nTITLE:");
            value = value.replaceAll("URL:", "\r\nURL:");
            value = value.replaceAll("IMPP:", "\r\nIMPP:");
            value = value.replaceAll("TEL;", "\r\nTEL;");
            value = value.replace("END:VCARD", "\r\nEND:VCARD");
            // The formatted name FN is preferred; only when it is missing are the N values read
            // and passed to formatNames.
            List<List<String>> rawNames = VCardResultParser.matchVCardPrefixedField("FN",
                    value, true, false);
            if (rawNames == null) {
                rawNames = VCardResultParser
                        .matchVCardPrefixedField("N", value, true, false);
                VCardResultParser.formatNames(rawNames);
            }
            String[] names = VCardResultParser.toPrimaryValues(rawNames);
            // Only the first name found fills the name field.
            if (null != rawNames && 0 != names.length) {
                mNameEditText.setText(names[0]);
            }

            String[] phoneNumbers = VCardResultParser.toPrimaryValues(VCardResultParser
                    .matchVCardPrefixedField("TEL", value, true, false));
            // Same rule as in the MECARD branch: the first number gets no delete button, the rest
            // are deletable, and at most three rows are kept.
            if (null != phoneNumbers && phoneNumbers.length > 0) {
                mContainerMap.get(CONTACT_TYPE_PHONE).removeAllViews();
                int len = phoneNumbers.length;
                for (int i = 0; i < len; i++) {
                    if (i == 0) {
                        buildLayout(CONTACT_TYPE_PHONE, "", "", phoneNumbers[i],
                                false);

                    } else {
                        buildLayout(CONTACT_TYPE_PHONE, "", "", phoneNumbers[i],
                                true);

                    }
                }
            }

            String[] emails = VCardResultParser.toPrimaryValues(VCardResultParser
                    .matchVCardPrefixedField("EMAIL", value, true, false));
            if (null != emails && emails.length > 0) {
                for (String email : emails) {
                    buildLayout(CONTACT_TYPE_MAIL, "", "", email, true);
                }
            }

            // NOTE and IMPP each add at most one IM row, each taking only its first match.
            String note = VCardResultParser.toPrimaryValue(VCardResultParser
                    .matchSingleVCardPrefixedField("NOTE", value, false, false));
            if (!TextUtils.isEmpty(note)) {
                buildLayout(CONTACT_TYPE_QQ, "", "", note, true);
            }

            String im = VCardResultParser.toPrimaryValue(VCardResultParser
                    .matchSingleVCardPrefixedField("IMPP", value, false, false));
            if (!TextUtils.isEmpty(im)) {
                buildLayout(CONTACT_TYPE_QQ, "", "", im, true);
            }

            // Addresses are matched with the field-divider flag set, unlike phone and email. Each
            // address becomes its own multi-line row.
            String[] address = VCardResultParser.toPrimaryValues(VCardResultParser
                    .matchVCardPrefixedField("ADR", value, true, true));
            if (null != address && address.length > 0) {
                for (String field : address) {
                    buildLayout(CONTACT_TYPE_ADR, "", "", field, true);
                }
            }

            // Only the first URL is read here, while the MECARD branch loads every URL.
            String url = VCardResultParser.toPrimaryValue(VCardResultParser
                    .matchSingleVCardPrefixedField("URL", value, true, false));

            if (!TextUtils.isEmpty(url)) {
                buildLayout(CONTACT_TYPE_URL, "", "", url, true);
            }

            // Same company-row rule as the MECARD branch, using ORG and TITLE.
            List<String> org = VCardResultParser.matchSingleVCardPrefixedField("ORG",
                    value, true, true);
            List<String> title = VCardResultParser.matchSingleVCardPrefixedField("TITLE",
                    value, true, false);
            String orgValue = VCardResultParser.toPrimaryValue(org);
            String titleValue = VCardResultParser.toPrimaryValue(title);
            if (TextUtils.isEmpty(orgValue)) {
                orgValue = "";
            }
            if (TextUtils.isEmpty(titleValue)) {
                titleValue = "";
            }
            if (!TextUtils.isEmpty(orgValue) || !TextUtils.isEmpty(titleValue)) {
                buildLayout(CONTACT_TYPE_CMP, orgValue, titleValue, "", true);
            }

        }
    }

    /**
     * Requires a non-empty trimmed name and at least one phone row with a non-empty trimmed value.
     * appendString returns empty text for blank input, so checking whether the built string is
     * empty answers both tests. The name is read through the same view id as mNameEditText.
     */
    private boolean isCorrect() {
        String text = "";
        String name = ((EditText) mContext.findViewById(R.id.addcontact_nameaa)).getText().toString()
                .trim();
        text += appendString("N", name);
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        text = "";
        for (ChildInfo info : mChildInfos) {
            if (info.contacttype == CONTACT_TYPE_PHONE) {
                EditText mValueEditText = info.childView
                        .findViewById(R.id.type_normal_value);
                String valueStr = mValueEditText.getText().toString().trim();
                text += appendString(getQrTitle(info.contacttype), valueStr);
            }
        }
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return true;
    }

    /**
     * Builds the MECARD body without its prefix: N comes first, then each row in mChildInfos
     * order, which is the order the rows were added. A company row adds ORG and TIL; every other
     * row adds the key from getQrTitle. appendString leaves out blank values.
     */
    private String getContactInfo() {
        StringBuilder builder = new StringBuilder();
        String name = ((EditText) mContext.findViewById(R.id.addcontact_nameaa)).getText().toString()
                .trim();
        builder.append(appendString("N", name));
        for (ChildInfo info : mChildInfos) {
            if (info.contacttype == CONTACT_TYPE_CMP) {
                EditText mCompantNameEditText = info.childView
                        .findViewById(R.id.type_cmp_name);
                EditText mTitleEditText = info.childView
                        .findViewById(R.id.type_cmp_title);
                String compName = mCompantNameEditText.getText().toString().trim();
                String compTitle = mTitleEditText.getText().toString().trim();
                builder.append(appendString("ORG", compName));
                builder.append(appendString("TIL", compTitle));
            } else {
                EditText mValueEditText = info.childView
                        .findViewById(R.id.type_normal_value);
                String valueStr = mValueEditText.getText().toString().trim();
                builder.append(appendString(getQrTitle(info.contacttype), valueStr));
            }
        }
        return builder.toString();
    }

    /**
     * Example: (TEL, 123) gives TEL:123;. A null or empty value gives empty text, so a blank field
     * leaves no key behind.
     */
    private String appendString(String title, String value) {
        if (!TextUtils.isEmpty(value)) {
            return title + ":" + value + ";";
        }
        return "";
    }

    @Override
    public void setVisiable(boolean visiable) {
        // GONE hides the whole contact form, rows included, so it takes no layout space.
        if (visiable) {
            mContactMainLayout.setVisibility(View.VISIBLE);
        } else {
            mContactMainLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addhis_addtype) {
            // The menu is built only once; later taps reuse it and its items.
            if (airBubblesDialog == null) {
                airBubblesDialog = new AirBubblesDialog(mContext);
                for (int i = 0; i < CONTACT_MORE_TYPES.length; i++) {
                    ActionItem actionItem = new ActionItem();
                    actionItem.setTitle(CONTACT_MORE_TYPES[i]);
                    // Copied into a local because the lambda can capture only effectively final
                    // variables, not the loop counter. The item's position becomes the row type.
                    int type = i;
                    actionItem.setOnClickListener(view -> {
                        airBubblesDialog.dismiss();
                        // Rows added from the menu always get a delete button.
                        buildLayout(type, "", "", "", true);
                    });
                    airBubblesDialog.addActionItem(actionItem);
                }
            }
            // Shown anchored to the tapped button, placed above or below it.
            airBubblesDialog.setClickedView(v).autoPosition(Auto.UP_AND_DOWN).show();
        }

    }

    /**
     * Hint for a single-value row. The company row uses its own template and gets no hint; unknown
     * types get empty text.
     */
    private String getHint(int type) {
        String res = "";
        switch (type) {
            case CONTACT_TYPE_ADR:
                res = mContext.getString(R.string.contact_note_address);
                break;
            case CONTACT_TYPE_CMP:
                res = "";
                break;
            case CONTACT_TYPE_MAIL:
                res = mContext.getString(R.string.contact_note_email);
                break;
            case CONTACT_TYPE_PHONE:
                res = mContext.getString(R.string.contact_note_tel);
                break;
            case CONTACT_TYPE_QQ:
                res = mContext.getString(R.string.contact_note_im);
                break;
            case CONTACT_TYPE_URL:
                res = mContext.getString(R.string.contact_note_url);
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Label for a row's tag view; unknown types get empty text.
     */
    private String getTagText(int type) {
        String res = "";
        switch (type) {
            case CONTACT_TYPE_ADR:
                res = mContext.getString(R.string.contact_tag_address);
                break;
            case CONTACT_TYPE_CMP:
                res = mContext.getString(R.string.contact_tag_company);
                break;
            case CONTACT_TYPE_MAIL:
                res = mContext.getString(R.string.contact_tag_email);
                break;
            case CONTACT_TYPE_PHONE:
                res = mContext.getString(R.string.type_tel);
                break;
            case CONTACT_TYPE_QQ:
                res = mContext.getString(R.string.contact_tag_im);
                break;
            case CONTACT_TYPE_URL:
                res = mContext.getString(R.string.contact_tag_url);
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Adds one row of the given type to its container and records it in mChildInfos. value fills a
     * single-value row, while company and title fill a company row. needdel decides whether the
     * row's delete button is shown.
     */
    public void buildLayout(final int type, String company, String title,
                            String value, boolean needdel) {
        Debugs.e("star", "buildlayout" + type);
        final ViewGroup parentGroup = mContainerMap.get(type);
        // A type with no container in mContainerMap adds nothing.
        if (parentGroup == null) {
            return;
        }
        // Limits count the container's current children: a company row is refused once two exist,
        // a phone row once three exist, and any other type once four exist. Example: with three
        // phone rows childCount is 3, so a fourth is refused with a toast.
        int childCount = parentGroup.getChildCount();
        if (type == CONTACT_TYPE_CMP) {
            if (childCount > 1) {
                Toast.makeText(mContext, mContext.getString(R.string.contact_out_max),
                        Toast.LENGTH_SHORT).show();
                return;
            }

        } else {
            if (type == CONTACT_TYPE_PHONE) {
                if (childCount >= 3) {
                    Toast.makeText(mContext, mContext.getString(R.string.contact_out_max),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (childCount >= 4) {
                Toast.makeText(mContext, mContext.getString(R.string.contact_out_max),
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Company rows use their own template with name and title fields; all other types share
        // the single-value template. Both templates must hold the tag and delete views looked up
        // below.
        int id = R.layout.type_normal_template;
        if (type == CONTACT_TYPE_CMP) {
            id = R.layout.type_cmp_template;
        }

        // Inflated without a parent; the layout params are supplied when the row is added below.
        final View rootView = LayoutInflater.from(mContext).inflate(id, null);

        final TextView mTagTextView = rootView
                .findViewById(R.id.type_normal_tag);

        mTagTextView.setText(getTagText(type));

        if (type == CONTACT_TYPE_CMP) {
            EditText cpmName = rootView.findViewById(R.id.type_cmp_name);
            cpmName.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            EditText cpmTitle = rootView.findViewById(R.id.type_cmp_title);
            cpmTitle.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            cpmName.setSingleLine(true);
            cpmTitle.setSingleLine(true);
            cpmName.setText(company);
            cpmTitle.setText(title);
            // Removing before adding keeps this watcher registered at most once on each field.
            cpmName.removeTextChangedListener(this);
            cpmTitle.removeTextChangedListener(this);
            cpmName.addTextChangedListener(this);
            cpmTitle.addTextChangedListener(this);

        } else {
            final EditText mValueEditText = rootView.findViewById(R.id.type_normal_value);
            mValueEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            mValueEditText.setText(value);
            mValueEditText.setHint(getHint(type));
            // Phone fields accept only digits and use the phone keyboard. The first row, built
            // with needdel false, gets 10dp of right padding.
            if (type == CONTACT_TYPE_PHONE) {
                mValueEditText.setKeyListener(DigitsKeyListener
                        .getInstance("0123456789"));
                mValueEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                if (!needdel) {
                    mValueEditText.setPadding(0, 0, DensityUtil.dp2px(mContext, 10.0F), 0);
                }
            }
            // Addresses may span several lines; every other single-value row is single-line.
            if (type == CONTACT_TYPE_ADR) {
                mValueEditText.setSingleLine(false);
            } else {
                mValueEditText.setSingleLine(true);
            }
            // Email and URL rows get the matching text keyboard variation.
            if (type == CONTACT_TYPE_MAIL || type == CONTACT_TYPE_URL) {
                mValueEditText.setInputType(InputType.TYPE_CLASS_TEXT | (type == CONTACT_TYPE_URL
                        ? InputType.TYPE_TEXT_VARIATION_URI : InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));
            }

            mValueEditText.removeTextChangedListener(this);
            mValueEditText.addTextChangedListener(this);
        }

        ImageView mDelButton = rootView
                .findViewById(R.id.type_normal_del);

        mDelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the row view, then searches mChildInfos for its entry. Along the way,
                // the first other row of the same type has its tag made visible (phone tags are
                // left alone), and the loop may stop early once both are found. If no entry
                // matches, the new ChildInfo is removed, which leaves the list unchanged.
                parentGroup.removeView(rootView);
                int size = mChildInfos.size();
                ChildInfo info = new ChildInfo();
                boolean hasFoundSameInfo = false;
                for (int i = 0; i < size; i++) {
                    ChildInfo other = mChildInfos.get(i);
                    if (other.childView.equals(rootView)) {
                        info = other;
                    } else {
                        if (!hasFoundSameInfo) {
                            if (other.contacttype == type) {
                                TextView tagView = other.childView
                                        .findViewById(R.id.type_normal_tag);
                                if (other.contacttype != CONTACT_TYPE_PHONE) {
                                    tagView.setVisibility(View.VISIBLE);
                                }
                                hasFoundSameInfo = true;
                            }
                        } else if (info.childView != null) {
                            break;
                        }
                    }
                }
                mChildInfos.remove(info);
                // After removal, the header stays visible only if more than one row of this type
                // remains. Example: deleting one of two address rows leaves one row and hides the
                // address header.
                showTitle(type, parentGroup.getChildCount() > 1);
            }
        });

        // Rows fill the container's width and wrap their content height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (!needdel) {
            mDelButton.setVisibility(View.GONE);
        } else {
            mDelButton.setVisibility(View.VISIBLE);
        }

        // The entry's position in mChildInfos fixes where its field appears in getContactInfo's
        // output.
        ChildInfo info = new ChildInfo();
        info.childView = rootView;
        info.contacttype = type;
        mChildInfos.add(info);
        parentGroup.addView(rootView, params);
        // The type's header is shown once its container holds a row.
        showTitle(type, parentGroup.getChildCount() > 0);
    }

    /**
     * Shows or hides the header of a type's container. Phone has no header, so that case does
     * nothing, and unknown types change nothing.
     */
    public void showTitle(int type, boolean b) {

        switch (type) {
            case CONTACT_TYPE_ADR:
                mAdrTitle.setVisibility(b ? View.VISIBLE : View.GONE);
                break;
            case CONTACT_TYPE_CMP:
                ll_company_title.setVisibility(b ? View.VISIBLE : View.GONE);
                break;
            case CONTACT_TYPE_MAIL:
                ll_mail_title.setVisibility(b ? View.VISIBLE : View.GONE);
                break;
            case CONTACT_TYPE_PHONE:
                break;
            case CONTACT_TYPE_QQ:
                ll_qq_title.setVisibility(b ? View.VISIBLE : View.GONE);
                break;
            case CONTACT_TYPE_URL:
                ll_net_title.setVisibility(b ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * True when any row other than a phone row exists; false for an empty list.
     */
    private boolean isshowOther() {
        for (ChildInfo childInfo : mChildInfos) {
            if (childInfo.contacttype != CONTACT_TYPE_PHONE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pairs an inflated row with its CONTACT_TYPE_ value; the delete handler finds entries by this
     * view.
     */
    public class ChildInfo {
        public int contacttype;
        public View childView;
    }

    @Override
    public void addTextWatchListener() {
        // mHasAddListener, kept by the base class, lets the name watcher be attached only once.
        // Removing it first prevents a double registration.
        if (!mHasAddListener) {
            mHasAddListener = true;
            removeTextWatchListener();
            mNameEditText.addTextChangedListener(this);
        }
    }

    @Override
    public void removeTextWatchListener() {
        // Any exception while detaching is ignored.
        try {
            mNameEditText.removeTextChangedListener(this);
        } catch (Exception e) {
        }
    }

    /**
     * MECARD key for a single-value row. Company rows write ORG and TIL in getContactInfo instead,
     * so their entry here is empty. IM rows use NOTE, which restoreValue reads back into the same
     * rows.
     */
    private String getQrTitle(int type) {
        String res = "";
        switch (type) {
            case CONTACT_TYPE_ADR:
                res = "ADR";
                break;
            case CONTACT_TYPE_CMP:
                res = "";
                break;
            case CONTACT_TYPE_MAIL:
                res = "EMAIL";
                break;
            case CONTACT_TYPE_PHONE:
                res = "TEL";
                break;
            case CONTACT_TYPE_QQ:
                res = "NOTE";
                break;
            case CONTACT_TYPE_URL:
                res = "URL";
                break;
            default:
                break;
        }
        return res;
    }

}
