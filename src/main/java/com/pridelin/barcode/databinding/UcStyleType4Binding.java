package com.pridelin.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pridelin.barcode.R;

/**
 * Typed access to a text-only feed article row.
 */
@SuppressWarnings("unchecked")
public abstract class UcStyleType4Binding extends ViewDataBinding {
    @NonNull
    public final TextView tvUcCount;
    @NonNull
    public final TextView tvUcSource;
    @NonNull
    public final TextView tvUcTime;
    @NonNull
    public final TextView tvUcTitle;

    protected UcStyleType4Binding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView tvUcCount, TextView tvUcSource, TextView tvUcTime, TextView tvUcTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvUcCount = tvUcCount;
        this.tvUcSource = tvUcSource;
        this.tvUcTime = tvUcTime;
        this.tvUcTitle = tvUcTitle;
    }

    @NonNull
    public static UcStyleType4Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static UcStyleType4Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.uc_style_type_4, null, false, component);
    }

    @NonNull
    public static UcStyleType4Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static UcStyleType4Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<UcStyleType4Binding>inflateInternal(inflater, R.layout.uc_style_type_4, root, attachToRoot, component);
    }

    @NonNull
    public static UcStyleType4Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static UcStyleType4Binding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated uc_style_type_4 layout.
        return (UcStyleType4Binding)bind(component, view, R.layout.uc_style_type_4);
    }
}
