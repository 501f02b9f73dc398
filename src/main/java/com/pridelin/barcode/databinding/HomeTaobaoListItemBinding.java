/*
 * Declares a typed field for each view of the home_taobao_list_item layout, and the static ways to
 * obtain a binding: inflate a new tree or bind an existing root. The public overloads add the
 * default component and delegate to the deprecated ones, which call inflateInternal or bind with
 * R.layout.home_taobao_list_item. The concrete subclass finds the views and passes them up already
 * cast. Every field is final and set once, so a binding stays tied to a single inflated row.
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
 * Typed access to one Taobao product row of the home feed: cover, title, prices, sales and the
 * coupon views.
 */
@SuppressWarnings("unchecked")
public abstract class HomeTaobaoListItemBinding extends ViewDataBinding {
    /**
     * Field names follow the view ids, for example imageView3 is the view with id imageView3; none
     * of them is ever reassigned.
     */
    @NonNull
    public final ImageView imageView3;
    @NonNull
    public final ImageView imageView5;
    @NonNull
    public final ImageView ivTaobaoCover;
    @NonNull
    public final TextView textView4;
    @NonNull
    public final TextView tvCoupon;
    @NonNull
    public final TextView tvTaobaoOriginalPrice;
    @NonNull
    public final TextView tvTaobaoPreferentialPrice;
    @NonNull
    public final TextView tvTaobaoSales;
    @NonNull
    public final TextView tvTaobaoTitle;

    /**
     * _localFieldCount is the number of observable fields the binding watches; the subclass passes
     * 0. The nine views arrive in this parameter order, which the subclass must keep.
     */
    protected HomeTaobaoListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView imageView3, ImageView imageView5, ImageView ivTaobaoCover, TextView textView4,
            TextView tvCoupon, TextView tvTaobaoOriginalPrice, TextView tvTaobaoPreferentialPrice,
            TextView tvTaobaoSales, TextView tvTaobaoTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView3 = imageView3;
        this.imageView5 = imageView5;
        this.ivTaobaoCover = ivTaobaoCover;
        this.textView4 = textView4;
        this.tvCoupon = tvCoupon;
        this.tvTaobaoOriginalPrice = tvTaobaoOriginalPrice;
        this.tvTaobaoPreferentialPrice = tvTaobaoPreferentialPrice;
        this.tvTaobaoSales = tvTaobaoSales;
        this.tvTaobaoTitle = tvTaobaoTitle;
    }

    @NonNull
    public static HomeTaobaoListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent ViewGroup the row is inflated without layout params from a parent; inside
        // a list the root overload with attachToRoot false is the usual choice.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HomeTaobaoListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Both root and attachToRoot are fixed (null, false), so the returned row is detached and
        // the caller must add it to a parent.
        return ViewDataBinding.inflateInternal(inflater, R.layout.home_taobao_list_item, null, false, component);
    }

    @NonNull
    public static HomeTaobaoListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the next overload with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HomeTaobaoListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the new row is added to root as it is inflated.
        return ViewDataBinding.<HomeTaobaoListItemBinding>inflateInternal(inflater, R.layout.home_taobao_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static HomeTaobaoListItemBinding bind(@NonNull View view) {
        // The view must already hold this layout's tree; a view from a different layout does not
        // yield this binding.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HomeTaobaoListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated home_taobao_list_item layout.
        return (HomeTaobaoListItemBinding)bind(component, view, R.layout.home_taobao_list_item);
    }
}
