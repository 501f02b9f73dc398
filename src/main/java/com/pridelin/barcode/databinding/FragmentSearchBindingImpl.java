/*
 * Connects the fragment_search layout to a SearchFragment.Click handler, forwarding clicks on the
 * cancel text to the handler's cancel method. setClick, directly or through setVariable, stores
 * the handler and sets dirty bit 0; invalidateAll sets bit 1. executeBindings takes and clears the
 * bits under the lock and, if either is set, repoints one cached OnClickListenerImpl at the
 * current handler and puts it on the text view. A null handler leaves the text view with no
 * listener.
 */
package com.pridelin.barcode.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pridelin.barcode.BR;
import com.pridelin.barcode.R;

public class FragmentSearchBindingImpl extends FragmentSearchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 3 slots in the bindings array: 0 is the root, 1 is the view with a bound listener and 2 is
        // known only by id.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only manual_input is looked up by id, into slot 2; slot 1, the cancel text, is filled
        // from the layout's own binding tag, not from this table.
        sViewsWithIds.put(R.id.manual_input, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    // cached click listeners
    @Nullable
    private OnClickListenerImpl mClickCancelAndroidViewViewOnClickListener;

    public FragmentSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tags on the root and the cancel text are cleared once the views are held; setRootTag
        // then records this binding on root.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass applies the bindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 (0x2) is the full-invalidation bit; with bit 0 it makes up the 0x3 mask
                // executeBindings tests.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.click is accepted; other ids return false and leave the binding unchanged.
        if (BR.click == variableId) {
            setClick((com.pridelin.barcode.fragment.SearchFragment.Click) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClick(@Nullable com.pridelin.barcode.fragment.SearchFragment.Click Click) {
        // A null handler is stored as is and, on the next pass, removes the cancel listener.
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The handler is read once into a local so both checks below see the same value.
        com.pridelin.barcode.fragment.SearchFragment.Click click = mClick;
        android.view.View.OnClickListener clickCancelAndroidViewViewOnClickListener = null;

        // The mask covers the click bit and the full-invalidation bit: after setClick the flags
        // hold 0x1, and 0x1 & 0x3 = 1, so the listener is recomputed; after construction they hold
        // 0x2, which also passes.
        if ((dirtyFlags & 0x3L) != 0) {
                // With a null handler the local stays null, which clears any earlier listener
                // below.
                if (click != null) {
                    // read click::cancel
                    clickCancelAndroidViewViewOnClickListener = (((mClickCancelAndroidViewViewOnClickListener == null) ? (mClickCancelAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mClickCancelAndroidViewViewOnClickListener).setValue(click));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Runs for a null listener too, so setClick(null) detaches the previous handler from
            // the text view.
            this.mboundView1.setOnClickListener(clickCancelAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    /**
     * Forwards a click to cancel on the current handler.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The handler the next click goes to; replaced in place whenever executeBindings runs with
         * a non-null one.
         */
        private com.pridelin.barcode.fragment.SearchFragment.Click value;
        /**
         * Returns this for a non-null handler and null otherwise, so the result can go straight to
         * setOnClickListener.
         */
        public OnClickListenerImpl setValue(com.pridelin.barcode.fragment.SearchFragment.Click value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Passes the clicked view, the cancel text, through to the handler's cancel.
            this.value.cancel(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): click
        flag 1 (0x2L): null
    flag mapping end*/
}
