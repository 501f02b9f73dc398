/*
 * Binds the fragment_record layout to its typed fields and keeps one variable, the record view
 * model. The constructor maps the inflated tree through the id table, passes the list and the
 * empty-state text up to the base class, then marks everything dirty so a first rebind is queued.
 * setVm, directly or through setVariable, stores the model, raises its dirty bit and asks for a
 * rebind; executeBindings later takes and clears the bits. mDirtyFlags is the state these calls
 * share, and every method here reads or writes it while holding the object's monitor.
 */
package com.pridelin.barcode.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pridelin.barcode.BR;
import com.pridelin.barcode.R;

public class FragmentRecordBindingImpl extends FragmentRecordBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 3 slots in the bindings array: 0 is the root, the others are views known only by id.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The values are bindings-array indexes: rv_record lands in slot 1 and tv_no_data in slot
        // 2, matching the casts in the private constructor.
        sViewsWithIds.put(R.id.rv_record, 1);
        sViewsWithIds.put(R.id.tv_no_data, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentRecordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills each slot from the table; the array is handed on
        // through this(...) because a constructor can run no statement before that call.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentRecordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the tag on the root; setRootTag then records this binding on root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass applies the bindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 1 (0x2), the full-invalidation bit, and replaces any earlier value; any
                // nonzero value keeps hasPendingBindings true until executeBindings runs.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Either bit, 0x1 from setVm or 0x2 from invalidateAll, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than BR.vm returns false and changes nothing; a value of the wrong type
        // throws ClassCastException at the cast.
        if (BR.vm == variableId) {
            setVm((com.pridelin.barcode.viewmodel.RecordViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.pridelin.barcode.viewmodel.RecordViewModel Vm) {
        // Null is accepted and simply stored; bit 0 (0x1) then marks vm as changed.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the count passed up is 0), so no change is ever
        // reported.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing in one locked block means a bit set after this point stays set
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view model is only held here: no view of this layout is bound to it.
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
