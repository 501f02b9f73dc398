/*
 * Binds the recommend screen's views and redirects three base methods. refreshAdapter is posted to
 * the main looper, and reportAdClick and loadRecommendAds are wrapped in task objects passed to
 * a.a.a.a_2.a. onCreate runs the base setup and then sets the layout. Each setContentView overload
 * calls injector_.a(this) after the base call.
 */
package com.pridelin.barcode.ui.recommend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pridelin.barcode.storage.beans.AdBean;

public final class RecommendActivity_
    extends RecommendActivity
    implements a.a.a.a.a_2, a.a.a.a.b_2
{

    private final a.a.a.a.c injector_ = new a.a.a.a.c();
    private Handler uiHandler_ = new Handler(Looper.getMainLooper());

    // Entry points for the posted runnable and the background tasks to reach the base implementations.
    static void callSuperRefreshAdapter(RecommendActivity_ activity) {
        activity.superRefreshAdapter();
    }

    static void callSuperReportAdClick(RecommendActivity_ activity, AdBean adBean) {
        activity.superReportAdClick(adBean);
    }

    static void callSuperLoadRecommendAds(RecommendActivity_ activity) {
        activity.superLoadRecommendAds();
    }

    @Override
    public final void refreshAdapter() {
        // Posting lets callers on any thread request a refresh. The base refreshAdapter runs later
        // on the main thread, not before this method returns.
        uiHandler_.post(new RefreshAdapterRunnable(this));
    }

    @Override
    public final void a(a.a.a.a.a_2 hasViews) {
        listView = ((ListView) hasViews.findViewById(2131558763));
        View view = hasViews.findViewById(2131558426);
        if (view!= null) {
            // The second view gets a click listener only if the layout contains it.
            view.setOnClickListener(new ViewClickListener(this));
        }
    }

    @Override
    public final void reportAdClick(final AdBean adBean) {
        // Nothing is sent in this method itself; the ad is captured in the task object.
        a.a.a.a_2.a(new ReportAdClickTask(this, "", "", adBean));
    }

    @Override
    public final void loadRecommendAds() {
        a.a.a.a_2.a(new LoadRecommendAdsTask(this, "", ""));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        a.a.a.a.c previousInjector = a.a.a.a.c.a(injector_);
        a.a.a.a.c.a(this);
        super.onCreate(savedInstanceState);
        a.a.a.a.c.a(previousInjector);
        // The layout is set only after the base onCreate has built the adapter and picked up any
        // cached ads.
        setContentView(2130903129);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Calling the base method first means the content view is in place before
        // injector_.a(this) runs.
        injector_.a(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        injector_.a(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector_.a(this);
    }

    /**
     * These wrappers give the static callSuper methods access to the base implementations, which
     * the overrides above replace for every other caller.
     */
    private void superRefreshAdapter() {
        super.refreshAdapter();
    }

    private void superReportAdClick(AdBean adBean) {
        super.reportAdClick(adBean);
    }

    private void superLoadRecommendAds() {
        super.loadRecommendAds();
    }

}
