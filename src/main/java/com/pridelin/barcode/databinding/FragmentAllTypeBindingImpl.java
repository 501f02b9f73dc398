/*
 * Connects the all-type fragment layout to a Click handler. setClick stores the handler and raises
 * dirty bit 0x1, invalidateAll sets bit 0x2, and both ask for a rebind. executeBindings later
 * takes and clears the bits under the object's lock, then gives the inner layout and two image
 * views each a reusable listener that forwards to the handler. The id table, the array size given
 * to mapBindings and the slot casts in the constructor must change together, since they fix which
 * view sits in which slot.
 */
package com.pridelin.barcode.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pridelin.barcode.BR;
import com.pridelin.barcode.R;

public class FragmentAllTypeBindingImpl extends FragmentAllTypeBinding {

    /**
     * No sub-layouts are included, so this stays null.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Gives the array slot for each view that has an id but no binding expression; mapBindings
     * fills slots 4 and 5 from it.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 6 slots in the bindings array: 0 is the root, 1-3 are views with bound listeners, the
        // others are views known only by id.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_type_name, 4);
        sViewsWithIds.put(R.id.iv_show, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Receives the allTypeClick listener in executeBindings.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // cached click listeners
    @Nullable
    private OnClickListenerImpl mClickAllTypeClickAndroidViewViewOnClickListener;
    /**
     * Each cached listener is created on the first bind with a non-null handler and reused
     * afterward; later binds only swap the handler it forwards to.
     */
    @Nullable
    private OnClickListenerImpl1 mClickSearchClickAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl2 mClickFavoritesClickAndroidViewViewOnClickListener;

    /**
     * mapBindings walks the inflated tree and returns 6 entries: the root at 0, the views with
     * listeners at 1 to 3, and the id-table views at 4 and 5.
     */
    public FragmentAllTypeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    /**
     * The 0 is the number of observable local fields to watch; none are bound here.
     */
    private FragmentAllTypeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the layout used to locate this view, leaving the tag free for app use.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.ivSearch.setTag(null);
        this.ivFavorite.setTag(null);
        // Stores this binding on the root so it can be found again from the root view.
        setRootTag(root);
        // Marks everything dirty so the first pass applies the bindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the mask with 0x2 instead of OR-ing; because executeBindings tests 0x3, this
        // alone makes the listeners get set again even when no handler was ever given.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, from setClick or invalidateAll, means executeBindings has not yet consumed
        // it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only the click variable belongs to this layout; any other id returns false to tell the
        // caller nothing was applied.
        boolean variableSet = true;
        if (BR.click == variableId) {
            setClick((com.pridelin.barcode.fragment.AllTypeFragment.Click) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClick(@Nullable com.pridelin.barcode.fragment.AllTypeFragment.Click Click) {
        // Only the dirty mask is guarded by the lock, not this field.
        this.mClick = Click;
        synchronized(this) {
            // OR keeps a pending 0x2 from invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that click changed, then schedules the pass that calls
        // executeBindings.
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no change is ever reported.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swapping the mask for zero under the lock means a setClick that arrives during this pass
        // sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so all three listeners forward to the same handler in this pass.
        com.pridelin.barcode.fragment.AllTypeFragment.Click click = mClick;
        android.view.View.OnClickListener clickAllTypeClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickSearchClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickFavoritesClickAndroidViewViewOnClickListener = null;

        // Example: after construction the mask is 0x2, and 0x2 & 0x3 is 0x2, so this runs; with no
        // handler yet the three locals stay null.
        if ((dirtyFlags & 0x3L) != 0) {
                if (click != null) {
                    // read click::allTypeClick
                    clickAllTypeClickAndroidViewViewOnClickListener = (((mClickAllTypeClickAndroidViewViewOnClickListener == null) ? (mClickAllTypeClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mClickAllTypeClickAndroidViewViewOnClickListener).setValue(click));
                    // read click::searchClick
                    clickSearchClickAndroidViewViewOnClickListener = (((mClickSearchClickAndroidViewViewOnClickListener == null) ? (mClickSearchClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mClickSearchClickAndroidViewViewOnClickListener).setValue(click));
                    // read click::favoritesClick
                    clickFavoritesClickAndroidViewViewOnClickListener = (((mClickFavoritesClickAndroidViewViewOnClickListener == null) ? (mClickFavoritesClickAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mClickFavoritesClickAndroidViewViewOnClickListener).setValue(click));
                }
        }
        // Setting a null listener here removes any earlier one, so clearing the handler also
        // disables the clicks.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView1.setOnClickListener(clickAllTypeClickAndroidViewViewOnClickListener);
            this.ivSearch.setOnClickListener(clickSearchClickAndroidViewViewOnClickListener);
            this.ivFavorite.setOnClickListener(clickFavoritesClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    /**
     * Forwards a click to allTypeClick on the current handler.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.pridelin.barcode.fragment.AllTypeFragment.Click value;
        /**
         * Returns null for a null handler so the caller attaches no listener; otherwise returns
         * this so the cached object is reused.
         */
        public OnClickListenerImpl setValue(com.pridelin.barcode.fragment.AllTypeFragment.Click value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // executeBindings only calls setValue with a non-null handler before attaching this
            // object.
            this.value.allTypeClick(view); 
        }
    }
    /**
     * Forwards a click to searchClick on the current handler.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.pridelin.barcode.fragment.AllTypeFragment.Click value;
        /**
         * Same null rule as OnClickListenerImpl.setValue.
         */
        public OnClickListenerImpl1 setValue(com.pridelin.barcode.fragment.AllTypeFragment.Click value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.searchClick(view); 
        }
    }
    /**
     * Forwards a click to favoritesClick on the current handler.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.pridelin.barcode.fragment.AllTypeFragment.Click value;
        /**
         * Same null rule as OnClickListenerImpl.setValue.
         */
        public OnClickListenerImpl2 setValue(com.pridelin.barcode.fragment.AllTypeFragment.Click value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.favoritesClick(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): click
        flag 1 (0x2L): null
    flag mapping end*/
}
