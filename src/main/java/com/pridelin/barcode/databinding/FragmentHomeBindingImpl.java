/*
 * Builds the home layout's binding by mapping eleven views by id into slots 1 to 11 and the root
 * frame into slot 0, then handing them to the base class. The layout declares no variables or
 * expressions, so the dirty-flag cycle still runs but executeBindings applies nothing.
 * invalidateAll and hasPendingBindings only track whether a rebind was requested.
 */
package com.pridelin.barcode.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pridelin.barcode.R;

public class FragmentHomeBindingImpl extends FragmentHomeBinding {

    /**
     * No sub-layouts are included, so this stays null.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 12 slots in the bindings array: 0 is the root, the others are views known only by id.
        sIncludes = null;
        // Slot numbers must match the casts in the private constructor; adding a view needs a new
        // entry here, a larger size in the mapBindings call and a new cast.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_no_auditing, 1);
        sViewsWithIds.put(R.id.app_bar, 2);
        sViewsWithIds.put(R.id.home_banner, 3);
        sViewsWithIds.put(R.id.rv_icon, 4);
        sViewsWithIds.put(R.id.smart_refresh_layout, 5);
        sViewsWithIds.put(R.id.rv, 6);
        sViewsWithIds.put(R.id.tv_no_data, 7);
        sViewsWithIds.put(R.id.ll_auditing, 8);
        sViewsWithIds.put(R.id.cv_scan, 9);
        sViewsWithIds.put(R.id.cv_code, 10);
        sViewsWithIds.put(R.id.cv_record, 11);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * mapBindings returns 12 entries: the root at 0 and the id-table views at 1 to 11.
     */
    public FragmentHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, which is alphabetical by field
        // name, not slot order: appBar comes first from slot 2, clNoAuditing second from slot 1.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (androidx.cardview.widget.CardView) bindings[11]
            , (androidx.cardview.widget.CardView) bindings[9]
            , (com.zhpan.bannerview.BannerViewPager) bindings[3]
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the tag the layout used to locate the root frame.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass applies the bindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The only bit; it keeps hasPendingBindings true until the next pass.
                mDirtyFlags = 0x1L;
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
        // This layout declares no variables.
        return false;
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
        // Consuming the mask is what turns hasPendingBindings false again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Nothing in this layout is bound to an expression; the views are set by their users.
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
