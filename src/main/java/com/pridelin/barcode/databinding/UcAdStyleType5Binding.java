package com.pridelin.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pridelin.barcode.R;

/**
 * Typed access to a feed ad row with three thumbnails.
 */
@SuppressWarnings("unchecked")
public abstract class UcAdStyleType5Binding extends ViewDataBinding {
    @NonNull
    public final ImageView ivUcThumbnails1;
    @NonNull
    public final ImageView ivUcThumbnails2;
    @NonNull
    public final ImageView ivUcThumbnails3;
    @NonNull
    public final TextView tvUcSource;
    @NonNull
    public final TextView tvUcTime;
    @NonNull
    public final TextView tvUcTitle;

    protected UcAdStyleType5Binding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivUcThumbnails1, ImageView ivUcThumbnails2, ImageView ivUcThumbnails3,
            TextView tvUcSource, TextView tvUcTime, TextView tvUcTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivUcThumbnails1 = ivUcThumbnails1;
        this.ivUcThumbnails2 = ivUcThumbnails2;
        this.ivUcThumbnails3 = ivUcThumbnails3;
        this.tvUcSource = tvUcSource;
        this.tvUcTime = tvUcTime;
        this.tvUcTitle = tvUcTitle;
    }

    @NonNull
    public static UcAdStyleType5Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static UcAdStyleType5Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.uc_ad_style_type_5, null, false, component);
    }

    @NonNull
    public static UcAdStyleType5Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static UcAdStyleType5Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<UcAdStyleType5Binding>inflateInternal(inflater, R.layout.uc_ad_style_type_5, root, attachToRoot, component);
    }

    @NonNull
    public static UcAdStyleType5Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static UcAdStyleType5Binding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated uc_ad_style_type_5 layout.
        return (UcAdStyleType5Binding)bind(component, view, R.layout.uc_ad_style_type_5);
    }
}
