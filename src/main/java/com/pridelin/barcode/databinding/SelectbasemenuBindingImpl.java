/*
 * Wires the five menu icons to a MainActivity.Click handler. setOnclick stores the handler, sets
 * dirty bit 0x1 and requests a rebind. executeBindings then reads the handler and puts one
 * listener on each icon, reusing one cached listener object per action and repointing it at the
 * current handler. A null handler removes all five listeners. mDirtyFlags is shared by the setter
 * and the rebind under the instance lock: 0x1 means onclick changed and 0x2 means invalidate
 * everything.
 */
package com.pridelin.barcode.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pridelin.barcode.BR;

public class SelectbasemenuBindingImpl extends SelectbasemenuBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 6 slots in the bindings array: 0 is the root, 1-5 are views with bound listeners.
        sIncludes = null;
        // No id map is used: mapBindings places the five icons in slots 1 to 5 by the binding tags
        // they carry, which the constructor clears afterwards.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // cached click listeners
    @Nullable
    private OnClickListenerImpl mOnclickSelectAllAndroidViewViewOnClickListener;
    /**
     * One cached listener per icon, created on the first pass with a non-null handler and kept for
     * later passes, so rebinding reuses the same objects.
     */
    @Nullable
    private OnClickListenerImpl1 mOnclickCopySelectAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl2 mOnclickShareSelectAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl3 mOnclickDeleteSelectAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl4 mOnclickClickMoreAndroidViewViewOnClickListener;

    public SelectbasemenuBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 6 is the root plus the five icons.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SelectbasemenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order: slot 2 copy, 4 delete, 5 more, 1 select
        // all, 3 share.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the tags that mapBindings used to find each icon.
        this.selectbaseSelectAll.setTag(null);
        this.selectbaseCopy.setTag(null);
        this.selectbaseShare.setTag(null);
        this.selectbaseDel.setTag(null);
        this.selectbaseMore.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass applies the bindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit; executeBindings tests 0x3, so either bit
                // reapplies the listeners.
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
        // Only BR.onclick is accepted, and other ids return false. A value of the wrong type fails
        // at the cast with a ClassCastException.
        if (BR.onclick == variableId) {
            setOnclick((com.pridelin.barcode.MainActivity.Click) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOnclick(@Nullable com.pridelin.barcode.MainActivity.Click Onclick) {
        // The field is written before the flag is raised, so the pass that sees the flag also
        // reads the new handler.
        this.mOnclick = Onclick;
        synchronized(this) {
            // OR keeps a pending 0x2 set rather than overwriting it.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property observers of onclick, then schedules the pass that moves the handler
        // onto the icons.
        notifyPropertyChanged(BR.onclick);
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
        // The handler is read once, so all five listeners point at the same instance even if
        // setOnclick runs during this pass.
        com.pridelin.barcode.MainActivity.Click onclick = mOnclick;
        android.view.View.OnClickListener onclickSelectAllAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener onclickCopySelectAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener onclickShareSelectAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener onclickDeleteSelectAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener onclickClickMoreAndroidViewViewOnClickListener = null;

        // 0x3 covers a changed onclick (0x1) and invalidate-all (0x2). Right after construction
        // the flags are 0x2, so the first pass always sets the listeners.
        if ((dirtyFlags & 0x3L) != 0) {
                // With a null handler every local stays null, and the block below removes the
                // icons' listeners.
                if (onclick != null) {
                    // read onclick::selectAll
                    onclickSelectAllAndroidViewViewOnClickListener = (((mOnclickSelectAllAndroidViewViewOnClickListener == null) ? (mOnclickSelectAllAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mOnclickSelectAllAndroidViewViewOnClickListener).setValue(onclick));
                    // read onclick::copySelect
                    onclickCopySelectAndroidViewViewOnClickListener = (((mOnclickCopySelectAndroidViewViewOnClickListener == null) ? (mOnclickCopySelectAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mOnclickCopySelectAndroidViewViewOnClickListener).setValue(onclick));
                    // read onclick::shareSelect
                    onclickShareSelectAndroidViewViewOnClickListener = (((mOnclickShareSelectAndroidViewViewOnClickListener == null) ? (mOnclickShareSelectAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mOnclickShareSelectAndroidViewViewOnClickListener).setValue(onclick));
                    // read onclick::deleteSelect
                    onclickDeleteSelectAndroidViewViewOnClickListener = (((mOnclickDeleteSelectAndroidViewViewOnClickListener == null) ? (mOnclickDeleteSelectAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mOnclickDeleteSelectAndroidViewViewOnClickListener).setValue(onclick));
                    // read onclick::clickMore
                    onclickClickMoreAndroidViewViewOnClickListener = (((mOnclickClickMoreAndroidViewViewOnClickListener == null) ? (mOnclickClickMoreAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mOnclickClickMoreAndroidViewViewOnClickListener).setValue(onclick));
                }
        }
        // Setting a null listener removes the previous one, so clearing the handler stops clicks
        // from reaching the old one.
        if ((dirtyFlags & 0x3L) != 0) {
            this.selectbaseSelectAll.setOnClickListener(onclickSelectAllAndroidViewViewOnClickListener);
            this.selectbaseCopy.setOnClickListener(onclickCopySelectAndroidViewViewOnClickListener);
            this.selectbaseShare.setOnClickListener(onclickShareSelectAndroidViewViewOnClickListener);
            this.selectbaseDel.setOnClickListener(onclickDeleteSelectAndroidViewViewOnClickListener);
            this.selectbaseMore.setOnClickListener(onclickClickMoreAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    /**
     * Forwards a click to selectAll on the current handler.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Handler the next click goes to; rewritten by setValue on each pass.
         */
        private com.pridelin.barcode.MainActivity.Click value;
        public OnClickListenerImpl setValue(com.pridelin.barcode.MainActivity.Click value) {
            this.value = value;
            // Returning null for a null handler means the icon gets no listener instead of one
            // that would fail on click.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // value is non-null here, because this object is only set on an icon when setValue
            // returned it, which requires a non-null handler.
            this.value.selectAll(view); 
        }
    }
    /**
     * Forwards a click to copySelect on the current handler.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.pridelin.barcode.MainActivity.Click value;
        public OnClickListenerImpl1 setValue(com.pridelin.barcode.MainActivity.Click value) {
            this.value = value;
            // Same contract as OnClickListenerImpl; this one serves selectbaseCopy.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.copySelect(view); 
        }
    }
    /**
     * Forwards a click to shareSelect on the current handler.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.pridelin.barcode.MainActivity.Click value;
        public OnClickListenerImpl2 setValue(com.pridelin.barcode.MainActivity.Click value) {
            this.value = value;
            // Same contract as OnClickListenerImpl; this one serves selectbaseShare.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.shareSelect(view); 
        }
    }
    /**
     * Forwards a click to deleteSelect on the current handler.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.pridelin.barcode.MainActivity.Click value;
        public OnClickListenerImpl3 setValue(com.pridelin.barcode.MainActivity.Click value) {
            this.value = value;
            // Same contract as OnClickListenerImpl; this one serves selectbaseDel.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.deleteSelect(view); 
        }
    }
    /**
     * Forwards a click to clickMore on the current handler.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.pridelin.barcode.MainActivity.Click value;
        public OnClickListenerImpl4 setValue(com.pridelin.barcode.MainActivity.Click value) {
            this.value = value;
            // Same contract as OnClickListenerImpl; this one serves selectbaseMore.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.clickMore(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): onclick
        flag 1 (0x2L): null
    flag mapping end*/
}
