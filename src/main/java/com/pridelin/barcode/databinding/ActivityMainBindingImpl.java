/*
 * Concrete binding for the main layout that maps the inflated view tree into the parent's fields
 * and turns the single click handler into one listener per tappable view. Setting the handler
 * raises a dirty bit and requests a rebind; executeBindings later copies and clears the bits under
 * the lock, reattaches listeners only when the handler bit or the catch-all bit is set, and then
 * runs the included layout's bindings. The included menu binding is watched as local field 0, so a
 * whole-object change there marks its own bit, and a pending-bindings check also asks it. Six
 * small listener classes are cached per binding and reused across rebinds, each forwarding a click
 * to one handler method.
 */
package com.pridelin.barcode.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pridelin.barcode.BR;
import com.pridelin.barcode.R;

public class ActivityMainBindingImpl extends ActivityMainBinding {

    /**
     * Describes the single include: the root at slot 0 holds the selectbasemenu include, whose
     * binding is placed in slot 7 of the bindings array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 22 is the length of the bindings array; it matches the count given to mapBindings and is
        // the highest slot used, 21, plus one.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        sIncludes.setIncludes(0, 
            new String[] {"selectbasemenu"},
            new int[] {7},
            new int[] {R.layout.selectbasemenu});
        // Views looked up by id, each mapped to its slot in the bindings array; these cover slots
        // 8 to 21, while slots 0 to 6 are filled without this table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.padding, 8);
        sViewsWithIds.put(R.id.main_title, 9);
        sViewsWithIds.put(R.id.rl_record_select_title, 10);
        sViewsWithIds.put(R.id.tv_select_title, 11);
        sViewsWithIds.put(R.id.fragment_record_title, 12);
        sViewsWithIds.put(R.id.view, 13);
        sViewsWithIds.put(R.id.vp_fragment, 14);
        sViewsWithIds.put(R.id.ll_tab, 15);
        sViewsWithIds.put(R.id.iv_home, 16);
        sViewsWithIds.put(R.id.iv_record, 17);
        sViewsWithIds.put(R.id.dd5, 18);
        sViewsWithIds.put(R.id.iv_save_money, 19);
        sViewsWithIds.put(R.id.iv_setting, 20);
        sViewsWithIds.put(R.id.view_bottom, 21);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // cached click listeners
    @Nullable
    private OnClickListenerImpl mClickSettingClickAndroidViewViewOnClickListener;
    /**
     * Like the settings listener above, each cached listener is created on the first pass with a
     * non-null handler and reused on later passes.
     */
    @Nullable
    private OnClickListenerImpl1 mClickToScanAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl2 mClickHomeClickAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl3 mClickRecordClickAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl4 mClickCancelAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl5 mClickSaveMoneyClickAndroidViewViewOnClickListener;

    /**
     * Entry used by the library: mapBindings walks the root once and fills a 22-slot array of
     * views and the included binding, which the private constructor then casts into the fields.
     */
    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the count of observable local fields, the included menu binding watched as field 0.
        // The slot indices must match sViewsWithIds and sIncludes; for example ivHome comes from
        // slot 16, which is registered for R.id.iv_home.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[18]
            , (androidx.fragment.app.FragmentContainerView) bindings[12]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[8]
            , (com.pridelin.barcode.databinding.SelectbasemenuBinding) bindings[7]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[21]
            , (androidx.viewpager2.widget.ViewPager2) bindings[14]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Tags on the root and on the clickable views are reset to null once those views have been
        // captured.
        this.mboundView0.setTag(null);
        this.rlHome.setTag(null);
        this.rlRecord.setTag(null);
        this.rlSaveMoney.setTag(null);
        this.rlScan.setTag(null);
        this.rlSetting.setTag(null);
        this.tvSelectCancel.setTag(null);
        // Stores this binding on the root view so a later lookup of the binding from that view can
        // find it.
        setRootTag(root);
        // Marks everything dirty so the first binding pass attaches listeners even before setClick
        // is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the catch-all bit; it lies inside the 0x6 mask used in executeBindings,
                // so a full invalidate reattaches every listener.
                mDirtyFlags = 0x4L;
        }
        // The included binding is invalidated separately because its state is not covered by this
        // binding's flags.
        recordBottom.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (recordBottom.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.click == variableId) {
            setClick((com.pridelin.barcode.MainActivity.Click) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClick(@Nullable com.pridelin.barcode.MainActivity.Click Click) {
        this.mClick = Click;
        synchronized(this) {
            // Bit 0x2 is the click bit, which executeBindings tests through the 0x6 mask.
            mDirtyFlags |= 0x2L;
        }
        // Observers of the click property are told before the rebind is scheduled.
        notifyPropertyChanged(BR.click);
        // Schedules executeBindings rather than running it now, so several changes can be applied
        // in one pass.
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        recordBottom.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRecordBottom((com.pridelin.barcode.databinding.SelectbasemenuBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRecordBottom(com.pridelin.barcode.databinding.SelectbasemenuBinding RecordBottom, int fieldId) {
        // Only a whole-object change (BR._all) marks bit 0x1; a change to one property of the
        // included binding returns false and sets nothing. Bit 0x1 lies outside the 0x6 mask, so
        // it does not on its own reattach listeners here.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so a setClick arriving during this pass
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so every listener built in this pass wraps the same handler.
        com.pridelin.barcode.MainActivity.Click click = mClick;
        android.view.View.OnClickListener clickSettingClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickToScanAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickHomeClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickRecordClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickCancelAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickSaveMoneyClickAndroidViewViewOnClickListener = null;

        // Example: after setClick only 0x2 is set, 0x2 & 0x6 is nonzero, so the listeners are
        // rebuilt; with only 0x1 set, 0x1 & 0x6 is 0 and this block is skipped.
        if ((dirtyFlags & 0x6L) != 0) {
                // With a null handler the locals stay null, so the views below have their
                // listeners removed.
                if (click != null) {
                    // read click::settingClick
                    clickSettingClickAndroidViewViewOnClickListener = (((mClickSettingClickAndroidViewViewOnClickListener == null) ? (mClickSettingClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mClickSettingClickAndroidViewViewOnClickListener).setValue(click));
                    // read click::toScan
                    clickToScanAndroidViewViewOnClickListener = (((mClickToScanAndroidViewViewOnClickListener == null) ? (mClickToScanAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mClickToScanAndroidViewViewOnClickListener).setValue(click));
                    // read click::homeClick
                    clickHomeClickAndroidViewViewOnClickListener = (((mClickHomeClickAndroidViewViewOnClickListener == null) ? (mClickHomeClickAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mClickHomeClickAndroidViewViewOnClickListener).setValue(click));
                    // read click::recordClick
                    clickRecordClickAndroidViewViewOnClickListener = (((mClickRecordClickAndroidViewViewOnClickListener == null) ? (mClickRecordClickAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mClickRecordClickAndroidViewViewOnClickListener).setValue(click));
                    // read click::cancel
                    clickCancelAndroidViewViewOnClickListener = (((mClickCancelAndroidViewViewOnClickListener == null) ? (mClickCancelAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mClickCancelAndroidViewViewOnClickListener).setValue(click));
                    // read click::saveMoneyClick
                    clickSaveMoneyClickAndroidViewViewOnClickListener = (((mClickSaveMoneyClickAndroidViewViewOnClickListener == null) ? (mClickSaveMoneyClickAndroidViewViewOnClickListener = new OnClickListenerImpl5()) : mClickSaveMoneyClickAndroidViewViewOnClickListener).setValue(click));
                }
        }
        // Applies all six listeners and hands the handler to the included menu binding under the
        // same condition, so they change together.
        if ((dirtyFlags & 0x6L) != 0) {
            this.recordBottom.setOnclick(click);
            this.rlHome.setOnClickListener(clickHomeClickAndroidViewViewOnClickListener);
            this.rlRecord.setOnClickListener(clickRecordClickAndroidViewViewOnClickListener);
            this.rlSaveMoney.setOnClickListener(clickSaveMoneyClickAndroidViewViewOnClickListener);
            this.rlScan.setOnClickListener(clickToScanAndroidViewViewOnClickListener);
            this.rlSetting.setOnClickListener(clickSettingClickAndroidViewViewOnClickListener);
            this.tvSelectCancel.setOnClickListener(clickCancelAndroidViewViewOnClickListener);
        }
        // Runs the included binding's pending updates after this binding's own, on every pass
        // whatever the flags.
        executeBindingsOn(recordBottom);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The handler that clicks are forwarded to; it is replaced on each rebind because the
         * listener instance is cached.
         */
        private com.pridelin.barcode.MainActivity.Click value;
        /**
         * Returns null for a null handler so the caller attaches no listener, and returns this
         * otherwise so the same instance is reused.
         */
        public OnClickListenerImpl setValue(com.pridelin.barcode.MainActivity.Click value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards to settingClick; value is non-null whenever this listener is attached,
            // since setValue returns null otherwise.
            this.value.settingClick(view); 
        }
    }
    /**
     * Same pattern as the settings listener, forwarding clicks to toScan.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.pridelin.barcode.MainActivity.Click value;
        public OnClickListenerImpl1 setValue(com.pridelin.barcode.MainActivity.Click value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.toScan(view); 
        }
    }
    /**
     * Same pattern, forwarding clicks to homeClick.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.pridelin.barcode.MainActivity.Click value;
        public OnClickListenerImpl2 setValue(com.pridelin.barcode.MainActivity.Click value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.homeClick(view); 
        }
    }
    /**
     * Same pattern, forwarding clicks to recordClick.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.pridelin.barcode.MainActivity.Click value;
        public OnClickListenerImpl3 setValue(com.pridelin.barcode.MainActivity.Click value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.recordClick(view); 
        }
    }
    /**
     * Same pattern, forwarding clicks to cancel.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.pridelin.barcode.MainActivity.Click value;
        public OnClickListenerImpl4 setValue(com.pridelin.barcode.MainActivity.Click value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.cancel(view); 
        }
    }
    /**
     * Same pattern, forwarding clicks to saveMoneyClick.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.pridelin.barcode.MainActivity.Click value;
        public OnClickListenerImpl5 setValue(com.pridelin.barcode.MainActivity.Click value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.saveMoneyClick(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): recordBottom
        flag 1 (0x2L): click
        flag 2 (0x4L): null
    flag mapping end*/
}
