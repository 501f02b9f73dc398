/*
 * Holds typed references to the views of the activity_main layout and to the click handler they
 * are wired to, with static factories that inflate that layout or attach to a view already
 * inflated from it. Each factory without a component argument passes DataBindingUtil's default
 * component to its deprecated twin, which hands the layout id to ViewDataBinding to build the
 * concrete binding. The handler sits in a bindable field whose setter is left to a subclass, and
 * setting it is what leads to the listeners being reattached. The included menu layout's binding
 * is registered as a contained binding of this one.
 */
package com.pridelin.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewpager2.widget.ViewPager2;

import com.pridelin.barcode.MainActivity;
import com.pridelin.barcode.R;

/**
 * Abstract: callers use the fields and factories declared here, while the concrete subclass
 * supplies setClick, the view lookup and the binding pass.
 */
@SuppressWarnings("unchecked")
public abstract class ActivityMainBinding extends ViewDataBinding {
    @NonNull
    public final ImageView dd5;
    @NonNull
    public final FragmentContainerView fragmentRecordTitle;
    @NonNull
    public final ImageView ivHome;
    @NonNull
    public final ImageView ivRecord;
    @NonNull
    public final ImageView ivSaveMoney;
    @NonNull
    public final ImageView ivSetting;
    @NonNull
    public final LinearLayout llTab;
    @NonNull
    public final TextView mainTitle;
    @NonNull
    public final View padding;
    /**
     * A binding of the included layout rather than a plain view, so the included layout's own
     * children are reached through its fields.
     */
    @NonNull
    public final SelectbasemenuBinding recordBottom;
    @NonNull
    public final RelativeLayout rlHome;
    @NonNull
    public final RelativeLayout rlRecord;
    @NonNull
    public final RelativeLayout rlRecordSelectTitle;
    @NonNull
    public final RelativeLayout rlSaveMoney;
    @NonNull
    public final RelativeLayout rlScan;
    @NonNull
    public final RelativeLayout rlSetting;
    @NonNull
    public final TextView tvSelectCancel;
    @NonNull
    public final TextView tvSelectTitle;
    @NonNull
    public final View view;
    @NonNull
    public final View viewBottom;
    @NonNull
    public final ViewPager2 vpFragment;

    @Bindable
    protected MainActivity.Click mClick;

    /**
     * _localFieldCount is the number of observable local fields the base class tracks. Every view
     * argument must already be resolved from the inflated tree, because the fields are final and
     * assigned only here.
     */
    protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView dd5, FragmentContainerView fragmentRecordTitle, ImageView ivHome,
            ImageView ivRecord, ImageView ivSaveMoney, ImageView ivSetting, LinearLayout llTab,
            TextView mainTitle, View padding, SelectbasemenuBinding recordBottom,
            RelativeLayout rlHome, RelativeLayout rlRecord, RelativeLayout rlRecordSelectTitle,
            RelativeLayout rlSaveMoney, RelativeLayout rlScan, RelativeLayout rlSetting,
            TextView tvSelectCancel, TextView tvSelectTitle, View view, View viewBottom,
            ViewPager2 vpFragment) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dd5 = dd5;
        this.fragmentRecordTitle = fragmentRecordTitle;
        this.ivHome = ivHome;
        this.ivRecord = ivRecord;
        this.ivSaveMoney = ivSaveMoney;
        this.ivSetting = ivSetting;
        this.llTab = llTab;
        this.mainTitle = mainTitle;
        this.padding = padding;
        this.recordBottom = recordBottom;
        // Registers the included binding with the library as contained in this one, so it is tied
        // to this parent binding rather than standing alone.
        setContainedBinding(this.recordBottom);
        this.rlHome = rlHome;
        this.rlRecord = rlRecord;
        this.rlRecordSelectTitle = rlRecordSelectTitle;
        this.rlSaveMoney = rlSaveMoney;
        this.rlScan = rlScan;
        this.rlSetting = rlSetting;
        this.tvSelectCancel = tvSelectCancel;
        this.tvSelectTitle = tvSelectTitle;
        this.view = view;
        this.viewBottom = viewBottom;
        this.vpFragment = vpFragment;
    }

    /**
     * The implementation stores the handler, marks the click state dirty and requests a rebind, so
     * the listeners change on the next binding pass; with null no listeners are attached.
     */
    public abstract void setClick(@Nullable MainActivity.Click click);

    @Nullable
    public MainActivity.Click getClick() {
        return mClick;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, so the caller must add the returned root view to
        // a hierarchy itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // An explicit component lets a custom DataBindingComponent supply the binding adapters
        // used for this layout.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, null, false, component);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Passing a root with attachToRoot false still lets the layout parameters from the layout
        // file be applied without adding the view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        // The view must be the root of a view tree inflated from activity_main.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the library returning the binding class for R.layout.activity_main.
        return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
    }
}
