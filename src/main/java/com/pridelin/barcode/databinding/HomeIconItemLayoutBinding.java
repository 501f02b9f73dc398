/*
 * Declares the typed handle for the home_icon_item_layout view, exposing two image views and a
 * text view as public final fields for callers to fill. The protected constructor receives the
 * views in alphabetical order. The static inflate and bind overloads delegate to the base class
 * with R.layout.home_icon_item_layout, using the default binding component when none is passed.
 */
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
 * Typed access to one core-area icon of the home page: the icon, its "hot" mark and its title.
 */
@SuppressWarnings("unchecked")
public abstract class HomeIconItemLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivHot;
    @NonNull
    public final ImageView ivScan;
    @NonNull
    public final TextView tvScan;

    /**
     * A subclass must pass ivHot, ivScan and tvScan in this order; reversing the two ImageView
     * arguments would compile and silently swap them.
     */
    protected HomeIconItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivHot, ImageView ivScan, TextView tvScan) {
        // The local field count is the number of observed fields a subclass tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivHot = ivHot;
        this.ivScan = ivScan;
        this.tvScan = tvScan;
    }

    @NonNull
    public static HomeIconItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns a detached view built with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HomeIconItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Not attached to any parent; the caller adds getRoot() where it is needed.
        return ViewDataBinding.inflateInternal(inflater, R.layout.home_icon_item_layout, null, false, component);
    }

    @NonNull
    public static HomeIconItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only resolves the layout params; with true the view is
        // also added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HomeIconItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // A null root makes attachToRoot have no effect.
        return ViewDataBinding.<HomeIconItemLayoutBinding>inflateInternal(inflater, R.layout.home_icon_item_layout, root, attachToRoot, component);
    }

    @NonNull
    public static HomeIconItemLayoutBinding bind(@NonNull View view) {
        // Wraps an already inflated view instead of making a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HomeIconItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated home_icon_item_layout layout.
        return (HomeIconItemLayoutBinding)bind(component, view, R.layout.home_icon_item_layout);
    }
}
