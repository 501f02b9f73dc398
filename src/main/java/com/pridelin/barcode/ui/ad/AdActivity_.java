/*
 * Extends AdActivity to bind its view fields and to start it through an intent builder. onCreate
 * installs its own OnViewChangedNotifier while init_ registers the activity as a listener and
 * AdActivity.onCreate reads the extras. It then restores the previous notifier and sets the
 * layout. Each setContentView override fires the notifier, which calls onViewChanged to find the
 * views, attach the back click and run initUI. Because the layout is set after super.onCreate,
 * mUrl is already read when initUI uses it. IntentBuilder_ starts the activity from a Context, a
 * platform Fragment or an AndroidX Fragment.
 */
package com.pridelin.barcode.ui.ad;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.pridelin.barcode.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import wendu.dsbridge.DWebView;

public final class AdActivity_
    extends AdActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the registration
        // lands on this instance's notifier; the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must run after super.onCreate, because setting the layout triggers onViewChanged and
        // initUI, which read mUrl.
        setContentView(R.layout.ap_ad_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier look up views through the activity's own findViewById.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so calling any of them again rebinds the fields
        // and runs initUI again.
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

    public static AdActivity_.IntentBuilder_ intent(Context context) {
        return new AdActivity_.IntentBuilder_(context);
    }

    public static AdActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AdActivity_.IntentBuilder_(fragment);
    }

    public static AdActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AdActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> clazz) {
        // Returns null when no bean was stored for the class.
        return (T) beans_.get(clazz);
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = ((DWebView) hasViews.internalFindViewById(R.id.webView));
        tvBack = ((ImageView) hasViews.internalFindViewById(R.id.iv_other_title_back));
        title = ((TextView) hasViews.internalFindViewById(R.id.tv_other_title_name));
        pbLoad = ((ProgressBar) hasViews.internalFindViewById(R.id.pbLoad));
        {
            View view = hasViews.internalFindViewById(R.id.iv_other_title_back);
            // The back click is wired only if the layout contains that view.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AdActivity_ .this.llBackClicked();
                    }

                }
                );
            }
        }
        // initUI runs last, after all four fields are assigned, because it uses webView, title and
        // pbLoad.
        initUI();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AdActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, AdActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The builder's context is the fragment's host activity, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), AdActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AdActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the starter in this order: AndroidX fragment, platform fragment, then
            // Activity context. Any other Context starts the activity without a result, so
            // requestCode is dropped.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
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

}
