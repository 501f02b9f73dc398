/*
 * Declares the view fields that users of the home layout work with and the factory methods that
 * produce them. The overloads without a component pass on the default data binding component, and
 * every path ends in inflateInternal or bind with the fragment_home layout id, which yields the
 * concrete subclass with all fields filled. The fields are final and set once in the constructor,
 * so a binding points at the same views for its whole life.
 */
package com.pridelin.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhpan.bannerview.BannerViewPager;

import com.pridelin.barcode.R;

/**
 * Typed access to the views of the fragment_home layout: the normal page (banner, core-area icons
 * and the Taobao feed inside a refresh layout) and the auditing page with its three entries.
 */
@SuppressWarnings("unchecked")
public abstract class FragmentHomeBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final CoordinatorLayout clNoAuditing;
    @NonNull
    public final CardView cvCode;
    @NonNull
    public final CardView cvRecord;
    @NonNull
    public final CardView cvScan;
    @NonNull
    public final BannerViewPager homeBanner;
    @NonNull
    public final LinearLayout llAuditing;
    @NonNull
    public final RecyclerView rv;
    @NonNull
    public final RecyclerView rvIcon;
    @NonNull
    public final SmartRefreshLayout smartRefreshLayout;
    @NonNull
    public final TextView tvNoData;

    /**
     * _localFieldCount tells the base class how many observable fields to watch;
     * FragmentHomeBindingImpl passes 0.
     */
    protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppBarLayout appBar, CoordinatorLayout clNoAuditing, CardView cvCode, CardView cvRecord,
            CardView cvScan, BannerViewPager homeBanner, LinearLayout llAuditing, RecyclerView rv,
            RecyclerView rvIcon, SmartRefreshLayout smartRefreshLayout, TextView tvNoData) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.clNoAuditing = clNoAuditing;
        this.cvCode = cvCode;
        this.cvRecord = cvRecord;
        this.cvScan = cvScan;
        this.homeBanner = homeBanner;
        this.llAuditing = llAuditing;
        this.rv = rv;
        this.rvIcon = rvIcon;
        this.smartRefreshLayout = smartRefreshLayout;
        this.tvNoData = tvNoData;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout parameters on the layout's root element are not applied; use
        // the three-argument form when the container is known.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and never attaches the new tree.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_home, null, false, component);
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the new tree is added to root as it is inflated.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The explicit type argument lets the result be returned without a cast.
        return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull View view) {
        // Binds views that were inflated elsewhere, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated fragment_home layout.
        return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
    }
}
