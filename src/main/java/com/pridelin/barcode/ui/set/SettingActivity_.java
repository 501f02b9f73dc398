/*
 * Subclass of SettingActivity that binds its annotated fields and handlers at runtime. onCreate
 * installs this instance's OnViewChangedNotifier so that init_ registers the activity as its
 * listener, then sets the layout. Each setContentView overload sends a notification, which calls
 * onViewChanged to look up views, attach click and checked-change listeners, and finally call
 * initUI. IntentBuilder_ builds intents that start this class from a context or a fragment, and
 * beans_ backs the BeanHolder lookups.
 */
package com.pridelin.barcode.ui.set;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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

public final class SettingActivity_
    extends SettingActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; it tells only listeners that registered while it was the current
     * notifier.
     */
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // replaceNotifier returns the previously current notifier so it can be restored
        // afterwards; init_ must run between the two calls, otherwise the listener would be
        // registered with some other notifier and views would never bind.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        // super.onCreate runs after registration and before the layout is set, so
        // SettingActivity.onCreate assigns mContext before initUI is triggered.
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last; this call goes through the override below, and that is what
        // binds the views.
        setContentView(R.layout.ap_set_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched T at the call site fails with ClassCastException where the
        // result is assigned, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the views exist so lookups in onViewChanged find them; all three
        // overloads do the same, so any way of setting content binds the views.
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
     * Builders for an intent to this screen from a context, a platform fragment or a support
     * fragment; the fragment forms route results back to that fragment.
     */
    public static SettingActivity_.IntentBuilder_ intent(Context context) {
        return new SettingActivity_.IntentBuilder_(context);
    }

    public static SettingActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SettingActivity_.IntentBuilder_(fragment);
    }

    public static SettingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SettingActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null when its id is absent from the current layout, and the null checks
        // below then skip attaching listeners to it.
        cbBarcode = ((CheckBox) hasViews.internalFindViewById(R.id.cbBarcode));
        cbQrcode = ((CheckBox) hasViews.internalFindViewById(R.id.cbQrcode));
        cbCameraOpen = ((CheckBox) hasViews.internalFindViewById(R.id.cbCameraOpen));
        cbContentFromWeb = ((CheckBox) hasViews.internalFindViewById(R.id.cbContentFromWeb));
        cbOpenFromWebUrl = ((CheckBox) hasViews.internalFindViewById(R.id.cbOpenFromWebUrl));
        ivSet = ((ImageView) hasViews.internalFindViewById(R.id.ivSet));
        tvSet = ((TextView) hasViews.internalFindViewById(R.id.tvSet));
        // These views only need click listeners, so they are held in locals rather than fields.
        View view_tvRate = hasViews.internalFindViewById(R.id.tvRate);
        View view_tvShare = hasViews.internalFindViewById(R.id.tvShare);
        View view_tvMail = hasViews.internalFindViewById(R.id.tvMail);
        View view_tvPrivacyPolicy = hasViews.internalFindViewById(R.id.tvPrivacyPolicy);
        View view_tvVersion = hasViews.internalFindViewById(R.id.tvVersion);
        View view_llMainDiscover = hasViews.internalFindViewById(R.id.llMainDiscover);
        View view_llMainHistory = hasViews.internalFindViewById(R.id.llMainHistory);
        View view_llMainVibrator = hasViews.internalFindViewById(R.id.llMainVibrator);
        if (view_tvRate != null) {
            view_tvRate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tvRateClicked();
                }

            });
        }
        if (view_tvShare != null) {
            view_tvShare.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tvShareClicked();
                }

            });
        }
        if (view_tvMail != null) {
            view_tvMail.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tvMailClicked();
                }

            });
        }
        if (view_tvPrivacyPolicy != null) {
            view_tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tvPrivacyPolicyClicked();
                }

            });
        }
        if (view_tvVersion != null) {
            view_tvVersion.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tvVersionClicked();
                }

            });
        }
        if (view_llMainDiscover != null) {
            view_llMainDiscover.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    llMainDiscoverClicked();
                }

            });
        }
        if (view_llMainHistory != null) {
            view_llMainHistory.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    llMainHistoryClicked();
                }

            });
        }
        if (view_llMainVibrator != null) {
            view_llMainVibrator.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    llMainVibratorClicked();
                }

            });
        }
        // Checked-change listeners are attached before initUI runs, so setChecked calls in initUI
        // reach the handlers whenever they change a box's state.
        if (cbBarcode != null) {
            cbBarcode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    checkedChangeOnBarcodeBoX(compoundButton, b);
                }

            });
        }
        if (cbQrcode != null) {
            cbQrcode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    checkedChangeOnQrcodeBoX(compoundButton, b);
                }

            });
        }
        if (cbCameraOpen != null) {
            cbCameraOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    checkedChangeOnCameraOpeneBoX(compoundButton, b);
                }

            });
        }
        if (cbContentFromWeb != null) {
            cbContentFromWeb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    checkedChangeOnContentFromWebBoX(compoundButton, b);
                }

            });
        }
        if (cbOpenFromWebUrl != null) {
            cbOpenFromWebUrl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    checkedChangeOnOpenFromWebUrlBoX(compoundButton, b);
                }

            });
        }
        // Called last so initUI sees every field bound and every listener in place.
        initUI();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SettingActivity_.IntentBuilder_> {

        /**
         * At most one of fragment_ and fragmentSupport_ is set, depending on which constructor was
         * used; startForResult checks them before falling back to the context.
         */
        public Fragment fragment_;
        public androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SettingActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), SettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Choice order: support fragment, then platform fragment, so the result is delivered
            // to that fragment; otherwise an Activity context starts the screen for a result
            // through ActivityCompat.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the screen
                        // is started plainly and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context the intent was built with.
            return new PostActivityStarter(context);
        }

    }

    /**
     * Holds one bean per class key; a second putBean for the same class replaces the first.
     */
    public final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public <T >T getBean(Class<T> clazz) {
        // Returns null when no bean was stored for clazz; the cast is unchecked, so a wrong T
        // fails only where the result is used.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

}
