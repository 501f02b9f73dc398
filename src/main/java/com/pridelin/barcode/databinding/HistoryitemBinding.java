/*
 * Declares the typed handle for one historyitem row, exposing seven views as public final fields
 * that callers fill in, since the layout declares no variables. The protected constructor takes
 * the views in alphabetical field order. The static inflate and bind overloads delegate to the
 * base class with R.layout.historyitem, using the default binding component when none is given.
 * Overloads without a parent return a detached row, while those with a parent can attach it.
 */
package com.pridelin.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pridelin.barcode.R;

/**
 * Typed access to the views of one historyitem row: the card, its check box, type, time,
 * description, price and favourite star.
 */
@SuppressWarnings("unchecked")
public abstract class HistoryitemBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout cc;
    @NonNull
    public final TextView hitemDesc;
    @NonNull
    public final ImageView hitemFavorite;
    @NonNull
    public final CheckBox hitemSelected;
    @NonNull
    public final TextView hitemTime;
    @NonNull
    public final TextView hitemType;
    @NonNull
    public final TextView tvPrice;

    /**
     * A subclass must pass views in exactly this order; two TextView arguments swapped would still
     * compile but put, for example, the time view into hitemDesc.
     */
    protected HistoryitemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout cc, TextView hitemDesc, ImageView hitemFavorite, CheckBox hitemSelected,
            TextView hitemTime, TextView hitemType, TextView tvPrice) {
        // The local field count is how many observable fields a subclass tracks; the
        // implementation passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.cc = cc;
        this.hitemDesc = hitemDesc;
        this.hitemFavorite = hitemFavorite;
        this.hitemSelected = hitemSelected;
        this.hitemTime = hitemTime;
        this.hitemType = hitemType;
        this.tvPrice = tvPrice;
    }

    @NonNull
    public static HistoryitemBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns a detached row built with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HistoryitemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With no parent, layout params on the row's root aren't resolved against one.
        return ViewDataBinding.inflateInternal(inflater, R.layout.historyitem, null, false, component);
    }

    @NonNull
    public static HistoryitemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // A parent with attachToRoot false resolves the root's layout params against it without
        // adding the row.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HistoryitemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // A null root makes attachToRoot have no effect.
        return ViewDataBinding.<HistoryitemBinding>inflateInternal(inflater, R.layout.historyitem, root, attachToRoot, component);
    }

    @NonNull
    public static HistoryitemBinding bind(@NonNull View view) {
        // Wraps an existing row view instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HistoryitemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated historyitem layout.
        return (HistoryitemBinding)bind(component, view, R.layout.historyitem);
    }
}
