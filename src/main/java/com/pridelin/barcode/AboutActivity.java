/*
 * Shows an about screen with the installed version name and a check-update button. onCreate reads
 * the version from the package manager and inflates the layout, then findView looks up the views
 * and hands off to bindView, which fills the version text and routes both clicks to onClick. The
 * update helper is created on the first check-update click, and its manager, when present, is
 * cancelled in onDestroy.
 */
package com.pridelin.barcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelin.barcode.base.update.UpdateUtil;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The caller gets this requestCode back with RESULT_CANCELED, because that is the only result
     * this screen ever sets.
     */
    public static void launch(Activity context, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, AboutActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    private static final String TAG = AboutActivity.class.getSimpleName();
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        mContext = this;
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            // If the package lookup throws, mCurrentVersionString stays null, and bindView passes
            // that null to the version view.
            mCurrentVersionString = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Must come before findView, which looks up views in this inflated layout.
        setContentView(R.layout.aboutactivity);
        findView();
    }

    String mCurrentVersionString;

    ImageView mBackImageView;
    TextView mCheckUpdateTextView;
    TextView mVersionTextView;

    private void findView() {
        mBackImageView = findViewById(R.id.iv_other_title_back);
        mCheckUpdateTextView = findViewById(R.id.about_checkupdate);
        mVersionTextView = findViewById(R.id.about_version);
        TextView titleTextView = findViewById(R.id.tv_other_title_name);
        titleTextView.setText(R.string.app_about);

        bindView();
    }

    private void bindView() {
        mVersionTextView.setText(mCurrentVersionString);
        mBackImageView.setOnClickListener(this);
        mCheckUpdateTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_other_title_back:
                finish();
                break;
            case R.id.about_checkupdate:
                // Created once and reused on later clicks, so onDestroy has a single helper whose
                // manager it cancels.
                if (mUpdateUtil == null) {
                    mUpdateUtil = new UpdateUtil(this);
                }
                mUpdateUtil.getUpdate();
                break;

            default:
                break;
        }

    }

    private UpdateUtil mUpdateUtil;

    @Override
    protected void onDestroy() {
        if (mUpdateUtil != null) {
            if (mUpdateUtil.getManager() != null) {
                mUpdateUtil.getManager().cancel();
            }
        }
        super.onDestroy();
    }
}
