/*
 * Gives screens three ordered hooks, run from onPostCreate, which follows onCreate and onStart,
 * plus a ViewModelProvider scoped to a given activity.
 */
package com.pridelin.barcode;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base of the app's screens. After the subclass's onCreate has set its layout, the hooks run in
 * the order initData (reads the intent), initView (finds the views), initNet (loads).
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Finishing is checked again before initView and initNet, so a hook that calls finish, for
        // example initData on a missing extra, skips the later steps.
        if (!isFinishing()) {
            initData();
        }
        if (!isFinishing()) {
            initView();
            initNet();
        }
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected void initNet() {
    }

    protected ViewModelProvider getActivityViewModelProvider(AppCompatActivity activity) {
        return new ViewModelProvider(activity);
    }
}
