/*
 * Extends DetailActivity with view binding, click wiring, thread dispatch and a launch builder, on
 * the androidannotations runtime. onCreate routes listener registration into this instance's own
 * notifier, so the later setContentView call triggers onViewChanged, which looks views up into
 * inherited fields, attaches click handlers and then calls initUI. Several overridden methods run
 * the superclass implementation on the UI thread, while loadTaoBao runs it on a background
 * executor. IntentBuilder_ builds the intent that opens this activity and starts it from a context
 * or a fragment.
 */
package com.pridelin.barcode.ui.detail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.pridelin.barcode.R;
import com.pridelin.barcode.storage.beans.AdBean;
import com.zhpan.bannerview.BannerViewPager;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetailActivity_ extends DetailActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; the listener registered during onCreate lands here and fires on every
     * setContentView overload below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by exact class, holding one instance per key.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current and returns the displaced one;
        // init_ registers with whichever notifier is current, so it must run between this swap and
        // the restore below.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate fires the notifier, so views, listeners and
        // initUI are bound only once the superclass onCreate has returned.
        setContentView(R.layout.ap_detail_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong view type shows up as ClassCastException at the caller's
        // assignment, and an id missing from the layout yields null.
        return ((T) (findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after each layout change reruns onViewChanged: fields are looked up again,
        // listeners reattached and initUI called again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for launching, e.g. DetailActivity_.intent(this).startForResult(1); the
     * fragment overloads let the result go back to that fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when nothing was stored under that exact class; subclasses are not matched.
        return ((T) (beans_.get(beanClass)));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields are declared in DetailActivity; each is null if its id is absent from the
        // current layout, hence the null checks before wiring listeners.
        llDetailMain = ((LinearLayout) hasViews.internalFindViewById(R.id.llDetailMain));
        tvDetailNull = ((TextView) hasViews.internalFindViewById(R.id.tvDetailNull));
        tvDetailTitleType = ((TextView) hasViews.internalFindViewById(R.id.tv_other_title_name));
        BtnDetailRefresh = ((Button) hasViews.internalFindViewById(R.id.BtnDetailRefresh));
        ivMore = ((ImageView) hasViews.internalFindViewById(R.id.iv_more));
        ivPriceMsg = ((ImageView) hasViews.internalFindViewById(R.id.ivPriceMsg));
        ivAdBanner = ((ImageView) hasViews.internalFindViewById(R.id.ivAdBanner));
        mBannerContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.mBannerContainer));
        mBannerViewPager = ((BannerViewPager) hasViews.internalFindViewById(R.id.mBannerViewPager));
        llTaobao = ((LinearLayout) hasViews.internalFindViewById(R.id.llTaobao));
        llTaobaoMain = ((LinearLayout) hasViews.internalFindViewById(R.id.llTaobaoMain));
        tvTaobaoTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTaobaoTitle));
        tvTaobaoMore = ((TextView) hasViews.internalFindViewById(R.id.tvTaobaoMore));
        {
            // The back button is not kept in a field; it only gets a handler that calls
            // llBackClicked.
            View view = hasViews.internalFindViewById(R.id.iv_other_title_back);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        DetailActivity_.this.llBackClicked();
                    }

                });
            }
        }
        if (BtnDetailRefresh != null) {
            BtnDetailRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DetailActivity_.this.BtnDetailRefreshClicked();
                }

            });
        }
        if (ivMore != null) {
            ivMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DetailActivity_.this.llDetailActionClicked();
                }

            });
        }
        if (tvTaobaoMore != null) {
            tvTaobaoMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DetailActivity_.this.tvTaobaoMoreClicked();
                }

            });
        }
        if (ivPriceMsg != null) {
            ivPriceMsg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DetailActivity_.this.ivPriceMsgClick();
                }

            });
        }
        // Called last so initUI can rely on every field and click handler set above.
        initUI();
    }

    @Override
    void closeDetailAction() {
        // Runs the superclass method on the main thread through UiThreadExecutor with zero delay,
        // so it can be called from a worker thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailActivity_.super.closeDetailAction();
            }

        }, 0);
    }

    /**
     * 展示 AD
     */
    @Override
    void showAdBannerImg(final AdBean[] adBeans) {
        // Same main-thread hop; the array reference is captured for the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailActivity_.super.showAdBannerImg(adBeans);
            }

        }, 0);
    }

    @Override
    void setSearchView(final View view) {
        // The view argument is captured and handed to the superclass unchanged on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailActivity_.super.setSearchView(view);
            }

        }, 0);
    }

    @Override
    void setView() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailActivity_.super.setView();
            }

        }, 0);
    }

    @Override
    void showTaoBaoUrl(final View view, final String searchString) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DetailActivity_.super.showTaoBaoUrl(view, searchString);
            }

        }, 0);
    }

    @Override
    void loadTaoBao(final View view) {
        // Runs the superclass loadTaoBao on a BackgroundExecutor thread, where Android views must
        // not be touched; view updates can go through the main-thread overrides above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    DetailActivity_.super.loadTaoBao(view);
                } catch (Throwable e) {
                    // Any failure is handed to the default uncaught exception handler, so it is
                    // reported as an uncaught crash on this thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the launch intent and remembers which fragment, if any, asked, so a result can be
     * delivered to it.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), DetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the starter in this order: support fragment, platform fragment, Activity
            // context, other context. E.g. built from an Activity with requestCode 5, both
            // fragments are null and ActivityCompat starts it, delivering the result to that
            // Activity with code 5.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                    // A context that is not an Activity cannot receive a result, so requestCode is
                    // dropped and a plain start is made.
                    context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
