/*
 * Base for screens with a title bar. onCreate inflates a shared frame, places the subclass layout
 * from getContentView inside it, and fills the title bar from getTitleCenter and getTitleBackText.
 * The content view is registered with LoadSir, whose reload callback goes to onNetReload, and the
 * resulting mBaseLoadService is kept for subclasses. Tapping the left title item hides the soft
 * keyboard and finishes the activity.
 */
package com.pridelin.barcode.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.pridelin.barcode.BaseActivity;
import com.pridelin.barcode.R;
import com.pridelin.barcode.base.utils.MyUtil;

public abstract class BaseTitleActivity extends BaseActivity {
    protected View mRootView;
    public TitleBar mTitleBar;
    protected LoadService mBaseLoadService;

    protected abstract int getContentView();

    protected abstract String getTitleCenter();

    protected abstract String getTitleBackText();
    protected abstract void onNetReload(View v);


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setOrientationPortrait();
        // addContent must run before setContentView and before initImmerBarTitle, because it sets
        // mTitleBar, which the immersion bar setup passes to ImmersionBar.titleBar.
        mRootView = View.inflate(this, R.layout.activity_title, null);
        addContent();
        setContentView(mRootView);
        // Subclasses can override isImmersionBarEnabled to skip the status bar styling.
        if (isImmersionBarEnabled()) {
            initImmerBarTitle();
        }

    }

    protected void initImmerBarTitle() {
        ImmersionBar.with(BaseTitleActivity.this).titleBar(mTitleBar).autoDarkModeEnable(true).statusBarColorInt(Color.WHITE).init();
    }

    private void addContent() {
        FrameLayout fl = mRootView.findViewById(R.id.fl_content);
        mTitleBar = mRootView.findViewById(R.id.titleBar);
        // A null title or back text is shown as an empty string.
        mTitleBar.setTitle(getTitleCenter() == null ? "" : getTitleCenter());
        mTitleBar.setLeftTitle(getTitleBackText() != null ? getTitleBackText() : "");
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                MyUtil.hideSoftKeyboard(BaseTitleActivity.this);
                BaseTitleActivity.this.finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
        View contentView = View.inflate(this, getContentView(), null);
        // mBaseLoadService is assigned only in this branch and stays null otherwise.
        if(contentView != null){
            fl.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // LoadSir wraps the content view for its load-state callbacks, and onReload forwards
            // the tapped view to onNetReload.
            mBaseLoadService = LoadSir.getDefault().register(contentView, new Callback.OnReloadListener() {
                @Override
                public void onReload(View v) {
                    onNetReload(v);
                }
            });
        }
    }

    public boolean isImmersionBarEnabled() {
        return true;
    }

    private void backClick() {
        finish();
    }
}
