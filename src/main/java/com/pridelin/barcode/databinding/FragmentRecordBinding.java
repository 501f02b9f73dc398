/*
 * Declares the record layout's list and empty-text views, a bindable view model slot, and the
 * factory methods that create or attach a binding for fragment_record. Subclasses write mVm
 * through setVm, and getVm returns whatever was last stored. All factory paths end in
 * inflateInternal or bind with the fragment_record layout id, so the returned object is the
 * concrete subclass with both view fields filled.
 */
package com.pridelin.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pridelin.barcode.R;
import com.pridelin.barcode.viewmodel.RecordViewModel;

/**
 * Typed access to the views of the fragment_record layout plus the bindable view model. The
 * fragment itself switches between the list and the empty text.
 */
@SuppressWarnings("unchecked")
public abstract class FragmentRecordBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView rvRecord;
    @NonNull
    public final TextView tvNoData;

    @Bindable
    protected RecordViewModel mVm;

    /**
     * The subclass passes the views already cast; the fields are final, so they never change after
     * construction.
     */
    protected FragmentRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView rvRecord, TextView tvNoData) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvRecord = rvRecord;
        this.tvNoData = tvNoData;
    }

    /**
     * Implementations store the view model and schedule a rebind. No view reads it in this
     * layout.
     */
    public abstract void setVm(@Nullable RecordViewModel vm);

    @Nullable
    public RecordViewModel getVm() {
        // Null until setVm is first called.
        return mVm;
    }

    @NonNull
    public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and never attaches the new tree.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_record, null, false, component);
    }

    @NonNull
    public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; with attachToRoot true the new tree is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentRecordBinding>inflateInternal(inflater, R.layout.fragment_record, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentRecordBinding bind(@NonNull View view) {
        // Binds views that were inflated elsewhere, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentRecordBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated fragment_record layout.
        return (FragmentRecordBinding)bind(component, view, R.layout.fragment_record);
    }
}
