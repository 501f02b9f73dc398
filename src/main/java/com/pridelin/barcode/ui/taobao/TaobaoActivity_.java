/*
 * Runs in place of TaobaoActivity and wires up its views, the back button and UI-thread dispatch.
 * onCreate installs its own view-change notifier while the parent runs, then sets the layout.
 * setContentView notifies the listeners, which calls onViewChanged to find the list and title
 * views and to bind the back click. IntentBuilder_ builds intents aimed at this subclass from a
 * context or from either kind of fragment. updateUi is routed through UiThreadExecutor, and beans_
 * stores objects keyed by class for getBean and putBean.
 */
package com.pridelin.barcode.ui.taobao;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.pridelin.barcode.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaobaoActivity_ 
    extends TaobaoActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity: the setContentView overrides notify through it, and onCreate makes
     * it the current notifier while init_ registers this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    /**
     * The intent builder for the {@link TaobaoActivity} activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, depending on which constructor ran.
         * startForResult checks the support fragment first, then the platform fragment, then the
         * context.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, TaobaoActivity_.class);
        }

        /**
         * The fragment's activity becomes the context, so the fragment must be attached when this
         * is called.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TaobaoActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TaobaoActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // A context that is not an activity cannot take a result, so it falls back to
                    // a plain start and the request code is dropped.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this one so that init_ registers this activity with
        // it. The previous notifier is restored after the parent's onCreate, so other components
        // are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the swap is undone but still goes through the override below. That
        // triggers onViewChanged and fills lvTaobao and tvTaoBaoTitle before onResume uses them.
        setContentView(R.layout.ap_taobao_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant re-runs onViewChanged, so the view fields follow the current
        // layout.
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

    public static TaobaoActivity_.IntentBuilder_ intent(Context context) {
        return new TaobaoActivity_.IntentBuilder_(context);
    }

    public static TaobaoActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TaobaoActivity_.IntentBuilder_(fragment);
    }

    public static TaobaoActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new TaobaoActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // The cast is unchecked, and a class that was never stored gives null.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lvTaobao = ((ListView) hasViews.internalFindViewById(R.id.lvTaobao));
        tvTaoBaoTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_other_title_name));
        // The back view is optional; without it, no click handler is bound.
        View view_iv_other_title_back = hasViews.internalFindViewById(R.id.iv_other_title_back);
        if (view_iv_other_title_back!= null) {
            view_iv_other_title_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    llBackClicked();
                }

            }
            );
        }
    }

    @Override
    public void updateUi() {
        // Runs the parent's updateUi, which sets the adapter, on the UI thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TaobaoActivity_.super.updateUi();
            }

        }
        , 0L);
    }

}
