/*
 * Gives typed access to the four views of the fragment_all_type layout and to its bindable click
 * handler, with static factories that inflate that layout or bind to a view already inflated from
 * it through ViewDataBinding. Overloads without a component pass DataBindingUtil's default
 * component on to the deprecated ones. setClick is left to a concrete subclass, which decides how
 * the handler reaches the views.
 */
package com.pridelin.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pridelin.barcode.R;
import com.pridelin.barcode.fragment.AllTypeFragment;

/**
 * Abstract: the fields and factories live here, while variable handling and the binding pass
 * belong to the layout's concrete subclass.
 */
@SuppressWarnings("unchecked")
public abstract class FragmentAllTypeBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivFavorite;
    @NonNull
    public final ImageView ivSearch;
    @NonNull
    public final ImageView ivShow;
    @NonNull
    public final TextView tvTypeName;

    /**
     * Protected so the subclass setter can assign it; getClick returns whatever was last set, and
     * null before any call.
     */
    @Bindable
    protected AllTypeFragment.Click mClick;

    /**
     * The views arrive already looked up from the inflated tree; the fields are final and assigned
     * only here.
     */
    protected FragmentAllTypeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivFavorite, ImageView ivSearch, ImageView ivShow, TextView tvTypeName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivFavorite = ivFavorite;
        this.ivSearch = ivSearch;
        this.ivShow = ivShow;
        this.tvTypeName = tvTypeName;
    }

    /**
     * The implementation decides when the new handler reaches the views.
     */
    public abstract void setClick(@Nullable AllTypeFragment.Click click);

    @Nullable
    public AllTypeFragment.Click getClick() {
        return mClick;
    }

    @NonNull
    public static FragmentAllTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAllTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent and no attach, so the caller adds the returned root view to a hierarchy
        // itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_all_type, null, false, component);
    }

    @NonNull
    public static FragmentAllTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAllTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // An explicit component lets a custom DataBindingComponent supply the binding adapters for
        // this layout.
        return ViewDataBinding.<FragmentAllTypeBinding>inflateInternal(inflater, R.layout.fragment_all_type, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentAllTypeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentAllTypeBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a tree inflated from fragment_all_type for the cast to
        // hold.
        return (FragmentAllTypeBinding)bind(component, view, R.layout.fragment_all_type);
    }
}
