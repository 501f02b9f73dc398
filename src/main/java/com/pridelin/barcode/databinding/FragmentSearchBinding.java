/*
 * Declares the typed handle for the fragment_search layout: the manual input field and the
 * bindable click handler. Every static inflate and bind overload ends in the base class's
 * inflateInternal or bind with R.layout.fragment_search, using the default binding component when
 * none is given. Subclasses receive the views through the constructor and implement setClick.
 */
package com.pridelin.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pridelin.barcode.R;
import com.pridelin.barcode.fragment.SearchFragment;

/**
 * Typed access to the search field of the fragment_search layout plus the bindable click handler,
 * whose cancel is bound to the cancel text.
 */
@SuppressWarnings("unchecked")
public abstract class FragmentSearchBinding extends ViewDataBinding {
    @NonNull
    public final EditText manualInput;

    @Bindable
    protected SearchFragment.Click mClick;

    protected FragmentSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
            EditText manualInput) {
        super(_bindingComponent, _root, _localFieldCount);
        // The edit text arrives already looked up through the implementation's id table.
        this.manualInput = manualInput;
    }

    /**
     * Implementations store the handler and schedule a rebind. Null is allowed and clears the
     * listener.
     */
    public abstract void setClick(@Nullable SearchFragment.Click click);

    @Nullable
    public SearchFragment.Click getClick() {
        return mClick;
    }

    @NonNull
    public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and no attach, using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With no parent, the root's layout params aren't resolved against one; the caller adds
        // getRoot() to a hierarchy itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_search, null, false, component);
    }

    @NonNull
    public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // A parent with attachToRoot false only resolves layout params; true also adds the new
        // tree to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // A null root makes attachToRoot have no effect.
        return ViewDataBinding.<FragmentSearchBinding>inflateInternal(inflater, R.layout.fragment_search, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentSearchBinding bind(@NonNull View view) {
        // Wraps an existing view tree instead of inflating a new one, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSearchBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated fragment_search layout.
        return (FragmentSearchBinding)bind(component, view, R.layout.fragment_search);
    }
}
