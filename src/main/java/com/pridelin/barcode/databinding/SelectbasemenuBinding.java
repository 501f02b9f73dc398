/*
 * Declares the five icon views of the selectbasemenu layout and the onclick variable, plus static
 * factories. The subclass fills the view fields and implements setOnclick. getOnclick returns
 * whatever was last stored in mOnclick, which may be null. Factories without a component use the
 * default component and delegate to the deprecated overloads, which inflate or bind against
 * R.layout.selectbasemenu.
 */
package com.pridelin.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pridelin.barcode.MainActivity;
import com.pridelin.barcode.R;

/**
 * Typed access to the five actions of the selectbasemenu bar plus the bindable MainActivity click
 * handler they are bound to.
 */
@SuppressWarnings("unchecked")
public abstract class SelectbasemenuBinding extends ViewDataBinding {
    /**
     * Field names follow the view ids; each field is final and belongs to one inflated menu.
     */
    @NonNull
    public final ImageView selectbaseCopy;
    @NonNull
    public final ImageView selectbaseDel;
    @NonNull
    public final ImageView selectbaseMore;
    @NonNull
    public final ImageView selectbaseSelectAll;
    @NonNull
    public final ImageView selectbaseShare;

    @Bindable
    protected MainActivity.Click mOnclick;

    protected SelectbasemenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView selectbaseCopy, ImageView selectbaseDel, ImageView selectbaseMore,
            ImageView selectbaseSelectAll, ImageView selectbaseShare) {
        // Subclasses pass 0 here because no observable fields are watched.
        super(_bindingComponent, _root, _localFieldCount);
        this.selectbaseCopy = selectbaseCopy;
        this.selectbaseDel = selectbaseDel;
        this.selectbaseMore = selectbaseMore;
        this.selectbaseSelectAll = selectbaseSelectAll;
        this.selectbaseShare = selectbaseShare;
    }

    /**
     * Implementations store the handler and schedule a rebind. Null is allowed and clears the
     * listeners.
     */
    public abstract void setOnclick(@Nullable MainActivity.Click onclick);

    @Nullable
    public MainActivity.Click getOnclick() {
        // Returns the stored handler even when the rebind that attaches it to the icons has not
        // run yet.
        return mOnclick;
    }

    @NonNull
    public static SelectbasemenuBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates a detached menu with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SelectbasemenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // root is null and attachToRoot false, so the caller must add the returned root to a
        // parent.
        return ViewDataBinding.inflateInternal(inflater, R.layout.selectbasemenu, null, false, component);
    }

    @NonNull
    public static SelectbasemenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the next overload with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SelectbasemenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the new menu is added to root as it is inflated.
        return ViewDataBinding.<SelectbasemenuBinding>inflateInternal(inflater, R.layout.selectbasemenu, root, attachToRoot, component);
    }

    @NonNull
    public static SelectbasemenuBinding bind(@NonNull View view) {
        // The view must already hold a selectbasemenu tree.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SelectbasemenuBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated selectbasemenu layout.
        return (SelectbasemenuBinding)bind(component, view, R.layout.selectbasemenu);
    }
}
