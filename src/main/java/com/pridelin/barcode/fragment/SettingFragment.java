/*
 * Settings screen that restores four boolean preferences from MyTool into checkboxes and writes
 * each one back when it is toggled. Its rows open sharing, the Play Store listing, feedback, the
 * about screen and a privacy policy web page. A LoadAdHelper is attached to the fragment lifecycle
 * in onCreate and later fills a banner container. onCreateView creates the binding, and
 * onViewCreated then runs initData, initEvent and loadBannerAd, all of which read views through
 * that binding.
 */
package com.pridelin.barcode.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.common.tools.MyTool;
import com.pridelin.barcode.AboutActivity;
import com.pridelin.barcode.R;
import com.pridelin.barcode.base.utils.LoadAdHelper;
import com.pridelin.barcode.base.utils.MyUtil;
import com.pridelin.barcode.base.web.BaseWebViewActivity;
import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.databinding.FragmentSettingBinding;
import com.pridelin.barcode.ui.feedback.FeedBackActivity_;

public class SettingFragment extends BaseFragment {

    /**
     * Assigned in onCreateView; every later view access goes through it, so those methods must run
     * after view creation.
     */
    private FragmentSettingBinding fragmentSettingBinding;

    /**
     * Request code handed to AboutActivity.launch when the version row is tapped.
     */
    final int REQUEST_ABOUT = 101;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    /**
     * Created with the fragment so it can be registered as a lifecycle observer before any view
     * exists.
     */
    private final LoadAdHelper loadAdHelper = new LoadAdHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(loadAdHelper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_setting, container, false);
        // Binds the already inflated root; the view lifecycle owner keeps bound data tied to the
        // view rather than to the fragment.
        fragmentSettingBinding = DataBindingUtil.bind(root);
        fragmentSettingBinding.setLifecycleOwner(getViewLifecycleOwner());
        return root;
    }

    /**
     * Looked up in initData and stays null until then, so banner loading must follow initData.
     */
    FrameLayout mBannerContainer;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initData checks the boxes before initEvent adds listeners, so restoring saved states
        // does not write them back again.
        initData();
        initEvent();
        loadBannerAd();
    }

    private void initData() {
        // Missing keys fall back to these defaults: web content is on, the other three options are
        // off.
        boolean boolShareBarcode = MyTool.getShareBoolean(mContext, "share_dupliate_barcode", false);
        boolean boolShareQrcode = MyTool.getShareBoolean(mContext, "share_dupliate_qrcode", false);
        boolean boolContentFromWeb = MyTool.getShareBoolean(mContext, "share_from_web", true);
        boolean boolOpenFromUrl = MyTool.getShareBoolean(mContext, "share_open_url", false);

        mBannerContainer = fragmentSettingBinding.getRoot().findViewById(R.id.mBannerContainer);

        fragmentSettingBinding.cbBarcode.setChecked(boolShareBarcode);
        fragmentSettingBinding.cbQrcode.setChecked(boolShareQrcode);
        fragmentSettingBinding.cbContentFromWeb.setChecked(boolContentFromWeb);
        fragmentSettingBinding.cbOpenFromWebUrl.setChecked(boolOpenFromUrl);
    }

    private void initEvent() {
        // Each listener writes to the same key its box was read from, so a toggle shows up on the
        // next view creation.
        fragmentSettingBinding.cbBarcode.setOnCheckedChangeListener((buttonView, isChecked) ->
                MyTool.setShareBoolean(mContext, "share_dupliate_barcode", isChecked));
        fragmentSettingBinding.cbQrcode.setOnCheckedChangeListener((buttonView, isChecked) ->
                MyTool.setShareBoolean(mContext, "share_dupliate_qrcode", isChecked));
        fragmentSettingBinding.cbContentFromWeb.setOnCheckedChangeListener((buttonView, isChecked) ->
                MyTool.setShareBoolean(mContext, "share_from_web", isChecked));
        fragmentSettingBinding.cbOpenFromWebUrl.setOnCheckedChangeListener((buttonView, isChecked) ->
                MyTool.setShareBoolean(mContext, "share_open_url", isChecked));
        fragmentSettingBinding.tvShare.setOnClickListener(v -> UrlGet.shareIntent(
                mContext, getString(R.string.mail_title), getString(R.string.mail_content)));
        fragmentSettingBinding.tvRate.setOnClickListener(v -> {
            // The market URI asks an installed store app to show this package; if none can handle
            // it, startActivity throws and a toast is shown instead.
            Uri uri = Uri.parse("market://details?id=com.pridelin.barcode");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(mContext, mContext.getString(R.string.not_found_app),
                        Toast.LENGTH_SHORT).show();
            }
        });
        fragmentSettingBinding.tvMail.setOnClickListener(v -> {
            Intent intent = new Intent();
            // Explicit intent to the feedback screen; no result is expected back.
            intent.setClass(mContext, FeedBackActivity_.class);
            startActivity(intent);
        });
        fragmentSettingBinding.tvVersion.setOnClickListener(v -> AboutActivity.launch(mContext, REQUEST_ABOUT));

        fragmentSettingBinding.tvPrivacyPolicy.setOnClickListener(v -> {
            Intent intent = new Intent();
            // The page URL and a title from string resources travel as extras to
            // BaseWebViewActivity, started through MyUtil rather than this fragment.
            intent.putExtra("webUa", "qrcode");
            intent.putExtra("titleNameCenter", MyUtil.getString(R.string.app_privacy_policy));
            intent.putExtra("BaseWebViewUrl", "http://m.scanner-site.example/privacy");
            MyUtil.startNewActivity(intent, BaseWebViewActivity.class);
        });
    }

    private void loadBannerAd() {
        // Runs last in onViewCreated, after mBannerContainer has been found.
        loadAdHelper.loadBannerAd(mBannerContainer, getActivity());
    }

}
