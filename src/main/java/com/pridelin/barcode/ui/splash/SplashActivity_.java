/*
 * Concrete splash activity: it sets the ap_splash_activity layout and fills SplashActivity's three
 * view fields through the AndroidAnnotations view-change notifier. onCreate installs its own
 * notifier around init_ and super.onCreate, and every setContentView overload then notifies it, so
 * onViewChanged looks up the views. goToMainActivity is moved onto the UI thread, and
 * IntentBuilder_ builds launch intents for this class.
 */
package com.pridelin.barcode.ui.splash;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public final class SplashActivity_ extends SplashActivity implements BeanHolder, HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// While this notifier is installed, init_ registers this activity as its listener; the
		// previous notifier is restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set only after super.onCreate, so the view fields are still null while
		// SplashActivity.onCreate runs; only code that runs after this line can use them.
		setContentView(R.layout.ap_splash_activity);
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
		// Each overload notifies after the content is set, which leads to onViewChanged and
		// refreshes the view fields.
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
	@SuppressWarnings("unchecked")
	public <T> T getBean(Class<T> beanClazz) {
		// Returns null when no bean was stored under that class; the cast is not checked.
		return (T) beans_.get(beanClazz);
	}

	@Override
	public <T> void putBean(Class<T> beanClazz, T bean) {
		beans_.put(beanClazz, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// findViewById returns null for an id that the current layout does not contain.
		mSplashContainer = hasViews.internalFindViewById(R.id.mSplashContainer);
		skipView = hasViews.internalFindViewById(R.id.skipView);
		splashHolder = hasViews.internalFindViewById(R.id.splashHolder);
	}

	@Override
	void goToMainActivity() {
		// Runs the parent method as a task on the UI thread with no delay, so callers on any
		// thread reach startActivity and finish there; the parent's 1000 ms check still applies.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				SplashActivity_.super.goToMainActivity();
			}
		}, 0);
	}

	/**
	 * Builds intents that target SplashActivity_; startForResult uses the support fragment first,
	 * then the platform fragment, then an Activity context through ActivityCompat, and otherwise
	 * plain startActivity, which returns no result.
	 */
	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

		private Fragment fragment_;
		private androidx.fragment.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, SplashActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), SplashActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
			super(fragment.getActivity(), SplashActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
			} else if (fragment_ != null) {
				fragment_.startActivityForResult(intent, requestCode, lastOptions);
			} else {
				if (context instanceof Activity) {
					Activity activity = (Activity) context;
					ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
				} else {
					context.startActivity(intent, lastOptions);
				}
			}
			return new PostActivityStarter(context);
		}

	}

}
