/*
 * Declares the typed handle for the home_ad_list_item row, whose only exposed view is the frame
 * layout fragmentAd. The static inflate and bind overloads delegate to the base class with
 * R.layout.home_ad_list_item, supplying the default binding component when none is given. Callers
 * add content to fragmentAd themselves, as the layout declares no variables.
 */
package com.pridelin.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pridelin.barcode.R;

/**
 * Typed access to the home_ad_list_item row, whose root is the container an express ad view is
 * added to.
 */
@SuppressWarnings("unchecked")
public abstract class HomeAdListItemBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout fragmentAd;

    protected HomeAdListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout fragmentAd) {
        super(_bindingComponent, _root, _localFieldCount);
        // In the implementation this is the layout's root, so fragmentAd and getRoot() refer to
        // the same view.
        this.fragmentAd = fragmentAd;
    }

    @NonNull
    public static HomeAdListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns a detached row built with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HomeAdListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent and no attach; the caller places getRoot() in a hierarchy.
        return ViewDataBinding.inflateInternal(inflater, R.layout.home_ad_list_item, null, false, component);
    }

    @NonNull
    public static HomeAdListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // A parent with attachToRoot false only resolves layout params; true also adds the row.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HomeAdListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // A null root makes attachToRoot have no effect.
        return ViewDataBinding.<HomeAdListItemBinding>inflateInternal(inflater, R.layout.home_ad_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static HomeAdListItemBinding bind(@NonNull View view) {
        // Wraps an existing row view instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HomeAdListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated home_ad_list_item layout.
        return (HomeAdListItemBinding)bind(component, view, R.layout.home_ad_list_item);
    }
}
