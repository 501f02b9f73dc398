/*
 * Shows the details of one scanned record (`BarInfo`) passed in the launching Intent and offers
 * copy, save, delete, favorite, edit, share and re-encode actions from a bubble popup. `onCreate`
 * reads the extras and finishes if there are none. `onResume` then starts `ContentAsync` whenever
 * the content container is empty or an edit set `bChange`. `ContentAsync` picks a view builder by
 * `typeString`; for products and ISBNs it may fetch product info over the network, store it
 * through `DbFun` and look up shopping items. The record, `DbFun` and popup view fields are shared
 * by the click handlers, the async task and `onActivityResult`, and changes to the record set
 * `RESULT_OK` so the caller can refresh its list. A banner list is loaded from a server call and
 * shown in a `BannerViewPager`.
 */
package com.pridelin.barcode.ui.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import base.utils.GsonUtils;
import base.utils.MyLogUtil;
import base.utils.MyToastUtils;

import com.common.tools.MyTool;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.client.result.ParsedResultType;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.xujiaji.happybubble.BubbleDialog;
import com.pridelin.barcode.Add1HistoryActivity;
import com.pridelin.barcode.BaseActivity;
import com.pridelin.barcode.EncodeActivity;
import com.pridelin.barcode.R;
import com.pridelin.barcode.UpdateMypirceActivity;
import com.pridelin.barcode.adapter.HistoryAdapter;
import com.pridelin.barcode.base.http.BaseResponseListen;
import com.pridelin.barcode.base.http.MyCallbackEncryption;
import com.pridelin.barcode.base.http.ServerApi;
import com.pridelin.barcode.base.update.UpdateBean;
import com.pridelin.barcode.base.utils.LoadAdHelper;
import com.pridelin.barcode.base.utils.MyUtil;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.dialog.CtrlDialog;
import com.pridelin.barcode.helper.DensityUtil;
import com.pridelin.barcode.helper.DeviceHelper;
import com.pridelin.barcode.helper.EanHelper;
import com.pridelin.barcode.helper.HttpHelper;
import com.pridelin.barcode.helper.SecurityHelper;
import com.pridelin.barcode.helper.StatisticalHelper;
import com.pridelin.barcode.livedatabus.LiveDataBus;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.member.ProductInfo;
import com.pridelin.barcode.storage.beans.AdBean;
import com.pridelin.barcode.storage.beans.BannerBeanMine;
import com.pridelin.barcode.storage.beans.TaoBaoData;
import com.pridelin.barcode.storage.beans.TaoBaoItem;
import com.pridelin.barcode.storage.beans.TaoBaoUrl;
import com.pridelin.barcode.ui.ad.AdActivity_;
import com.pridelin.barcode.ui.splash.Constants;
import com.pridelin.barcode.ui.taobao.TaobaoActivity_;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.BaseViewHolder;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Popup items register this activity as their click listener, so every popup action is dispatched
 * through `onClick` by view id.
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = DetailActivity.class.getSimpleName();

    /**
     * Intent extra keys: `EXTRA_SHOWIMG` carries whether to open the encode screen, `EXTRA_INFO`
     * carries the `BarInfo`, and `EXTRA_ADDBACK` is read from results of the edit screens.
     */
    static final String EXTRA_SHOWIMG = "extra_showimg";
    static final String ACTION_FROM_HISTORY = "action_from_history";
    static final String EXTRA_INFO = "extra_info";
    public static final String EXTRA_ADDBACK = "extra_addback";
    /**
     * `REQUEST_ADD` shares the value 100 with `DLG_DELETE`, but the two are used in separate
     * places: activity results and `showDlg` respectively.
     */
    static final int REQUEST_ADD = 100;
    /**
     * Overwritten in `onCreate` from the `share_from_web` preference; when false, product info is
     * never requested from the network and a hint is shown instead.
     */
    boolean mbGetContentFromWeb = true;
    /**
     * Starts the detail screen first, then, if the `share_open_url` preference is on and the
     * record is a URI, opens the raw barcode text with `ACTION_VIEW` so the browser lands on top;
     * a missing handler is only logged.
     */
    public static void launch(Context context, BarInfo barInfoPara) {
        Intent intent = new Intent();
        intent.setClass(context, DetailActivity_.class);
        intent.putExtra(EXTRA_INFO, barInfoPara);
        context.startActivity(intent);
        if (MyTool.getShareBoolean(context, "share_open_url", false) && barInfoPara.typeString.equals(ParsedResultType.URI.toString())) {
            try {
              Intent urlPage = new Intent();
                urlPage.setAction(Intent.ACTION_VIEW);
                 urlPage.setData(Uri.parse(barInfoPara.barcodeString));
                context.startActivity(urlPage);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * History entry point: marks the Intent with `ACTION_FROM_HISTORY` and waits for a result,
     * which stays `RESULT_CANCELED` unless the record is changed or deleted here.
     */
    public static void launch(Activity activity, BarInfo barInfoPara, int requestCode, boolean showImg) {
        Intent intent = new Intent();
        intent.setClass(activity, DetailActivity_.class);
        intent.setAction(ACTION_FROM_HISTORY);
        intent.putExtra(EXTRA_INFO, barInfoPara);
        intent.putExtra(EXTRA_SHOWIMG, showImg);
        activity.startActivityForResult(intent, requestCode);
    }

     @ViewById(R.id.llDetailMain)
    LinearLayout llDetailMain;
     @ViewById(R.id.tvDetailNull)
    TextView tvDetailNull;
     @ViewById(R.id.tv_other_title_name)
    TextView tvDetailTitleType;
     @ViewById(R.id.iv_more)
    ImageView ivMore;

     @ViewById(R.id.llCollect)
    LinearLayout llCollect;
     @ViewById(R.id.llCode)
    LinearLayout llCode;
     @ViewById(R.id.llCopy)
    LinearLayout llCopy;
     @ViewById(R.id.llSave)
    LinearLayout llSave;
     @ViewById(R.id.llDel)
    LinearLayout llDel;
     @ViewById(R.id.llShare)
    LinearLayout llShare;

     @ViewById(R.id.ivCollect)
    ImageView ivCollect;
     @ViewById(R.id.tvCode)
    TextView tvCode;
     @ViewById(R.id.tvCollect)
    TextView tvCollect;
     @ViewById(R.id.tvCopy)
    TextView tvCopy;
    @ViewById(R.id.tvEdit)
    TextView tvEdit;
    @ViewById(R.id.tvSave)
    TextView tvSave;
    @ViewById(R.id.tvDel)
    TextView tvDel;
     @ViewById(R.id.tvShare)
    TextView tvShare;
     @ViewById(R.id.llEdit)
    LinearLayout llEdit;
     @ViewById(R.id.llLink)
    LinearLayout llLink;

     @ViewById(R.id.BtnDetailRefresh)
    Button BtnDetailRefresh;
    /**
     * Comes from `EXTRA_SHOWIMG`; when true, a product fetch timeout does not show the refresh
     * button.
     */
    boolean mbShowEncodeContent = false;
    /**
     * Passed unchanged to `DetailViewHelper.createProductView` as its detail mode.
     */
    int mbProductShowDetail = 1;
    /**
     * Reset at the start of each `doInBackground`, set when the product fetch reports status 2,
     * and read in `onPostExecute` to choose the weak-network message.
     */
    boolean mbTimeOut = false;
    private BubbleDialog bubbleDialog;
    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms; cached product info younger than this is not
     * refetched.
     */
    final long ONE_DAY = 86400000;
    final int REQUEST_UPDATE = 101;
    final int DLG_DELETE = 100;
    Bitmap mEncodeBitmap;
    /**
     * Set when an edit screen is opened or returns a new record; `onResume` then reloads the
     * record from the database and rebuilds the content.
     */
    boolean bChange = false;
    Activity mContext;
    BarInfo mBarInfo;
    String mActionFromHistoryString;
    /**
     * Created in `onCreate` on the main thread, so messages sent from `ContentAsync`'s background
     * thread run on the main thread.
     */
    DlgHanlder mDlgHanlder;
    public SimpleImageLoadingListener mSimpleImageLoadingListener;
    public DisplayImageOptions mDisplayOptTaobao;
    public DisplayImageOptions mDisplayOptAd;
    public ImageLoader mImageLoader;
    public String searchString;
    DbFun mDbFun;
    /**
     * Registered as a lifecycle observer in `onCreate` before any banner ad is requested.
     */
    private @NonNull final LoadAdHelper loadAdHelper = new LoadAdHelper();
    @ViewById(R.id.ivAdBanner)
    ImageView ivAdBanner;
    /**
     * Filled by `loadTaoBao` on the worker thread and read on the UI thread by `setView()` and
     * `tvTaobaoMoreClicked`.
     */
    public ArrayList<TaoBaoItem> mTaoBaoItems;
    public TaoBaoUrl taoBaoUrl;
    private HttpHelper mHttpHelper;
    @ViewById(R.id.ivPriceMsg)
    ImageView ivPriceMsg;

    @ViewById(R.id.tvTaobaoMore)
    TextView tvTaobaoMore;
    @ViewById(R.id.tvTaobaoTitle)
    TextView tvTaobaoTitle;
    @ViewById(R.id.llTaobao)
    LinearLayout llTaobao;
    @ViewById(R.id.llTaobaoMain)
    LinearLayout llTaobaoMain;

    @ViewById(R.id.mBannerViewPager)
    BannerViewPager<BannerBeanMine.BannerBean, BaseViewHolder<BannerBeanMine.BannerBean>> mBannerViewPager;

    @ViewById(R.id.mBannerContainer)
    FrameLayout mBannerContainer;

    /**
     * Created lazily in `initHelper`; `createProductView` uses them to append device identifiers
     * to the product request.
     */
    public DeviceHelper mDeviceHelper;
    public SecurityHelper mSecurityHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default result, so leaving without changes reports nothing to refresh; later actions
        // replace it with `RESULT_OK`.
        setResult(RESULT_CANCELED);
        mContext = this;
        mDlgHanlder = new DlgHanlder(this);
        Intent intent = getIntent();
        // Without an Intent or a `BarInfo` there is nothing to show, and the rest of the class
        // dereferences `mBarInfo` freely.
        if (intent == null) {
            finish();
            return;
        }
        mbShowEncodeContent = intent.getBooleanExtra(EXTRA_SHOWIMG, false);
        mBarInfo = intent.getParcelableExtra(EXTRA_INFO);
        mActionFromHistoryString = intent.getAction();

        if (mBarInfo == null) {
            finish();
            return;
        }
        // Read once per creation; changing the preference takes effect the next time the screen
        // opens.
        mbGetContentFromWeb = MyTool.getShareBoolean(mContext, "share_from_web", true);
        initHelper();     // 初始化辅助类
        // Observer is added before `loadBannerAd`, so the helper is lifecycle-aware by the time it
        // loads an ad.
        getLifecycle().addObserver(loadAdHelper);
        loadBannerAd();

    }

    private void loadBannerAd() {
        // Posted 50 ms later to the current thread's looper. The own banner list is always
        // requested, but the helper's banner ad is loaded only once `Constants.getUpdateBean()`
        // returns a value.
        new Handler().postDelayed(
                () -> {
                    initBannerMine();
                    if (Constants.getUpdateBean() == null) {
                        return;
                    }
                    loadAdHelper.loadBannerAd(mBannerContainer, this);
                }, 50);
    }

    private void initBannerMine() {
        // The response body is parsed with Gson into `BannerBeanMine`; a null result, an empty
        // list or a request error all hide the pager.
        ServerApi.getAdBanner().execute(new MyCallbackEncryption(new BaseResponseListen<String>() {
            @Override
            public void onSuccess(String data) {
                BannerBeanMine bannerData = GsonUtils.parseJSON(data, BannerBeanMine.class);
                if (bannerData == null) {
                    MyLogUtil.e(TAG + "mUpdateBean is null !");
                    mBannerViewPager.setVisibility(View.GONE);
                    return;
                }
                List<BannerBeanMine.BannerBean> banner = bannerData.getBanner();
                if (banner == null || banner.size() <= 0) {
                    MyLogUtil.e(TAG + "banner mList is null !");
                    mBannerViewPager.setVisibility(View.GONE);
                    return;
                }

                mBannerViewPager.setVisibility(View.VISIBLE);
                // Clearing before `addAll` keeps a refresh from appending a second copy of the
                // banners.
                mListBanner.clear();
                mListBanner.addAll(banner);
                // Pages change every 3000 ms with a 1000 ms scroll animation, autoplay on and
                // looping off.
                mBannerViewPager
                        .setInterval(3000)
                        .setCanLoop(false)//是否可以循环播放
                        .setAutoPlay(true)//是否自动播放
                        .setIndicatorGravity(4)
                        .setScrollDuration(1000)
                        .setAdapter(new CustomPageAdapter())
                        .setOnPageClickListener(position -> {
                            BannerBeanMine.BannerBean item = mBannerViewPager.getData().get(position);
                            // `resourceType` 5 opens the link in the system browser; 1 and 2 open
                            // it in the in-app web page with the item title; any other value only
                            // shows a toast.
                            switch (item.getResourceType()) {
                                case 5:
                                    //外链
                                    MyUtil.openNewWebSystem(item.getOutLinkUrl());
                                    break;
                                case 1:
                                case 2:
                                    MyUtil.openNewWebApp("qrcode", item.getTitle(), item.getOutLinkUrl());
                                    break;
                                case 3:
                                case 4:
                                default:
                                    MyToastUtils.show("resourceType has no default !");
                                    break;
                            }
                        })
                        .create(mListBanner);

            }

            @Override
            public void onError(Response<String> response) {
                mBannerViewPager.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Opens the encode screen when `EXTRA_SHOWIMG` was true, creates the `DbFun` used by later
     * clicks and `onResume`, and titles the page from the type, using an empty type when
     * `typeString` is null.
     */
    void initUI() {
        showEncodeLayout(mbShowEncodeContent);
        mDbFun = new DbFun(mContext);
        tvDetailTitleType.setText(HistoryAdapter.getChType(mContext, mBarInfo.typeString != null ? mBarInfo.typeString : "", mBarInfo.barcodeString));
        ivMore.setVisibility(View.VISIBLE);
    }

    @Click(R.id.iv_other_title_back)
    void llBackClicked() {
        finish();
    }

    @Click(R.id.BtnDetailRefresh)
    void BtnDetailRefreshClicked() {
        // Rebuilds the content with the barcode text on the shared thread pool, so a retry after a
        // timeout runs the same path as `onResume`, and also reloads the banners.
        new ContentAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mBarInfo.barcodeString);
        loadBannerAd();
    }

    @Click(R.id.iv_more)
    void llDetailActionClicked() {
        showPopupWindow();
    }

    /**
     * Builds a fresh popup every time it opens. `findView` then points the `ll*`/`tv*` fields at
     * this popup's views, replacing earlier bindings. During auditing, the share item and its
     * divider are hidden.
     */
    private void showPopupWindow() {
        //加载弹出框的布局
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_action_window_item, null);
        //设置popWindow的属性并显示
        bubbleDialog = new BubbleDialog(this);
        bubbleDialog.setBubbleContentView(contentView);
        bubbleDialog.setOffsetX(DensityUtil.dp2px(mContext,-18))
                .setPosition(BubbleDialog.Position.BOTTOM)
                .setClickedView(ivMore)
                .show();

        findView(contentView);

        UpdateBean mUpdateBean = Constants.getUpdateBean();
        if (mUpdateBean == null) {
            return;
        }
        if (mUpdateBean.auditing) {
            if(llShare != null){
                llShare.setVisibility(View.GONE);
                contentView.findViewById(R.id.view_share).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dismisses the action popup if one is showing; safe to call before any popup has been
     * created.
     */
    public  void close(){
        if(bubbleDialog != null && bubbleDialog.isShowing()){
            bubbleDialog.dismiss();
        }
    }

    //创建一个弹窗
    public View contentView;
    /**
     * Rebinds the action fields to the given popup view and routes their clicks to `onClick`;
     * `setView(v)` must run after the binding because it writes to these fields.
     */
    public void findView(View v){

        llCollect = v.findViewById(R.id.llCollect);
        llCode = v.findViewById(R.id.llCode);
        llCopy = v.findViewById(R.id.llCopy);
        llSave = v.findViewById(R.id.llSave);
        llDel = v.findViewById(R.id.llDel);
        llShare = v.findViewById(R.id.llShare);

        tvCollect = v.findViewById(R.id.tvCollect);
        tvCode = v.findViewById(R.id.tvCode);
        tvCopy = v.findViewById(R.id.tvCopy);
        tvSave = v.findViewById(R.id.tvSave);
        tvDel = v.findViewById(R.id.tvDel);
        tvShare = v.findViewById(R.id.tvShare);
        ivCollect = v.findViewById(R.id.ivCollect);
        // 设置按钮的点击事件
        llCollect.setOnClickListener(this);
        llCode.setOnClickListener(this);
        llCopy.setOnClickListener(this);
        llSave.setOnClickListener(this);
        llDel.setOnClickListener(this);
        llShare.setOnClickListener(this);
        setView(v);
    }

    /**
     * Relabels the popup for the record type. `PRODUCT` and `ISBN` get their own labels, `PRODUCT`
     * also shows edit, `URI` shows the link item, `Bill`/`TEXT` show edit, `ADDRESSBOOK` shows
     * contact and `WIFI` shows wifi. Other types keep the layout's defaults. This overload differs
     * from the no-argument `setView()`, which fills the shopping list.
     */
    public void setView(View v) {
        tvCode.setText(R.string.qr_titile_show);
        if (mBarInfo.typeString.equals(ParsedResultType.PRODUCT.toString())) {
            llEdit = v.findViewById(R.id.llEdit);
            llEdit.setVisibility(View.VISIBLE);
            llEdit.setOnClickListener(this);
            tvCollect.setText(getString(R.string.ap_detail_collect));
            tvCode.setText(getString(R.string.ap_detail_code));
            tvCopy.setText(getString(R.string.ap_detail_copy));
            tvSave.setText(getString(R.string.ap_detail_save));
            tvDel.setText(getString(R.string.ap_detail_del));
            tvShare.setText(getString(R.string.ap_detail_share));
            tvCode.setText(R.string.ap_detail_code_msg);
        } else if (mBarInfo.typeString.equals(ParsedResultType.ISBN.toString())) {
            tvCollect.setText(getString(R.string.ap_detail_collect_isbn));
            tvCopy.setText(getString(R.string.ap_detail_copy_isbn));
            tvDel.setText(getString(R.string.ap_detail_del_isbn));
            tvShare.setText(getString(R.string.ap_detail_share_isbn));
            tvCode.setText(R.string.ap_detail_code_msg);
        } else if (mBarInfo.typeString.equals(ParsedResultType.URI.toString())) {
            llLink = v.findViewById(R.id.llLink);
            llLink.setVisibility(View.VISIBLE);
            llLink.setOnClickListener(this);
        } else if (mBarInfo.typeString.equals(ParsedResultType.Bill.toString())
                || mBarInfo.typeString.equals(ParsedResultType.TEXT.toString())) {
            llEdit = v.findViewById(R.id.llEdit);
            llEdit.setVisibility(View.VISIBLE);
            llEdit.setOnClickListener(this);
            tvEdit = v.findViewById(R.id.tvEdit);
            tvEdit.setText(getString(R.string.ap_detail_edit_msg));
        } else if (mBarInfo.typeString.equals(ParsedResultType.TRAIN.toString())) {
        } else if (mBarInfo.typeString.equals(ParsedResultType.ADDRESSBOOK.toString())) {
            llContact = v.findViewById(R.id.llContact);
            llContact.setVisibility(View.VISIBLE);
            llContact.setOnClickListener(this);//联系人
        } else if (mBarInfo.typeString.equals(ParsedResultType.WIFI.toString())) {
            llWifi = v.findViewById(R.id.llWifi);
            llWifi.setVisibility(View.VISIBLE);
            llWifi.setOnClickListener(this);
        } else if (mBarInfo.typeString.equals(ParsedResultType.SMS.toString())
                || mBarInfo.typeString.equals(ParsedResultType.TEL.toString())) {
        } else if (mBarInfo.typeString.equals(ParsedResultType.EMAIL_ADDRESS.toString())) {
        }

        // Only the exact string `"1"` counts as favorite; the icon and label then offer cancelling
        // instead.
        if ("1".equals(mBarInfo.isFavorite)) {
            ivCollect.setImageResource(R.mipmap.bin_recorddetail_icon_favo);
            tvCollect.setText(getResources().getString(R.string.collect_cancel));
        }
    }

    /**
     * Bound only when the popup is built for an address-book or WiFi record, respectively.
     */
    LinearLayout llContact, llWifi;

    @Override
    public void onClick(View v) {
        // The popup is dismissed before any action runs, so actions that open dialogs or screens
        // are not covered by it.
        close();
        switch (v.getId()) {
            // Product and ISBN records whose EAN format check fails cannot be re-encoded and get a
            // toast instead; all other records open the encode screen with request code 111.
            case R.id.llCode:
                if (DetailViewHelper.isProductOrIsbn(mBarInfo.typeString) && !EanHelper.isCorrectProductFormat(mBarInfo)) {
                    Toast.makeText(this, R.string.not_correct_ean, Toast.LENGTH_LONG).show();
                } else {
                    showEncodeLayout(true);
                }
                break;
            case R.id.llCopy: {
                UrlGet.ClipToBoard(mContext, UrlGet.CopyResult(mContext, mBarInfo, false));
                Toast.makeText(mContext, getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.llSave: {
                // Saves the same text that copy puts on the clipboard, passing the localized type
                // name plus `"_"` as the file prefix and `".txt"` as the suffix.
                UrlGet.saveHistory(mContext, UrlGet.CopyResult(mContext, mBarInfo, false), HistoryAdapter.getChType(mContext, mBarInfo.typeString, mBarInfo.barcodeString) + "_", ".txt");
                break;
            }
            case R.id.llDel:
                showDlg(DLG_DELETE);
                break;
            // Toggles favorite: `"1"` becomes `"0"` and any other value becomes `"1"`. It then
            // writes the row, reports `RESULT_OK` and posts `true` on `add_new_record` so list
            // screens reload.
            case R.id.llCollect: {
                if ("1".equals(mBarInfo.isFavorite)) {
                    mBarInfo.isFavorite = "0";
                    Toast.makeText(mContext, getString(R.string.collect_cancel_success), Toast.LENGTH_SHORT).show();
                } else {
                    mBarInfo.isFavorite = "1";
                    Toast.makeText(mContext, getString(R.string.collect_success), Toast.LENGTH_SHORT).show();
                }
                setResult(RESULT_OK);
                mDbFun.updateItem(mBarInfo);
                LiveDataBus.getInstance().with("add_new_record", boolean.class).setValue(true);
                break;
            }
            // `PRODUCT` and `ISBN` records go to the price editor (`REQUEST_UPDATE`), all others
            // to the general editor (`REQUEST_ADD`); `bChange` makes `onResume` reload the row
            // when the user comes back.
            case R.id.llEdit:
                if (mBarInfo.typeString.equals(ParsedResultType.PRODUCT.toString()) || mBarInfo.typeString.equals(ParsedResultType.ISBN.toString())) {
                    UpdateMypirceActivity.launch(mContext, mBarInfo, REQUEST_UPDATE);
                } else {
                    Add1HistoryActivity.launch(mContext, mBarInfo, REQUEST_ADD);
                }
                bChange = true;
                bubbleDialog.dismiss();
                break;
            case R.id.llContact:
            case R.id.llLink:
            case R.id.llWifi:
                // Wraps the raw scanned text (`orgString`) in a zxing `Result` tagged `QR_CODE` so
                // `ResultHandlerFactory` picks the handler for that content; button index 0
                // triggers the handler's first action, and any exception is only logged.
                ResultHandler handle = ResultHandlerFactory.makeResultHandler(this, new com.google.zxing.Result(mBarInfo.orgString, null, null, BarcodeFormat.QR_CODE));
                try {
                    handle.handleButtonPress(0);
                } catch (Exception e) {
                    Debugs.e("star", "error:" + e.toString());
                }
                break;
            case R.id.llShare:
                // Shares the copy text under a title chosen by `DetailViewHelper` for this record.
                UrlGet.shareIntent(mContext, DetailViewHelper.getShareTitle(this, mBarInfo), UrlGet.CopyResult(mContext, mBarInfo, false));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Builds content on the first resume (container still empty) or after an edit. A task that
        // returned null leaves the container empty, so the next resume tries again.
        if (llDetailMain.getChildCount() == 0 || bChange) {
            if (bChange) {
                // Reloads the row by id and takes the first match; a null result keeps the
                // in-memory record.
                ArrayList<BarInfo> temp = mDbFun.selectAll("" + mBarInfo.id);
                if (temp != null) {
                    mBarInfo = temp.get(0);
                }
            }
            bChange = false;
            new ContentAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mBarInfo.barcodeString);
        }
        Debugs.e("star", "detail onResume");
    }

    /**
     * Only `true` has an effect: it opens the encode screen with request code 111, whose result
     * `onActivityResult` stores in `addtionString`.
     */
    private void showEncodeLayout(boolean bShow) {
        if (bShow) {
            EncodeActivity.launch(mContext, mBarInfo, 111);
            return;
        }
    }

   @SuppressLint("SetTextI18n")
    private View createProductView(String productInfo) {


        Log.e("Test","barcodeString:"+productInfo);
        // The first three characters must be digits, or `subSequence`/`parseInt` throw. Example:
        // `"0501234567890"` gives `"050"`, which parses as 50, falls in 50–59, and gets a plain
        // text view of the barcode with no lookup. `"6901234567892"` gives 690, which matches no
        // range and goes on to the product path.
        int bookCode = Integer.parseInt(productInfo.subSequence(0, 3).toString());
        if ((bookCode >= 50 && bookCode <= 59) || (bookCode >= 20 && bookCode <= 29) || (bookCode >= 40 && bookCode <= 49) || (bookCode >= 200 && bookCode <= 299) || bookCode == 980 || (bookCode >= 981 && bookCode <= 983) || (bookCode >= 990 && bookCode <= 999)) {
            TextView view = new TextView(mContext);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setTextColor(0xff2b2b2b);
            view.setPadding(this.getResources().getDimensionPixelSize(R.dimen.youhui_paddingleft),
                    this.getResources().getDimensionPixelSize(R.dimen.youhui_paddingtop), 0, 0);
            view.setText(mBarInfo.barcodeString);
            return view;
        }
        ProductInfo info = null;
        View view = null;
        // The network path runs only when the stored name or price is missing; a record that
        // already has both is rendered straight from its fields.
        if (TextUtils.isEmpty(mBarInfo.displayString) || TextUtils.isEmpty(mBarInfo.priceString)) {
            info = new ProductInfo();
            // With web lookup off, or with no local IP or an invalid EAN, an empty `TextView` is
            // returned and `onPostExecute` replaces it with the matching message.
            if (!mbGetContentFromWeb) {
                TextView tv = new TextView(mContext);
                return tv;
            }
            if (TextUtils.isEmpty(UrlGet.getLocalIpAddress()) || !EanHelper.isCorrectProductFormat(mBarInfo)) {
                TextView tv = new TextView(mContext);
                return tv;
            }
            Debugs.e(TAG, "");
            Debugs.e("star", "" + mBarInfo.productTime);
            long productTime = mBarInfo.productTime;
            String targetUrlString = null;
            // Refetches only when the last successful lookup is more than `ONE_DAY` old. Otherwise
            // the status is set to 1, so nothing below is stored.
            if (System.currentTimeMillis() - productTime > ONE_DAY) {
                // The request encodes the barcode with a random seed, appends udid, model,
                // device-id and MAC parameters plus the seed, converts the whole string, and sends
                // it as the `ma` query value.
                int seed = UrlGet.getRandId();
                String encodeResultStr = productInfo;
                encodeResultStr = UrlGet.encodeData(encodeResultStr, seed);
                for (int i = 0; i < 8; i++) {
                    Log.e("star", "seed:" + i + ";;;;" + UrlGet.encodeData("", i));
                }
                String contentUrl = "";
                contentUrl += encodeResultStr;
                contentUrl += "&udid=" + mDeviceHelper.getUdid(mSecurityHelper,mContext);
                contentUrl += "&model=" + mDeviceHelper.getDeviceModel() + mDeviceHelper.getDeviceSystemVer() + mDeviceHelper.getMetaData();
                contentUrl += "&imei=" + mDeviceHelper.getDeviceId(this)+mDeviceHelper.getAndroidId(mContext);
                contentUrl += "&mac=" + UrlGet.getLocalMacAddress(this);
                contentUrl += seed;
                String encodeUrlStr = UrlGet.convertData(contentUrl, "", 0);
                targetUrlString = "https://qrcode.example/qrcode/bc/?ma=" + encodeUrlStr;
                info = UrlGet.getProductInfos(this, targetUrlString);
            } else {
                info.nStatus = 1;
            }
            // A reply whose name equals the `no_info` string is treated as status 1, so the
            // placeholder name is never saved into the record.
            if (getString(R.string.no_info).equals(info.name)) {
                info.nStatus = 1;
            }
            // Status 2 means the request timed out. The flag lets `onPostExecute` show the
            // weak-network text, and the refresh button is shown through the main-thread handler
            // because this runs on the worker thread.
            if (info.nStatus == 2 && !mbShowEncodeContent) {
                mbTimeOut = true;
                mDlgHanlder.sendshowRefresh();
                TextView tv = new TextView(mContext);
                return tv;
            } else {
                // Only status 0 stores the reply: it copies name, place, price and supplier,
                // stamps `productTime` so the next day-check skips the fetch, persists the row and
                // reports `RESULT_OK`.
                if (info.nStatus == 0) {
                    mBarInfo.displayString = info.name;
                    mBarInfo.fromString = info.place;
                    mBarInfo.priceString = info.price;
                    mBarInfo.supportString = info.supplier;
                    mBarInfo.productTime = System.currentTimeMillis();
                    mDbFun.updateItem(mBarInfo);
                    setResult(RESULT_OK);
                }
            }
        }
        // Reached on a cached record, a stored reply, or a non-timeout failure; the helper builds
        // the final product layout from `mBarInfo`.
        view = DetailViewHelper.createProductView(this, mBarInfo, mbProductShowDetail);
        return view;
    }

    /**
     * Hides and disables the "more" button when the record has no usable content to act on.
     */
    void  closeDetailAction(){
        ivMore.setVisibility(View.GONE);
        ivMore.setClickable(false);
    }

    /**
     * Logs a `scan_fail` analytics event carrying the shown message under the key `failMsg`.
     */
    public void umengFailEvent(String failMsg) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("failMsg", failMsg);
        com.umeng.analytics.MobclickAgent.onEvent(this, "scan_fail", map);
    }

    /**
     * Takes the barcode text as its only parameter and returns the content view or null. Creation
     * runs on the worker thread; placement and error messages run on the UI thread.
     */
    class ContentAsync extends AsyncTask<String, Void, View> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            llDetailMain.removeAllViews();
            // For products and ISBNs without an alternate type name, it shows `type:barcode` as
            // the title and a loading text until `onPostExecute` clears it.
            if (DetailViewHelper.isProductOrIsbn(mBarInfo.typeString) && getLastCustomNonConfigurationInstance() == null) {

                if (TextUtils.isEmpty(HistoryAdapter.getOtherTypeName(mBarInfo.barcodeString))) {
                    tvDetailTitleType.setText(HistoryAdapter.getChType(mContext, mBarInfo.typeString, mBarInfo.barcodeString) + ":" + mBarInfo.barcodeString);
                    tvDetailNull.setVisibility(View.VISIBLE);
                    tvDetailNull.setText(getString(R.string.doing_get_info));
                }
                EanHelper.isCorrectProductFormat(mBarInfo);
            }
            // The refresh button is hidden at each start and comes back only through the timeout
            // message.
            BtnDetailRefresh.setVisibility(View.GONE);
        }

        @Override
        protected View doInBackground(String... params) {
            View view = null;
            String info = params[0];
            // Cleared here so a timeout from an earlier run cannot leak into this run's messages.
            mbTimeOut = false;
            if (mBarInfo.typeString.equals(ParsedResultType.PRODUCT.toString())
                    || mBarInfo.typeString.equals(ParsedResultType.ISBN.toString())) {
                view = createProductView(info);
                // Product and ISBN views also get shopping results and, when the record has no
                // name, a search button bound to the barcode.
                loadTaoBao(view);
                setSearchView(view);
            } else if (mBarInfo.typeString.equals(ParsedResultType.Bill.toString())) {
                view = DetailViewHelper.createBillView(DetailActivity.this, info);
            } else if (mBarInfo.typeString.equals(ParsedResultType.TRAIN.toString())) {
                view = DetailViewHelper.createTrainView(DetailActivity.this, info);
            } else if (mBarInfo.typeString.equals(ParsedResultType.WIFI.toString())) {
                // WiFi, SMS and contact views are parsed from the raw text; an empty `orgString`
                // yields null and the container stays empty.
                if (!TextUtils.isEmpty(mBarInfo.orgString)) {
                    view = DetailViewHelper.createWifiView(DetailActivity.this, mBarInfo.orgString);
                }
            } else if (mBarInfo.typeString.equals(ParsedResultType.SMS.toString())) {
                if (!TextUtils.isEmpty(mBarInfo.orgString)) {
                    view = DetailViewHelper.createSmsView(DetailActivity.this, mBarInfo.orgString);
                }
            } else if (mBarInfo.typeString.equals(ParsedResultType.ADDRESSBOOK.toString())) {
                if (!TextUtils.isEmpty(mBarInfo.orgString)) {
                    view = DetailViewHelper.createContactView(DetailActivity.this, mBarInfo.orgString);
                }
            } else {
                view = DetailViewHelper.createOthersView(DetailActivity.this, info);
            }
            return view;
        }

        @SuppressLint("WrongConstant")
       @Override
        protected void onPostExecute(View result) {
            super.onPostExecute(result);
            // A null view changes nothing; the container was already cleared in `onPreExecute`.
            if (result != null) {

                llDetailMain.removeAllViews();

                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                llDetailMain.addView(result, lp);
                llDetailMain.setVisibility(View.VISIBLE);
                // Failure checks run in order and only the first match is shown: a view tagged
                // `allempty`, then a bad EAN, then web lookup off with no name, then no IP with no
                // name, then a timeout.
                if (DetailViewHelper.isProductOrIsbn(mBarInfo.typeString) && TextUtils.isEmpty(HistoryAdapter.getOtherTypeName(mBarInfo.barcodeString))) {
                    tvDetailNull.setText("");
                    tvDetailNull.setVisibility(View.GONE);
                    tvDetailTitleType.setText(HistoryAdapter.getChType(mContext, mBarInfo.typeString, mBarInfo.barcodeString) + ":" + mBarInfo.barcodeString);

                    if ("allempty".equals(result.getTag() == null ? "" : result.getTag().toString())) {
                        llDetailMain.setVisibility(View.GONE);
                        tvDetailNull.setText(getString(R.string.no_book_info));
                        tvDetailNull.setVisibility(View.VISIBLE);
                        umengFailEvent(getString(R.string.no_book_info));

                        // the action popup only exists once it has been opened
                        if (contentView != null) {
                            llEdit = contentView.findViewById(R.id.llEdit);
                            llEdit.setVisibility(View.VISIBLE);
                            llEdit.setOnClickListener(DetailActivity.this);
                            tvCollect.setText(getString(R.string.ap_detail_collect));
                            tvCode.setText(getString(R.string.ap_detail_code));
                            tvCopy.setText(getString(R.string.ap_detail_copy));
                            tvSave.setText(getString(R.string.ap_detail_save));
                            tvDel.setText(getString(R.string.ap_detail_del));
                            tvShare.setText(getString(R.string.ap_detail_share));
                        }

                    } else if (!EanHelper.isCorrectProductFormat(mBarInfo)) {
                        llDetailMain.setVisibility(View.GONE);
                        tvDetailNull.setText(getString(R.string.not_correct_ean));
                        tvDetailNull.setVisibility(View.VISIBLE);
                        umengFailEvent(getString(R.string.not_correct_ean));
                    } else if (!mbGetContentFromWeb && TextUtils.isEmpty(mBarInfo.displayString)) {
                        llDetailMain.setVisibility(View.GONE);
                        tvDetailNull.setText(getString(R.string.need_set_connect_from_web));
                        tvDetailNull.setVisibility(View.VISIBLE);
                        umengFailEvent(getString(R.string.need_set_connect_from_web));
                        // Without network content there is nothing for the popup to act on, so the
                        // "more" menu is removed.
                        closeDetailAction();
                    } else if (TextUtils.isEmpty(UrlGet.getLocalIpAddress()) && TextUtils.isEmpty(mBarInfo.displayString)) {
                        llDetailMain.setVisibility(View.GONE);
                        tvDetailNull.setText(getString(R.string.no_web_connect));
                        tvDetailNull.setVisibility(View.VISIBLE);

                        umengFailEvent(getString(R.string.no_web_connect));
                        closeDetailAction();
                    } else if (mbTimeOut) {
                        llDetailMain.setVisibility(View.GONE);
                        tvDetailNull.setVisibility(View.VISIBLE);
                        tvDetailNull.setText(getString(R.string.net_is_week));
                        umengFailEvent(getString(R.string.net_is_week));
                        closeDetailAction();
                    }
                }
            }
        }
    }

    /**
     * After an edit returns a record, it replaces `mBarInfo`, drops the cached encode bitmap and
     * sets `bChange`, so `onResume` reloads the row and rebuilds the content. `RESULT_OK` is
     * reported for both edit codes even when no data came back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ADD || requestCode == REQUEST_UPDATE) {
                if (data != null) {
                    BarInfo temp = data.getParcelableExtra(EXTRA_ADDBACK);
                    if (temp != null) {
                        bChange = true;
                        mEncodeBitmap = null;
                        mBarInfo = temp;
                        initView();
                    }
                }
                setResult(RESULT_OK);
                return;
            } else if (requestCode == 111){
                if (data != null) {
                    String encodeResult = data.getStringExtra("result_encode");
                    if(!TextUtils.isEmpty(encodeResult)){
                        mBarInfo.addtionString = encodeResult;
                        setResult(RESULT_OK);
                    }
                }
            }
        }
        // Reached for every result except the two edit codes with `RESULT_OK`, which return early.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only `DLG_DELETE` builds a dialog. Confirming deletes the row by id, reports `RESULT_OK`,
     * notifies `add_new_record` and closes the screen; cancel only dismisses.
     */
    private void showDlg(int dlg) {
        if (dlg == DLG_DELETE) {
            CtrlDialog.Builder builder = new CtrlDialog.Builder(this);
            builder.setMessage(getString(R.string.delete_content))
                    .setNegativeButton(getString(R.string.cancel),
                            (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(getString(R.string.confirm),
                            (dialog, which) -> {
                        dialog.dismiss();
                        mDbFun.deleteItem(mBarInfo.id);
                        setResult(RESULT_OK);
                        LiveDataBus.getInstance().with("add_new_record", boolean.class).setValue(true);
                        Toast.makeText(mContext, getString(R.string.delete_suceess), Toast.LENGTH_SHORT).show();
                        finish();
                    });
            builder.create().show();
        }
    }

    /**
     * Each helper is created only if still null, so repeated calls keep existing instances. Both
     * image options use one placeholder for the loading, empty and failed states and cache in
     * memory and on disc.
     */
    void initHelper() {
        if(mDeviceHelper == null){
            mDeviceHelper = new DeviceHelper();
        }
        if(mSecurityHelper == null){
            mSecurityHelper = new SecurityHelper();
        }
        if (mImageLoader == null) {
            mImageLoader = ImageLoader.getInstance();
        }
        if (mSimpleImageLoadingListener == null) {
            mSimpleImageLoadingListener = new SimpleImageLoadingListener();
        }
        if (mDisplayOptTaobao == null) {
            mDisplayOptTaobao = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.ap_detail_shop)
                    .showImageForEmptyUri(R.drawable.ap_detail_shop)
                    .showImageOnFail(R.drawable.ap_detail_shop)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .build();
        }

        if (mDisplayOptAd == null) {
            mDisplayOptAd = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.ad_banner_default)
                    .showImageForEmptyUri(R.drawable.ad_banner_default)
                    .showImageOnFail(R.drawable.ad_banner_default)
                    .cacheInMemory(true).cacheOnDisc(true).build();
        }
    }

    /**
     * Only the first ad is used, and an empty array does nothing. The image is loaded only for
     * `ViewType` 4, but the click handler opening `DownloadUrl` is attached for any first ad.
     */
    void showAdBannerImg(AdBean[] myAd) {
        Debugs.d(TAG, "showAdBanner");
        if (myAd.length > 0) {
            if (myAd[0].ViewType == 4) {
                ivAdBanner.setVisibility(View.VISIBLE);
                mImageLoader.displayImage(myAd[0].icon, ivAdBanner, mDisplayOptAd, mSimpleImageLoadingListener);
            }
            ivAdBanner.setOnClickListener((view) -> {
                Intent it = new Intent();
                it.setAction(Intent.ACTION_VIEW);//设置Action.
                it.setData(Uri.parse(myAd[0].DownloadUrl));
                startActivity(it);
            });
        }
    }

    /**
     * The search keyword prefers `otherNameString` over `displayString`; with neither set nothing
     * is requested. A reply with `Code` 0 and a non-empty item list fills `mTaoBaoItems` and posts
     * `setView()` to the UI thread. Otherwise a URL template is fetched and, if present, the shop
     * icon is shown. Any exception, such as a missing `Data` block, is only logged.
     */
    void loadTaoBao(View view) {
        Debugs.e(TAG, "");
        if (mHttpHelper == null) {
            mHttpHelper = new HttpHelper();
        }
        try {

            String uri = "";
            if (!TextUtils.isEmpty(mBarInfo.displayString) || !TextUtils.isEmpty(mBarInfo.otherNameString)) {
                if (!TextUtils.isEmpty(mBarInfo.otherNameString)) {
                    uri = mBarInfo.otherNameString;
                } else if (!TextUtils.isEmpty(mBarInfo.displayString)) {
                    uri = mBarInfo.displayString;
                }

                searchString = uri;
                TaoBaoData taoBaoData = mHttpHelper.getTaoBaoSearch(this, uri);
                if (taoBaoData != null && taoBaoData.Code == 0 && taoBaoData.Data.results.n_tbk_item != null && taoBaoData.Data.results.n_tbk_item.size() > 0) {
                    mTaoBaoItems = taoBaoData.Data.results.n_tbk_item;
                    runOnUiThread(this::setView);
                } else {
                    Debugs.e(TAG, "");
                    taoBaoUrl = UrlGet.getTaoBaoUrl();
                    if (taoBaoUrl != null && !TextUtils.isEmpty(taoBaoUrl.taobaoUrl)) {
                        Debugs.e(TAG, "View.VISIBLE");
                        if (!"".equals(uri)) {
                            showTaoBaoUrl(view, uri);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Debugs.e(TAG, "loadTaoBao Exception");
        }
    }

    /**
     * Same keyword choice as `loadTaoBao`. The search button appears only when the record has no
     * name, and it opens the in-app page with the barcode as `url` and `isAd` false.
     */
    void setSearchView(View view) {
        String uri = "";
        if (!TextUtils.isEmpty(mBarInfo.displayString) || !TextUtils.isEmpty(mBarInfo.otherNameString)) {
            if (!TextUtils.isEmpty(mBarInfo.otherNameString)) {
                uri = mBarInfo.otherNameString;
            } else if (!TextUtils.isEmpty(mBarInfo.displayString)) {
                uri = mBarInfo.displayString;
            }
        }
        Button btSearch = view.findViewById(R.id.btSearch);
        // views without the product layout (no info, no network) have no search button
        if ("".equals(uri) && btSearch != null) {
            btSearch.setVisibility(View.VISIBLE);
            btSearch.setText(String.format(getString(R.string.app_detail_search), mBarInfo.barcodeString));
            btSearch.setOnClickListener(v -> {
                String key = "" + mBarInfo.barcodeString;
                Intent i = new Intent(DetailActivity.this, AdActivity_.class);
                i.putExtra("url", key);
                i.putExtra("isAd", false);
                startActivity(i);
            });
        }
    }

    /**
     * Shows at most two items. For example, 5 results show 2 with "more" visible, while 1 result
     * shows 1 and hides "more".
     */
    void setView() {
        if (mTaoBaoItems != null && mTaoBaoItems.size() > 0) {
            // An empty keyword switches to the title used when the items came without a product
            // name.
            if ("".equals(searchString)) {
                tvTaobaoTitle.setText(getString(R.string.ap_taobao_null_title));
            }
            llTaobao.setVisibility(View.VISIBLE);
            int size = mTaoBaoItems.size();
            if (size < 2) {
                size = mTaoBaoItems.size();
                tvTaobaoMore.setVisibility(View.GONE);
            } else {
                size = 2;
            }
            llTaobaoMain.removeAllViews();
            for (int i = 0; i < size; i++) {
                View view = createItemView(mTaoBaoItems.get(i));
                llTaobaoMain.addView(view);
            }
        }
    }

    /**
     * Inflates one row per item; the image uses the shop placeholder until loaded, and the button
     * opens `item_url` in a browser only when it is non-empty.
     */
    public View createItemView(final TaoBaoItem taoBaoItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ap_detail_activity_taobao_item, null);
        ImageView ivTaobao = view.findViewById(R.id.ivTaobao);
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvPrice = view.findViewById(R.id.tvPrice);
        Button btnLook = view.findViewById(R.id.btnLook);
        mImageLoader.displayImage(taoBaoItem.pict_url, ivTaobao, mDisplayOptTaobao,mSimpleImageLoadingListener);
        tvName.setText(taoBaoItem.title);
        tvPrice.setText("" + taoBaoItem.zk_final_price);
        btnLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(taoBaoItem.item_url)) {
                    // The statistic is sent before the browser starts, so it is recorded even if
                    // the user never returns.
                    StatisticalHelper.statistical("", getApplicationContext());
                    Uri uri = Uri.parse(taoBaoItem.item_url); //指定网址


                    Intent intent = new Intent(Intent.ACTION_VIEW, uri); //指定Action

                    startActivity(intent); //启动浏览器
                }
            }
        });
        return view;
    }

    /**
     * Passes the whole list, not just the two rows shown; `isTaoBao` is true unless the search
     * keyword is the empty string.
     */
    @Click(R.id.tvTaobaoMore)
    void tvTaobaoMoreClicked() {
        if (mTaoBaoItems != null && mTaoBaoItems.size() > 0) {
            Intent i = new Intent(DetailActivity.this, TaobaoActivity_.class);
            i.putExtra("taobaoItems", mTaoBaoItems);
            i.putExtra("isTaoBao", !"".equals(searchString));
            startActivity(i);
        }
    }

    /**
     * Opens the price explanation bubble 100 px to the side of the icon.
     */
    @Click(R.id.ivPriceMsg)
    void ivPriceMsgClick() {
        BubbleDialog bubbleDialog = new BubbleDialog(this);
        bubbleDialog.setBubbleContentView(LayoutInflater.from(mContext).inflate(R.layout.pop_window_item, null));
        bubbleDialog.setOffsetX(100)

                .setClickedView(ivPriceMsg)
                .show();
    }

    /**
     * The `{key}` placeholder in the fetched template is replaced with the keyword; for example, a
     * template `…{key}…` with keyword `Milk` opens `…Milk…`.
     */
    void showTaoBaoUrl(View view, final String uri) {
        ImageView ivTaoBaoUrl = view.findViewById(R.id.ivTaoBaoUrl);
        ivTaoBaoUrl.setVisibility(View.VISIBLE);
        ivTaoBaoUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.umeng.analytics.MobclickAgent.onEvent(mContext, "taoclick");
                if (taoBaoUrl != null && !TextUtils.isEmpty(taoBaoUrl.taobaoUrl)) {
                    Uri uri1 = Uri.parse(taoBaoUrl.taobaoUrl.replace("{key}", uri));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri1); //指定Action
                    startActivity(intent); //启动浏览器
                }
            }
        });
    }

    /**
     * Backing list handed to the banner pager; it is cleared and refilled on each successful
     * banner load.
     */
    private @NonNull List<BannerBeanMine.BannerBean> mListBanner = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished screen alive. `what` 1
     * shows the no-network toast and `what` 2 reveals the refresh button.
     */
    static class DlgHanlder extends Handler {

        WeakReference<DetailActivity> mActivity;

        DlgHanlder(DetailActivity activity) {
            mActivity = new WeakReference<DetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null)
                return;
            DetailActivity activity = mActivity.get();
            if (msg.what == 1) {
                Toast.makeText(activity, activity.getString(R.string.no_web_connect), Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                activity.BtnDetailRefresh.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Sends `what` 1 (no-network toast), handled on the thread that created the handler.
         */
        public void sendConnectWebMsg() {
            Message msg = new Message();
            msg.what = 1;
            sendMessage(msg);
        }

        /**
         * Sends `what` 2, which makes the refresh button visible; `createProductView` calls it on
         * a timeout.
         */
        public void sendshowRefresh() {
            Message msg = new Message();
            msg.what = 2;
            sendMessage(msg);
        }
    }
}
