/*
 * Runs the app's main screen: a four-page ViewPager2 driven by bottom tabs, a title bar that
 * switches between a plain title and a navigation host for the record pages, and a multi-select
 * mode for saved scan records. On creation it sends two statistics requests on background tasks
 * and builds the pager. Unless the update bean is auditing, it then asks for phone and storage
 * permissions, and either permission result leads to a notification request and a delayed update
 * popup. Shared state lives in the MainTitleState view model (the selected BarInfo set, the
 * selection mode and the navigation flags), which fragments and the Click handlers write and the
 * observers here turn into visibility and navigation changes. LiveDataBus string keys carry
 * one-shot events from other screens.
 */
package com.pridelin.barcode;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.viewpager2.widget.ViewPager2;

import com.azhon.appupdate.manager.DownloadManager;
import com.google.gson.JsonObject;
import com.google.zxing.client.result.ParsedResultType;
import com.xujiaji.happybubble.BubbleDialog;
import com.pridelin.barcode.adapter.MainVpAdapter;
import com.pridelin.barcode.base.permission.MyPermissionUtil;
import com.pridelin.barcode.base.permission.PermissionListen;
import com.pridelin.barcode.base.update.UpdateBean;
import com.pridelin.barcode.base.update.UpdatePopup;
import com.pridelin.barcode.ctrl.ActionItem;
import com.pridelin.barcode.ctrl.AirBubblesDialog;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.databinding.ActivityMainBinding;
import com.pridelin.barcode.fragment.SaveMoneyFragment;
import com.pridelin.barcode.helper.DensityUtil;
import com.pridelin.barcode.helper.DeviceHelper;
import com.pridelin.barcode.helper.SecurityHelper;
import com.pridelin.barcode.helper.StatisticalHelper;
import com.pridelin.barcode.livedatabus.LiveDataBus;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.ui.splash.Constants;
import com.pridelin.barcode.viewmodel.MainTitleState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements PermissionListen {

    /**
     * Set in onCreate before any other method runs, and every view access goes through it.
     */
    private ActivityMainBinding activityMainBinding;
    /**
     * Time of the last back press that showed the exit toast; it starts at zero, so the first
     * press always shows the toast.
     */
    private long mExitTime;
    private UpdatePopup mUpdatePopup;
    /**
     * Created only in initPermission; success and error call back into it, so those callbacks
     * assume initPermission ran first.
     */
    private MyPermissionUtil mPermissionUtil;
    private ModelStatAsync mModelStatAsync;
    private DeviceHelper mDeviceHelper;
    private SecurityHelper mSecurityHelper;
    /**
     * onBackPressed asks this adapter for the fragment on the current page.
     */
    private MainVpAdapter mainVpAdapter;
    /**
     * Activity-scoped view model, so the fragments see the same selection set and flags.
     */
    private MainTitleState mainTitleState;
    /**
     * Built on the first clickMore and reused afterwards.
     */
    private AirBubblesDialog airBubblesDialog;
    private EnterStatAsync mEnterStatAsync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityMainBinding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        mainTitleState = getActivityViewModelProvider(this).get(MainTitleState.class);
        // Starting with an empty set keeps getValue() non-null for onBackPressed and the menu
        // actions, and makes the selection observer start in normal tab layout.
        mainTitleState.barInfoMutable.setValue(new HashSet<>());
        activityMainBinding.setClick(new Click());
        statModel();
        statEnter();
        initUi();
        // While auditing, the permission request is skipped, so success or error never run: no
        // notification request, no update popup, and load_information_flow is never set true.
        if (!Constants.getUpdateBean().auditing) {
            initPermission();
        }
        initEvent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Debugs.e("GameActivity main", "onPause");

    }

    private void initEvent() {
        activityMainBinding.mainTitle.setOnClickListener(view -> {
            // The title text equals this literal only when page 0 is shown (onPageSelected sets
            // it), so a title tap on the scan page asks that page to scroll to the top.
            if ("二维码扫描".equals(activityMainBinding.mainTitle.getText().toString())) {
                LiveDataBus.getInstance().with("click_scroll_top", boolean.class).setValue(true);
            }
        });

        mainTitleState.barInfoMutable.observe(this, barInfos -> {
            // A non-empty selection swaps the tab bar and record title for the selection header
            // and bottom action bar; for example, three selected items format select_count with 3.
            if (barInfos.size() > 0) {
                activityMainBinding.llTab.setVisibility(View.GONE);
                activityMainBinding.fragmentRecordTitle.setVisibility(View.GONE);
                activityMainBinding.rlRecordSelectTitle.setVisibility(View.VISIBLE);
                activityMainBinding.recordBottom.getRoot().setVisibility(View.VISIBLE);
                String format = String.format(getString(R.string.select_count), barInfos.size());
                activityMainBinding.tvSelectTitle.setText(format);
            } else {
                activityMainBinding.llTab.setVisibility(View.VISIBLE);
                activityMainBinding.fragmentRecordTitle.setVisibility(View.VISIBLE);
                activityMainBinding.recordBottom.getRoot().setVisibility(View.GONE);
                activityMainBinding.rlRecordSelectTitle.setVisibility(View.GONE);
                // Resetting selectMode to 0 when the selection empties keeps a copy, share or
                // delete request from staying pending.
                mainTitleState.selectMode.setValue(0);
            }
        });
        //true-历史记录,false-搜索
        mainTitleState.isAllType.observe(this, isAllType -> {
            // The nav host is the fragmentRecordTitle view in the title area, so the controller is
            // looked up from it on each change.
            NavController navController = Navigation.findNavController(activityMainBinding.fragmentRecordTitle);
            if (isAllType) {
                navController.navigate(R.id.allTypeFragment);
                // History keeps viewBottom's space with INVISIBLE, while search uses GONE on both
                // views so the layout collapses.
                activityMainBinding.viewBottom.setVisibility(View.INVISIBLE);
                activityMainBinding.llTab.setVisibility(View.VISIBLE);
            } else {
                navController.navigate(R.id.searchFragment);
                activityMainBinding.llTab.setVisibility(View.GONE);
                activityMainBinding.viewBottom.setVisibility(View.GONE);
            }
        });
        //true-收藏,false-历史记录
        mainTitleState.isFavorites.observe(this, isFavorites -> {
            NavController navController = Navigation.findNavController(activityMainBinding.fragmentRecordTitle);
            if (isFavorites) {
                navController.navigate(R.id.favoritesFragment);
            } else {
                navController.navigate(R.id.allTypeFragment);
            }
        });

        LiveDataBus.getInstance().with("home_to_record", boolean.class).observe(this, aBoolean -> {
            if (aBoolean) {
                activityMainBinding.vpFragment.setCurrentItem(1, false);
                // Resetting to false after handling means a LiveData redelivery of the last value
                // to a new observer does not switch pages again.
                LiveDataBus.getInstance().with("home_to_record", boolean.class).setValue(false);
            }
        });

        LiveDataBus.getInstance().with("go_to_save_money", boolean.class).observe(this, aBoolean -> {
            if (aBoolean) {
                StatisticalHelper.statistical("save_money_count", getApplicationContext());
                // Page 2 is selected here without the tab tap, so the save_money_count event is
                // recorded in this path as well.
                activityMainBinding.vpFragment.setCurrentItem(2, false);
                LiveDataBus.getInstance().with("go_to_save_money", boolean.class).setValue(false);
            }
        });

        LiveDataBus.getInstance().with("add_new_record", boolean.class).observe(this, aBoolean -> {
            if (aBoolean) {
                // Resets the record page to the full history: isAllType true navigates to
                // allTypeFragment, and the filter type and search text are cleared.
                LiveDataBus.getInstance().with("add_new_record", boolean.class).setValue(false);
                mainTitleState.isAllType.setValue(true);
                mainTitleState.clickType = "";
                mainTitleState.searchString.setValue(null);
            }
        });
    }

    private void initUi() {
        mainVpAdapter = new MainVpAdapter(this);
        activityMainBinding.vpFragment.setAdapter(mainVpAdapter);
        activityMainBinding.vpFragment.setCurrentItem(0, false);
        // With swiping off, pages change only through tab clicks and bus events, which always call
        // setCurrentItem with smooth scroll off.
        activityMainBinding.vpFragment.setUserInputEnabled(false);
        // A limit of 3 on each side of the current page keeps all four pages created once they
        // exist.
        activityMainBinding.vpFragment.setOffscreenPageLimit(3);
        activityMainBinding.vpFragment.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Each case sets the title and the highlighted tab icon; only page 0 records a
                // statistic on selection.
                switch (position) {
                    case 0:
                        activityMainBinding.mainTitle.setText("二维码扫描");
                        activityMainBinding.ivHome.setImageResource(R.mipmap.tab_homehover_icon);
                        activityMainBinding.ivRecord.setImageResource(R.mipmap.tab_history_icon);
                        activityMainBinding.ivSaveMoney.setImageResource(R.mipmap.tab_code_icon);
                        activityMainBinding.ivSetting.setImageResource(R.mipmap.tab_set_icon);
                        StatisticalHelper.statistical("home_click_count", getApplicationContext());
                        break;
                    case 1:
                        activityMainBinding.mainTitle.setText(R.string.tab_record);
                        activityMainBinding.ivHome.setImageResource(R.mipmap.tab_home_icon);
                        activityMainBinding.ivRecord.setImageResource(R.mipmap.tab_historyhover_icon);
                        activityMainBinding.ivSaveMoney.setImageResource(R.mipmap.tab_code_icon);
                        activityMainBinding.ivSetting.setImageResource(R.mipmap.tab_set_icon);
                        break;
                    case 2:
                        activityMainBinding.mainTitle.setText(R.string.home_code);
                        activityMainBinding.ivHome.setImageResource(R.mipmap.tab_home_icon);
                        activityMainBinding.ivRecord.setImageResource(R.mipmap.tab_history_icon);
                        activityMainBinding.ivSaveMoney.setImageResource(R.mipmap.tab_code_hover_icon);
                        activityMainBinding.ivSetting.setImageResource(R.mipmap.tab_set_icon);
                        break;
                    case 3:
                        activityMainBinding.mainTitle.setText(R.string.tab_setting);
                        activityMainBinding.ivHome.setImageResource(R.mipmap.tab_home_icon);
                        activityMainBinding.ivRecord.setImageResource(R.mipmap.tab_history_icon);
                        activityMainBinding.ivSaveMoney.setImageResource(R.mipmap.tab_code_icon);
                        activityMainBinding.ivSetting.setImageResource(R.mipmap.tab_sethover_icon);
                        break;
                    default:
                        break;
                }
                // Only the record page uses the nav-host title; the observer below applies the
                // flag to the views.
                if (position == 1) {
                    mainTitleState.mainTitleState.setValue(true);
                } else {
                    mainTitleState.mainTitleState.setValue(false);
                }
            }
        });

        mainTitleState.mainTitleState.observe(this, mainTitleState -> {
            if (mainTitleState) {
                activityMainBinding.fragmentRecordTitle.setVisibility(View.VISIBLE);
                activityMainBinding.mainTitle.setVisibility(View.GONE);
            } else {
                activityMainBinding.fragmentRecordTitle.setVisibility(View.GONE);
                activityMainBinding.mainTitle.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a JSON object of device and app details and signs it with getMd5String over the JSON
     * text plus a fixed suffix. The signature is taken before URL-encoding, so it matches the
     * decoded q parameter and not the encoded one. The helpers are created lazily and shared with
     * statEnter.
     */
    void statModel() {
        if (mModelStatAsync == null) {
            mModelStatAsync = new ModelStatAsync();
        }
        if (mDeviceHelper == null) {
            mDeviceHelper = new DeviceHelper();
        }
        if (mSecurityHelper == null) {
            mSecurityHelper = new SecurityHelper();
        }

        StringBuilder url = new StringBuilder("https://stats.example/qrcode/count/statInfo?");
        JsonObject params = new JsonObject();
        params.addProperty("udid", mDeviceHelper.getUdid(mSecurityHelper, this));
        params.addProperty("model", mDeviceHelper.getDeviceModel());
        params.addProperty("sv", mDeviceHelper.getDeviceSystemVer());
        params.addProperty("c", mDeviceHelper.getMetaData());
        params.addProperty("imei", mDeviceHelper.getDeviceId(this));
        params.addProperty("aid", mDeviceHelper.getAndroidId(this));
        params.addProperty("mac", mDeviceHelper.getMacAddress(this));
        params.addProperty("v", mDeviceHelper.getAppVer(this, getPackageName()));
        params.addProperty("nw", mDeviceHelper.getNetWorkType(this));
        params.addProperty("ip", mDeviceHelper.getLocalIP(this));
        params.addProperty("lang", mDeviceHelper.getLand());
        params.addProperty("resolution", mDeviceHelper.getResolution(this));
        String q = params.toString();
        String v = mSecurityHelper.getMd5String(q + "YOUR_SIGN_SALT");
        // UTF-8 is a charset every Java platform must support, so this catch is not expected to
        // run; if it did, q would be sent unencoded.
        try {
            q = URLEncoder.encode(q, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url.append("q=");
        url.append(q);
        url.append("&v=");
        url.append(v);
        // THREAD_POOL_EXECUTOR lets this request run alongside statEnter's instead of queuing
        // behind it on the serial default executor.
        mModelStatAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url.toString());
    }

    /**
     * Same signing and encoding scheme as statModel, but with a different endpoint and field
     * names, plus type 0, the build's version code, a fixed product value and an empty package
     * name.
     */
    void statEnter() {
        if (mEnterStatAsync == null) {
            mEnterStatAsync = new EnterStatAsync();
        }

        if (mDeviceHelper == null) {
            mDeviceHelper = new DeviceHelper();
        }

        if (mSecurityHelper == null) {
            mSecurityHelper = new SecurityHelper();
        }

        StringBuilder url = new StringBuilder("https://stats.example/qrcode/fi/userstat?");
        JsonObject params = new JsonObject();
        params.addProperty("udid", mDeviceHelper.getUdid(mSecurityHelper, this));
        params.addProperty("model", mDeviceHelper.getDeviceModel());
        params.addProperty("sysver", mDeviceHelper.getDeviceSystemVer());
        params.addProperty("type", 0);
        params.addProperty("mac_id", mDeviceHelper.getMacAddress(this));
        params.addProperty("android_id", mDeviceHelper.getAndroidId(this));

        params.addProperty("version", mDeviceHelper.getAppVer(this, getPackageName()));
        params.addProperty("channel", mDeviceHelper.getMetaData());
        params.addProperty("resolution", mDeviceHelper.getResolution(this));
        params.addProperty("imei", mDeviceHelper.getDeviceId(this));
        params.addProperty("ip", mDeviceHelper.getLocalIP(this));
        params.addProperty("p_version", BuildConfig.VERSION_CODE);
        params.addProperty("product", "tui");
        params.addProperty("packageName", "");

        String q = params.toString();
        String v = mSecurityHelper.getMd5String(q + "YOUR_SIGN_SALT");
        try {
            q = URLEncoder.encode(q, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        url.append("q=");
        url.append(q);
        url.append("&v=");
        url.append(v);
        mEnterStatAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url.toString());
    }

    private void initPermission() {
        if (mPermissionUtil == null) {
            mPermissionUtil = new MyPermissionUtil(this, this);
        }
        // Both outcomes come back through success or error, which both lead to
        // initOverRunPermission.
        mPermissionUtil.requestPermission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onBackPressed() {
        // Back on the web page is handled in layers. At backUrl, it counts toward exit; otherwise
        // it steps back through the WebView's history, and only exits when there is none.
        Fragment item = mainVpAdapter.getFragment(activityMainBinding.vpFragment.getCurrentItem());
        if (item instanceof SaveMoneyFragment) {
            SaveMoneyFragment fragment = (SaveMoneyFragment) item;
            if (fragment.backUrl.equals(fragment.mUrl)) {
                onBack();
            } else {
                if (fragment.mWebView.canGoBack()) {
                    fragment.mWebView.goBack();
                } else {
                    onBack();
                }
            }
        } else {
            // While records are selected, back sets isAllSelect false, the same as the cancel
            // button, instead of counting toward exit.
            if (mainTitleState.barInfoMutable.getValue().size() > 0) {
                mainTitleState.isAllSelect.setValue(false);
            } else {
                onBack();
            }
        }

    }

    private void onBack() {
        // A second press within 2000 ms finishes the activity. For example, a press at 10000 shows
        // the toast and stores 10000; a press at 11500 gives 1500 ≤ 2000 and finishes, while a
        // press at 12500 gives 2500, shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Bound through setClick in onCreate; the View parameters match the layout's click bindings
     * even where unused.
     */
    public class Click {
        public void homeClick(View view) {
            activityMainBinding.vpFragment.setCurrentItem(0, false);
        }

        public void recordClick(View view) {
            StatisticalHelper.statistical("tab_record_click", getApplicationContext());
            activityMainBinding.vpFragment.setCurrentItem(1, false);
        }

        public void saveMoneyClick(View view) {
            StatisticalHelper.statistical("save_money_count", getApplicationContext());
            // One tap on this tab records save_money_count here and generate_barcode_count in
            // codeClick, then opens GenerateActivity instead of paging.
            codeClick();
        }

        public void codeClick() {
            StatisticalHelper.statistical("generate_barcode_count", getApplicationContext());

            startActivity(new Intent(getApplicationContext(), GenerateActivity.class));

        }

        public void settingClick(View view) {
            StatisticalHelper.statistical("setting_click", getApplicationContext());
            activityMainBinding.vpFragment.setCurrentItem(3, false);
        }

        public void toScan(View view) {
            CaptureActivityNew.launch(MainActivity.this);
            StatisticalHelper.statistical("tab_scan_click", getApplicationContext());
        }

        public void cancel(View view) {
            mainTitleState.isAllSelect.setValue(false);
        }

        public void selectAll(View view) {
            mainTitleState.isAllSelect.setValue(true);
        }

        public void copySelect(View view) {
            // selectMode codes: 1 copy, 2 share, 3 delete; 0 is idle and is set by the selection
            // observer when the set empties.
            mainTitleState.selectMode.setValue(1);
        }

        public void shareSelect(View view) {
            mainTitleState.selectMode.setValue(2);
        }

        public void deleteSelect(View view) {
            mainTitleState.selectMode.setValue(3);
        }

        public void clickMore(View view) {
            createSelectedItems(view);
        }
    }

    /**
     * Both tasks only pass their first argument to UrlGet.stat on a worker thread and return
     * nothing. Being static, they hold no reference to the activity.
     */
    public static class ModelStatAsync extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... params) {
            UrlGet.stat(params[0]);
            return null;
        }
    }

    public static class EnterStatAsync extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... params) {
            UrlGet.stat(params[0]);
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Leaves the flag false after this activity is gone; it becomes true again only on the
        // next permission result.
        LiveDataBus.getInstance().with("load_information_flow", boolean.class).setValue(false);
    }

    /**
     * Makes the notification request and update check in initOverRunPermission run once per
     * activity instance.
     */
    private boolean booHasRunPermission = false;

    @Override
    public void success(List<String> perms) {
        initOverRunPermission();
    }

    @Override
    public void error(List<String> perms) {
        initOverRunPermission();
    }

    /**
     * Reached on both grant and denial, so startup continues either way. The guarded part runs
     * once, but load_information_flow is set true on every result.
     */
    private void initOverRunPermission() {
        if (!booHasRunPermission) {
            booHasRunPermission = true;

            mPermissionUtil.requestNotification();

            // 请求权限后再提示更新弹窗
            resolveUpgrade();

        }

        LiveDataBus.getInstance().with("load_information_flow", boolean.class).setValue(true);
    }

    private void resolveUpgrade() {

        // Posts to the current thread's looper after 100 ms. It returns without showing anything
        // when there is no update bean or its URL is empty.
        new Handler().postDelayed(() -> {
            UpdateBean updateBean = Constants.getUpdateBean();
            if (updateBean == null) {
                return;
            }
            if (TextUtils.isEmpty(updateBean.getUrl())) {
                return;
            }

            initUpdateDialog(updateBean);
        }, 100);

    }

    private void initUpdateDialog(UpdateBean updateBean) {
        try {
            // Releases any earlier download manager state before showing the popup; a failure
            // there is printed and ignored so the popup still shows.
            DownloadManager.getInstance().release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The popup is built with the first bean passed in and reused on later calls.
        if (mUpdatePopup == null) {
            mUpdatePopup = new UpdatePopup(this, updateBean);
            mUpdatePopup.setPopupGravity(Gravity.CENTER);
        }
        mUpdatePopup.showPopupWindow();
    }

    private void createSelectedItems(View view) {
        // Items are built once, but each listener reads the selection at click time, so a reused
        // dialog always acts on the current set.
        if (airBubblesDialog == null) {
            airBubblesDialog = new AirBubblesDialog(this);
            ActionItem totalPrice = new ActionItem();
            totalPrice.setTitle(getString(R.string.total_price));
            totalPrice.setOnClickListener(view1 -> {
                Set<BarInfo> value = mainTitleState.barInfoMutable.getValue();
                ArrayList<BarInfo> data = new ArrayList<>();
                boolean canTotal = true;
                // Collects product and ISBN records. The first other type stops the loop with a
                // toast and nothing is launched; for example, a product plus a URL record gives
                // the toast. An empty selection launches with an empty list.
                for (BarInfo item : value) {
                    if (item.typeString.equals(ParsedResultType.PRODUCT.toString()) || item.typeString.equals(ParsedResultType.ISBN.toString())) {
                        data.add(item);
                    } else {
                        canTotal = false;
                        Toast.makeText(this, getString(R.string.must_bookOrProduct), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                if (canTotal) {
                    TotalPriceActivity.launch(this, data);
                }
                airBubblesDialog.dismiss();
            });

            ActionItem exportExcel = new ActionItem();
            exportExcel.setTitle(getString(R.string.exportExcel));
            exportExcel.setOnClickListener(view1 -> {
                // CSV export runs only when every selected record is a product or ISBN; an empty
                // selection passes the check and is exported.
                if (isAllProductOrBook()) {
                    UrlGet.saveHistory(this, outputXlsText(), "", ".csv");
                } else {
                    Toast.makeText(this, getString(R.string.must_bookOrProduct), Toast.LENGTH_SHORT).show();
                }
                airBubblesDialog.dismiss();
            });

            ActionItem exportTxt = new ActionItem();
            exportTxt.setTitle(getString(R.string.exprotTxt));
            exportTxt.setOnClickListener(view1 -> {
                // Dismisses first, then skips saving when copyText returns empty text, which
                // happens when no records are selected.
                airBubblesDialog.dismiss();
                String s = copyText();
                if (!TextUtils.isEmpty(s)) {
                    UrlGet.saveHistory(this, s, "", ".txt");
                }
            });

            airBubblesDialog.addActionItem(totalPrice);
            airBubblesDialog.addActionItem(exportExcel);
            airBubblesDialog.addActionItem(exportTxt);
        }

        // Shown above the tapped view and shifted 15 dp left, converted to pixels for the current
        // screen density, on every call.
        airBubblesDialog.setOffsetX(DensityUtil.dp2px(this, -15.0F))
                .setPosition(BubbleDialog.Position.TOP)
                .setClickedView(view)
                .show();
    }

    private String copyText() {
        StringBuilder stringBuilder = new StringBuilder();

        Set<BarInfo> value = mainTitleState.barInfoMutable.getValue();

        if (value != null) {
            // Copies the set into a list so it can be sorted; the set itself has no order.
            List<BarInfo> list = new ArrayList<>(value.size());
            list.addAll(value);

            // 按时间排序
            sortByTime(list);

            // Numbering starts at 1 and follows the sorted order, so the newest record is "1." and
            // each entry ends with a blank line.
            int selectSum = 1;
            for (BarInfo barInfo : list) {
                stringBuilder.append(selectSum);
                stringBuilder.append(".");
                stringBuilder.append(UrlGet.CopyResult(this, barInfo, true)).append('\n');
                stringBuilder.append('\n');

                selectSum++;
            }
        }
        return stringBuilder.toString();
    }

    private String outputXlsText() {
        StringBuilder stringBuilder = new StringBuilder();
        Set<BarInfo> value = mainTitleState.barInfoMutable.getValue();
        // The header row is written only when a selection set exists; a null set gives an empty
        // string with no header.
        if (value != null) {
            stringBuilder.append(UrlGet.buildTitleXls(this));
            List<BarInfo> list = new ArrayList<>(value.size());
            list.addAll(value);
            // 按时间排序
            sortByTime(list);
            for (BarInfo barInfo : list) {
                stringBuilder.append(UrlGet.CopyResultXls(barInfo));
            }
        }
        return stringBuilder.toString();
    }

    private void sortByTime(List<BarInfo> list) {
        // newest first
        Collections.sort(list, (info1, info2) -> Long.compare(info2.time, info1.time));
    }

    /**
     * Returns false at the first record that is neither a product nor an ISBN; a null or empty set
     * returns true.
     */
    private boolean isAllProductOrBook() {
        Set<BarInfo> value = mainTitleState.barInfoMutable.getValue();
        if (value != null) {
            for (BarInfo barInfo : value) {
                if (!barInfo.typeString.equals(ParsedResultType.PRODUCT.toString()) && !barInfo.typeString.equals(ParsedResultType.ISBN.toString()))
                    return false;
            }
            return true;
        } else {
            return true;
        }

    }
}
