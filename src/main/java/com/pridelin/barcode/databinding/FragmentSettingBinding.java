/*
 * Declares the typed handle for the fragment_setting layout, exposing four check boxes, five text
 * views and a frame layout as public final fields. No variables are declared, so no binding
 * expression drives these views; callers read and write them directly. The static inflate and bind
 * overloads delegate to the base class with R.layout.fragment_setting, filling in the default
 * binding component when none is passed. The views arrive through the protected constructor in a
 * fixed parameter order.
 */
package com.pridelin.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pridelin.barcode.R;

/**
 * Typed access to the views of the fragment_setting layout: the four switches, the five entries
 * and the banner container.
 */
@SuppressWarnings("unchecked")
public abstract class FragmentSettingBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox cbBarcode;
    @NonNull
    public final CheckBox cbContentFromWeb;
    @NonNull
    public final CheckBox cbOpenFromWebUrl;
    @NonNull
    public final CheckBox cbQrcode;
    @NonNull
    public final FrameLayout mBannerContainer;
    @NonNull
    public final TextView tvMail;
    @NonNull
    public final TextView tvPrivacyPolicy;
    @NonNull
    public final TextView tvRate;
    @NonNull
    public final TextView tvShare;
    @NonNull
    public final TextView tvVersion;

    /**
     * Parameters follow alphabetical field order, not layout order; the implementation reorders
     * its slot array to match, so both must change together.
     */
    protected FragmentSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CheckBox cbBarcode, CheckBox cbContentFromWeb, CheckBox cbOpenFromWebUrl,
            CheckBox cbQrcode, FrameLayout mBannerContainer, TextView tvMail,
            TextView tvPrivacyPolicy, TextView tvRate, TextView tvShare, TextView tvVersion) {
        // _localFieldCount is the number of observable fields a subclass tracks; the
        // implementation passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.cbBarcode = cbBarcode;
        this.cbContentFromWeb = cbContentFromWeb;
        this.cbOpenFromWebUrl = cbOpenFromWebUrl;
        this.cbQrcode = cbQrcode;
        this.mBannerContainer = mBannerContainer;
        this.tvMail = tvMail;
        this.tvPrivacyPolicy = tvPrivacyPolicy;
        this.tvRate = tvRate;
        this.tvShare = tvShare;
        this.tvVersion = tvVersion;
    }

    @NonNull
    public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // The root comes back detached; the caller adds getRoot() to a hierarchy.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_setting, null, false, component);
    }

    @NonNull
    public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // A parent with attachToRoot false only resolves layout params; true also adds the new
        // tree to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // A null root makes attachToRoot have no effect.
        return ViewDataBinding.<FragmentSettingBinding>inflateInternal(inflater, R.layout.fragment_setting, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentSettingBinding bind(@NonNull View view) {
        // Wraps an existing view tree instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSettingBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated fragment_setting layout.
        return (FragmentSettingBinding)bind(component, view, R.layout.fragment_setting);
    }
}
