/*
 * Subclass of FeedBackActivity that wires it to the AndroidAnnotations runtime. It finds the view
 * fields after the layout is set, moves sendContent onto a background thread and showToast and
 * hideSoft onto the UI thread, and offers IntentBuilder_ to start the screen. Setting any content
 * view fires onViewChangedNotifier_, which calls onViewChanged; that method binds the fields and
 * only then runs initUI. beans_ is a per-instance class-to-object map for BeanHolder.
 */
package com.pridelin.barcode.ui.feedback;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.pridelin.barcode.R;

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

public final class FeedBackActivity_
    extends FeedBackActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is current only while init_ and the parent onCreate run, so
        // registerOnViewChangedListener attaches this activity to onViewChangedNotifier_; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate so the loading dialog and HttpHelper exist before onViewChanged
        // calls initUI, whose click handler uses them.
        setContentView(R.layout.ap_feedback_activity);
    }

    @Override
    public<T extends View>
    T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FeedBackActivity_.IntentBuilder_ intent(Context context) {
        return new FeedBackActivity_.IntentBuilder_(context);
    }

    public static FeedBackActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new FeedBackActivity_.IntentBuilder_(fragment);
    }

    public static FeedBackActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new FeedBackActivity_.IntentBuilder_(fragment);
    }

    public<T>
    T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(clazz));
    }

    public<T>
    void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        etContent = ((EditText) hasViews.internalFindViewById(R.id.etContent));
        etEmail = ((EditText) hasViews.internalFindViewById(R.id.etEmail));
        // The title-bar config view serves as the send button and the title name view as the
        // heading.
        tvSend = ((TextView) hasViews.internalFindViewById(R.id.tv_other_title_config));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_other_title_name));
        {
            View view = hasViews.internalFindViewById(R.id.iv_other_title_back);
            // The back listener is attached only when the layout contains that view.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        llBackClicked();
                    }

                }
                );
            }
        }
        // Runs last because initUI reads etContent and tvSend, which would still be null before
        // the lookups above.
        initUI();
    }

    public void hideSoft() {
        // Posted with no delay so the parent's input-method call runs on the UI thread, whichever
        // thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FeedBackActivity_.super.hideSoft();
            }

        }
, 0);
    }

    public void showToast(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FeedBackActivity_.super.showToast(text);
            }

        }
, 0);
    }

    void sendContent(final String content, final String email) {
        // The parent's network call runs off the UI thread, so the click handler returns at once
        // after showing the dialog.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    FeedBackActivity_.super.sendContent(content, email);
                } catch (Throwable e) {
                    // Any Throwable escaping the parent method is passed to the thread's default
                    // uncaught exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e) ;
                }
            }

        }
);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<FeedBackActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FeedBackActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as context; the fragment itself is kept so
            // startForResult can start from it.
            super(fragment.getActivity(), FeedBackActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), FeedBackActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int requestCode) {
            // Picks the starter in order: support fragment, then platform fragment, then Activity
            // context; the result goes back to whichever of these starts it.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped and a plain start is done.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
