/*
 * A header fragment for filtering a list by content type, favorites or search, which communicates
 * only through the MainTitleState view model obtained from the host activity. Types are loaded
 * from the database once in onCreate, and the layout's click handlers go through the data-bound
 * Click object. Choosing a type in the bubble popup updates the header label, sets searchString to
 * a type clause or to null, and records clickType, which onViewCreated uses to restore the label.
 * The search and favorites buttons first save the current filter in lastSearchString and then
 * change their flags.
 */
package com.pridelin.barcode.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.zxing.client.result.ParsedResultType;
import com.xujiaji.happybubble.BubbleDialog;
import com.pridelin.barcode.R;
import com.pridelin.barcode.ctrl.ActionItem;
import com.pridelin.barcode.ctrl.AirBubblesDialog;
import com.pridelin.barcode.databinding.FragmentAllTypeBinding;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.helper.DensityUtil;
import com.pridelin.barcode.member.TypeInfo;
import com.pridelin.barcode.viewmodel.MainTitleState;

import java.util.ArrayList;

public class AllTypeFragment extends BaseFragment {

    private MainTitleState mainTitleState;
    private FragmentAllTypeBinding fragmentAllTypeBinding;
    private ArrayList<TypeInfo> mTypeInfos;
    private AirBubblesDialog airBubblesDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DB
        DbFun dbfun = new DbFun(mContext);
        // Loaded once per fragment instance, so later changes to the type table do not appear
        // until the fragment is created again.
        mTypeInfos = dbfun.getTypeArrayList("isshow='1 or 0'");

        // The host must be an AppCompatActivity because of this cast.
        mainTitleState = getActivityViewModelProvider((AppCompatActivity) getActivity()).get(MainTitleState.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_type, container, false);
        fragmentAllTypeBinding = DataBindingUtil.bind(view);
        // The layout's click bindings call into this Click instance, so it is set before the view
        // is returned.
        fragmentAllTypeBinding.setClick(new Click());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the header label from the last chosen type; clickType must be non-null because
        // getDisplayStringByType calls equals on it.
        fragmentAllTypeBinding.tvTypeName.setText(getDisplayStringByType(mContext, mainTitleState.clickType));
    }

    /**
     * add air bubble
     */
    private void createActionItem(View view) {
        // With no types loaded, the tap shows nothing.
        if (mTypeInfos == null || mTypeInfos.size() == 0) {
            return;
        }
        // A new popup is built on each tap, so its items match the header label as it is at that
        // moment.
        airBubblesDialog = new AirBubblesDialog(mContext);

        String currentTypeName = fragmentAllTypeBinding.tvTypeName.getText().toString();

        for (TypeInfo info : mTypeInfos) {
            // Entries are compared by displayed label, so the type currently shown in the header
            // is left out. For example, when the header reads the contact label, the ADDRESSBOOK
            // entry is skipped, along with any other type that shares that label.
            if (getDisplayStringByType(mContext, info.entypeString).equals(currentTypeName)) {
                continue;
            }
            ActionItem actionItem = new ActionItem();
            actionItem.setTitle(getDisplayStringByType(mContext, info.entypeString));
            actionItem.setOnClickListener(v -> {
                fragmentAllTypeBinding.tvTypeName.setText(getDisplayStringByType(mContext, info.entypeString));
                // An empty type stands for all types, so the filter is cleared with null; any
                // other type becomes the clause type='<entypeString>'.
                if (TextUtils.isEmpty(info.entypeString)) {
                    mainTitleState.searchString.setValue(null);
                } else {
                    mainTitleState.searchString.setValue("type='" + info.entypeString + "'");
                }
                // clickType is saved so that onViewCreated can rebuild the label after the view is
                // recreated.
                mainTitleState.clickType = info.entypeString;
                airBubblesDialog.dismiss();
            });
            airBubblesDialog.addActionItem(actionItem);
        }

        airBubblesDialog.setOnShowListener(dialog -> {
            // The arrow points up while the popup is showing; the dismiss listener resets it to
            // down.
            if (airBubblesDialog.isShowing()) {
                fragmentAllTypeBinding.ivShow.setImageResource(R.mipmap.bin_icon_alltype_up);
            } else {
                fragmentAllTypeBinding.ivShow.setImageResource(R.mipmap.bin_icon_alltype_down);
            }
        });

        airBubblesDialog.setOnDismissListener(dialog -> {
            fragmentAllTypeBinding.ivShow.setImageResource(R.mipmap.bin_icon_alltype_down);
        });

        // The popup is anchored below the tapped view, with wrapped width, a 250dp height
        // converted to pixels and a horizontal offset of 40.
        airBubblesDialog.setClickedView(view)
                .setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(mContext, 250f)
                        , 0)
                .setOffsetX(40)
                .setPosition(BubbleDialog.Position.BOTTOM).show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static String getDisplayStringByType(Context context, String typestring) {
        // Any unmatched value, including an empty string, falls back to the all-types label; TEXT
        // maps to the note label.
        String displayString = context.getString(R.string.type_all);
        if (typestring.equals(ParsedResultType.ADDRESSBOOK.toString()))
            displayString = context.getString(R.string.type_contact);
        else if (typestring.equals(ParsedResultType.Bill.toString()))
            displayString = context.getString(R.string.type_bill);
        else if (typestring.equals(ParsedResultType.CALENDAR.toString()))
            displayString = context.getString(R.string.type_calendar);
        else if (typestring.equals(ParsedResultType.EMAIL_ADDRESS.toString()))
            displayString = context.getString(R.string.type_email);
        else if (typestring.equals(ParsedResultType.GEO.toString()))
            displayString = context.getString(R.string.type_map);
        else if (typestring.equals(ParsedResultType.ISBN.toString()))
            displayString = context.getString(R.string.type_book);
        else if (typestring.equals(ParsedResultType.PRODUCT.toString()))
            displayString = context.getString(R.string.type_product);
        else if (typestring.equals(ParsedResultType.SMS.toString()))
            displayString = context.getString(R.string.type_sms);
        else if (typestring.equals(ParsedResultType.TEL.toString()))
            displayString = context.getString(R.string.type_tel);
        else if (typestring.equals(ParsedResultType.TRAIN.toString()))
            displayString = context.getString(R.string.type_train);
        else if (typestring.equals(ParsedResultType.URI.toString()))
            displayString = context.getString(R.string.type_url);
        else if (typestring.equals(ParsedResultType.WIFI.toString()))
            displayString = context.getString(R.string.type_wifi);
        else if (typestring.equals(ParsedResultType.TEXT.toString()))
            displayString = context.getString(R.string.note);

        return displayString;
    }


    public class Click {
        public void allTypeClick(View view) {
            createActionItem(view);
        }

        public void searchClick(View view) {
            // The current filter is kept in lastSearchString before isAllType is set to false.
            mainTitleState.lastSearchString = mainTitleState.searchString.getValue();
            mainTitleState.isAllType.setValue(false);
        }

        public void favoritesClick(View view) {
            // The current filter is saved before it is replaced by favorite='1'.
            mainTitleState.lastSearchString = mainTitleState.searchString.getValue();
            mainTitleState.searchString.setValue("favorite='1'");
            mainTitleState.isFavorites.setValue(true);
        }
    }

}
