/*
 * Subclass that does the view binding for DiscoverActivity: onCreate registers itself as the view
 * listener, and every setContentView call then notifies it. onViewChanged looks up the views,
 * fills the annotated fields, attaches click listeners that call the parent's click methods, and
 * finally calls initUI. Order matters: the parent's onCreate creates the loading dialog before
 * setContentView triggers initUI. It also keeps a class-keyed bean map and offers static intent
 * builders for starting the screen from a Context or either kind of Fragment.
 */
package com.pridelin.barcode.ui.discover;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class DiscoverActivity_ extends DiscoverActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Collects this activity as a view-change listener during onCreate and notifies it whenever
   * content is set.
   */
  public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in only for init_ and the parent's onCreate, so listeners registered
    // there land on this instance; the previous one is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout after the parent's onCreate means initUI runs only once the loading
    // dialog exists.
    setContentView(R.layout.ap_discover_activity);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every setContentView overload notifies, so setting content again rebinds the fields and runs
    // initUI again.
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override public void setContentView(View view) {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static DiscoverActivity_.IntentBuilder_ intent(Context context) {
    return new DiscoverActivity_.IntentBuilder_(context);
  }

  public static DiscoverActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new DiscoverActivity_.IntentBuilder_(fragment);
  }

  public static DiscoverActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new DiscoverActivity_.IntentBuilder_(supportFragment);
  }

  @Override public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  /**
   * Beans keyed by class; getBean returns null for a class that was never put, and putting the
   * same class again replaces the earlier bean.
   */
  public final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @SuppressWarnings("unchecked")
  @Override public <T> T getBean(Class<T> clazz) {
    return (T) this.beans_.get(clazz);
  }

  @Override public <T> void putBean(Class<T> clazz, T bean) {
    this.beans_.put(clazz, bean);
  }

  @Override public void onViewChanged(HasViews hasViews) {
    this.mWebView = (DWebView) hasViews.internalFindViewById(R.id.mWebView);
    this.ivBack = (ImageView) hasViews.internalFindViewById(R.id.ivBack);
    this.ivDiscover = (ImageView) hasViews.internalFindViewById(R.id.ivDiscover);
    this.tvBack = (TextView) hasViews.internalFindViewById(R.id.tvBack);
    this.tvClose = (TextView) hasViews.internalFindViewById(R.id.tvClose);
    this.tvDiscover = (TextView) hasViews.internalFindViewById(R.id.tvDiscover);
    this.pbLoad = (ProgressBar) hasViews.internalFindViewById(R.id.pbLoad);
    this.llMenu = (LinearLayout) hasViews.internalFindViewById(R.id.llMenu);
    {
      // The back container is not kept as a field; it is found only to attach its click handler,
      // which is skipped when the layout lacks the view.
      View view = hasViews.internalFindViewById(R.id.llBack);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View _view) {
            DiscoverActivity_.this.llBackClicked();
          }
        });
      }
    }
    {
      // The close label reuses the field bound above instead of a second lookup.
      View view = this.tvClose;
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View _view) {
            DiscoverActivity_.this.tvCloseClicked();
          }
        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.llMainSet);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View _view) {
            DiscoverActivity_.this.llMainSetClicked();
          }
        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.llMainHistory);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View _view) {
            DiscoverActivity_.this.llMainHistoryClicked();
          }
        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.llMainVibrator);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View _view) {
            DiscoverActivity_.this.llMainVibratorClicked();
          }
        });
      }
    }
    // Called last so every field and click handler is in place before the WebView is configured
    // and the page loads.
    initUI();
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<DiscoverActivity_.IntentBuilder_> {
    public android.app.Fragment fragment_;
    public androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, DiscoverActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), DiscoverActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), DiscoverActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Picks the starter in order: support Fragment, platform Fragment, Activity; a plain Context
     * cannot receive a result, so it only starts the activity and the request code is unused.
     */
    @Override public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else if (fragment_ != null){
        fragment_.startActivityForResult(intent, requestCode, lastOptions);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent, lastOptions);
        }
      }
      return new PostActivityStarter(context);
    }
  }
}
