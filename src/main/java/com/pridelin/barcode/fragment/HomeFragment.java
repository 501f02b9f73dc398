/*
 * Runs the home screen: a grid of shortcut icons, an auto-playing banner and a paged product feed
 * with native express ads mixed in. onViewCreated builds the adapters in initUI, wires listeners
 * in initEvent, then calls loadData. loadData first requests ads and then, whether that succeeds
 * or fails, passes them to loadTaoBaoData, which fetches one server page and splices the ads into
 * it. The list taoBaoBeanArrayList is shared by the feed adapter, the item click handler, the
 * dislike callback and onDestroy. Other code drives this screen through the LiveDataBus keys
 * load_information_flow and click_scroll_top, and this screen posts keys of its own.
 */
package com.pridelin.barcode.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.utils.GsonUtils;
import base.utils.MyLogUtil;

import com.azhon.appupdate.utils.LogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.pridelin.barcode.CaptureActivityNew;
import com.pridelin.barcode.GameActivity;
import com.pridelin.barcode.GenerateActivity;
import com.pridelin.barcode.R;
import com.pridelin.barcode.adapter.CoreAreaAdapter;
import com.pridelin.barcode.adapter.HomeTaoBaoListAdapter;
import com.pridelin.barcode.base.http.BaseResponseListen;
import com.pridelin.barcode.base.http.MyCallbackEncryption;
import com.pridelin.barcode.base.http.ServerApi;
import com.pridelin.barcode.base.utils.MyUtil;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.databinding.FragmentHomeBinding;
import com.pridelin.barcode.helper.StatisticalHelper;
import com.pridelin.barcode.helper.TTAdManagerHolder;
import com.pridelin.barcode.livedatabus.LiveDataBus;
import com.pridelin.barcode.storage.beans.BannerBeanMine;
import com.pridelin.barcode.storage.beans.BannerBeanMine.BannerBean;
import com.pridelin.barcode.storage.beans.HomeTaoBaoBean;
import com.pridelin.barcode.ui.detail.CustomPageAdapter;
import com.pridelin.barcode.ui.splash.Constants;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
    private FragmentHomeBinding fragmentHomeBinding;
    private HomeTaoBaoListAdapter homeTaoBaoListAdapter;
    private CoreAreaAdapter coreAreaAdapter;
    /**
     * Zero-based server page. It is raised before a load-more request, lowered again if that
     * request fails, and reset to 0 only by a tap on the no-data view.
     */
    private int pageIndex;

    /**
     * Holds product rows and ad rows together; an ad row is a HomeTaoBaoBean whose ad field is
     * set. The feed adapter is built on this same list object, so changes here show after a notify
     * call.
     */
    private List<HomeTaoBaoBean> taoBaoBeanArrayList = new ArrayList<>();
    private TTAdNative adNative;

    /**
     * The first three entries are the fixed local shortcuts added in initUI. Server icons are
     * appended after them and take positions 3 and up.
     */
    private List<BannerBean> coreAreaIcon;

    private String TAG = "HomeFragment";
    /**
     * Banner pages, in the same order as the page indexes passed to the banner click listener.
     */
    private List<BannerBean> homeBanner = new ArrayList<>();

    /**
     * Set by gameClick and consumed by the next onStop, so the game_loading event fires once for
     * each game launch.
     */
    private boolean isClickGame;

    /**
     * Holds the Disposable of the most recent feed request; each call to loadTaoBaoData replaces
     * it.
     */
    private Disposable subscribe;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debugs.e(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        fragmentHomeBinding = DataBindingUtil.bind(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        initEvent();
        // Must exist before loadData below, which uses it to request ads. It is created from the
        // application context rather than the fragment.
        adNative = TTAdManagerHolder.get()
                .createAdNative(getContext().getApplicationContext());
        Debugs.e(TAG, "onViewCreated");
        loadData(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        Debugs.e(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Debugs.e(TAG, "onPause");
        // Clearing the flag first means a later stop posts nothing unless the game was opened
        // again.
        if (isClickGame) {
            isClickGame = false;
            LiveDataBus.getInstance().with("game_loading", boolean.class).setValue(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Debugs.e(TAG, "onDestroy");
        // Ad rows hold native ad objects; each one still in the list is destroyed with the
        // fragment.
        for (HomeTaoBaoBean data : taoBaoBeanArrayList) {
            if (data.ad != null)
                data.ad.destroy();
        }
    }

    private void initEvent() {
        // In the review-state branch the feed, refresh listeners and banner load are not wired;
        // only the three simple cards are shown and bound before returning.
        if (Constants.getUpdateBean().auditing) {
            // 审核状态中
            fragmentHomeBinding.clNoAuditing.setVisibility(View.GONE);
            fragmentHomeBinding.llAuditing.setVisibility(View.VISIBLE);
            fragmentHomeBinding.cvScan.setOnClickListener(v -> {
                scanClick();
            });

            fragmentHomeBinding.cvCode.setOnClickListener(v -> {
                codeClick();
            });

            fragmentHomeBinding.cvRecord.setOnClickListener(v -> {
                recordClick();
            });
            return;
        }

        // Pull-to-refresh reloads the current page and replaces the list. Load-more fetches the
        // next page and appends it.
        fragmentHomeBinding.smartRefreshLayout.setOnRefreshListener(refreshLayout -> loadData(false));
        fragmentHomeBinding.smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData(true));
        Debugs.e("loadData", "第一次加载数据");
        // The coupon link is preferred, and the plain item URL is the fallback when the coupon
        // link is empty.
        homeTaoBaoListAdapter.setItemClickListener(itemPos -> {
            StatisticalHelper.statistical("click_taobao", requireActivity().getApplicationContext());
            String url = taoBaoBeanArrayList.get(itemPos).getCouponClickUrl();
            if (TextUtils.isEmpty(url)) {
                url = taoBaoBeanArrayList.get(itemPos).getItemUrl();
            }

            // When the app with this package is installed, the http or https scheme is swapped so
            // the link opens inside that app. A failed launch is caught and reported with a toast.
            if (checkPackage("com.taobao.taobao")) {
                try {
                    if (url.startsWith("https"))
                        url = url.replace("https", "taobao");
                    else
                        url = url.replace("http", "taobao");

                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets the other app start in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("【手机淘宝】打开失败。");
                }
            } else {
                // Without that app, the URL is handed to the system as is and opened by whatever
                // handles it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        fragmentHomeBinding.tvNoData.setOnClickListener(view -> {
            // Starts over from page 0 with an empty list, so the next response fills the feed from
            // the top.
            pageIndex = 0;
            taoBaoBeanArrayList.clear();
            loadData(false);
        });
        // The observer is bound to the view lifecycle, so it stops firing once this fragment's
        // view is destroyed.
        LiveDataBus.getInstance()
                .with("load_information_flow", boolean.class)
                .observe(getViewLifecycleOwner(), load -> {
                    if (load) {
                        loadData(false);
                    }
                });
        loadBannerData();
        // 点击首页的顶部滚动至首页
        LiveDataBus.getInstance()
                .with("click_scroll_top", boolean.class)
                .observe(getViewLifecycleOwner(), click -> {
                    if (click) {
                        // 将 Toolbar 带到顶部显示
                        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)fragmentHomeBinding.appBar.getLayoutParams();
                        // Scrolling only works when the app bar uses AppBarLayout.Behavior; with
                        // any other behavior, only the list is scrolled.
                        if (layoutParams.getBehavior() != null
                                && layoutParams.getBehavior() instanceof AppBarLayout.Behavior) {
                            final AppBarLayout.Behavior  behavior = (AppBarLayout.Behavior)layoutParams.getBehavior();
                            // Animates the offset from its current value to 0. For example, an
                            // offset of -180 slides back to 0 over 300 ms, and the listener
                            // cancels the animator once 0 is reached.
                            final ValueAnimator animator = ValueAnimator.ofInt(behavior.getTopAndBottomOffset(),0);
                            animator.addUpdateListener(animation -> {
                                behavior.setTopAndBottomOffset((int)animator.getAnimatedValue());
                                if ((int)animator.getAnimatedValue() == 0) {
                                    animator.removeAllUpdateListeners();
                                    animator.cancel();
                                }
                            });
                            animator.setDuration(300).start();
                        }
                        // 将列表滚动到第一项
                        fragmentHomeBinding.rv.scrollToPosition(0);
                    }
                });
    }

    public boolean checkPackage(String packageName) {
        // A null or empty name is treated as not installed without asking the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // The lookup only tests for presence. NameNotFoundException means the package is not
            // installed, and that returns false.
            mContext.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 加载 Banner 的 数据
     */
    private void loadBannerData() {
        ServerApi.getAdBanner().execute(new MyCallbackEncryption(new BaseResponseListen<String>() {
            @Override
            public void onSuccess(String data) {
                BannerBeanMine bannerData = GsonUtils.parseJSON(data, BannerBeanMine.class);

                if (bannerData == null) {
                    MyLogUtil.e(TAG + "mUpdateBean is null !");
                    return;
                }

                // Server icons follow the three local entries, so their clicks land in the default
                // branch of the icon listener in initUI.
                if (bannerData.coreAreaIcon != null && bannerData.coreAreaIcon.size() > 0) {
                    coreAreaIcon.addAll(bannerData.coreAreaIcon);
                    coreAreaAdapter.notifyDataSetChanged();
                }

                // Pages are appended and then the banner is built. An empty page list hides the
                // banner inside initHomeBanner.
                homeBanner.addAll(bannerData.homeBanner);
                initHomeBanner();
                LogUtil.e("loadBannerData", data);
            }

            @Override
            public void onError(Response<String> response) {
                LogUtil.e("loadBannerData", response.toString());
                // A failed request hides the banner and leaves the icon grid with only its three
                // local entries.
                fragmentHomeBinding.homeBanner.setVisibility(View.GONE);
            }
        }));
    }

    private void initHomeBanner() {
        // The banner is hidden rather than built when there are no pages.
        if (homeBanner.size() <= 0) {
            fragmentHomeBinding.homeBanner.setVisibility(View.GONE);
            return;
        }
        CustomPageAdapter customPageAdapter = new CustomPageAdapter();
        // Pages auto-advance every 3000 ms without looping, each scroll animation takes 1000 ms,
        // and the indicator sliders are 15 and 25 wide.
        fragmentHomeBinding.homeBanner.setInterval(3000)
                .setCanLoop(false)
                .setAutoPlay(true)
                .setIndicatorSliderWidth(15, 25)
                .setIndicatorSliderColor(getResources().getColor(R.color.translucent_white), getResources().getColor(R.color.white))
                .setIndicatorGravity(0)
                .setScrollDuration(1000)
                .setAdapter(customPageAdapter)
                .setOnPageClickListener(itemIndex -> {
                    BannerBean bannerBean = homeBanner.get(itemIndex);
                    int resType = bannerBean.getResourceType();
                    String url = bannerBean.getUrlAgree();
                    // The URL marker decides the route: one opens the game screen, one posts
                    // go_to_save_money on the bus, and all others are counted and opened by
                    // resource type.
                    if (url.contains("xiaoyouxi")) {
                        gameClick();
                    } else if (url.contains("huishengqian")){
                        LiveDataBus.getInstance()
                                .with("go_to_save_money", boolean.class)
                                .setValue(true);
                    } else {
                        // The statistic label numbers banners from 1, so itemIndex 0 reports as
                        // banner 1.
                        StatisticalHelper.statistical("home_banner_click","首页-Banner"+(1+itemIndex)+"的点击次数",getActivity().getApplicationContext());
                        // Types 1 and 2 open an in-app web page titled with the banner title, and
                        // type 5 opens the system browser. Any other type does nothing after being
                        // counted.
                        switch (resType) {
                            case 1:
                            case 2:
                                MyUtil.openNewWebApp("qrcode", bannerBean.getTitle(), bannerBean.getOutLinkUrl());
                                break;
                            case 5:
                                MyUtil.openNewWebSystem(bannerBean.getOutLinkUrl());
                                break;
                        }
                    }
                }).create(homeBanner);
    }

    private void initUI() {

        // Stable ids let the RecyclerView match rows across the notifyDataSetChanged calls used
        // throughout.
        homeTaoBaoListAdapter = new HomeTaoBaoListAdapter(taoBaoBeanArrayList);
        homeTaoBaoListAdapter.setHasStableIds(true);
        fragmentHomeBinding.rv.setAdapter(homeTaoBaoListAdapter);

        // Pull-to-refresh is turned off, so the feed only grows through load-more, which fires by
        // itself near the end of the list.
        fragmentHomeBinding.smartRefreshLayout.setEnableRefresh(false);
        fragmentHomeBinding.smartRefreshLayout.setEnableLoadMore(true);
        fragmentHomeBinding.smartRefreshLayout.setEnableAutoLoadMore(true);
        fragmentHomeBinding.smartRefreshLayout.setEnableOverScrollBounce(true);

        coreAreaAdapter = new CoreAreaAdapter(getActivity());
        coreAreaIcon = new ArrayList<>();
        // These local entries carry titles only. Their clicks are handled by position 0, 1 and 2,
        // never by URL.
        BannerBean scan = new BannerBean();
        scan.setTitle(getResources().getString(R.string.home_scan));

        BannerBean code = new BannerBean();
        code.setTitle(getResources().getString(R.string.home_code));

        BannerBean identify = new BannerBean();
        identify.setTitle(getResources().getString(R.string.home_identify_record));
        coreAreaIcon.add(scan);
        coreAreaIcon.add(code);
        coreAreaIcon.add(identify);


        coreAreaAdapter.setList(coreAreaIcon);
        fragmentHomeBinding.rvIcon.setAdapter(coreAreaAdapter);

        // Four columns, so the three local shortcuts fill part of the first row and server icons
        // continue from position 3.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        fragmentHomeBinding.rvIcon.setLayoutManager(gridLayoutManager);

        fragmentHomeBinding.rvIcon.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                // Positions above 3 are in the second row or later. For example, position 4 starts
                // row two and gets a top gap of 20 px, while row one gets none.
                if (pos > 3) outRect.top = 20;
            }
        });

        // Positions 0 to 2 are the fixed actions, and any higher position is a server icon routed
        // by its URL and resource type.
        coreAreaAdapter.setItemClick(pos -> {
            switch (pos) {
                case 0:
                    scanClick();
                    break;
                case 1:
                    codeClick();
                    break;
                case 2:
                    recordClick();
                    break;
                default:
                    BannerBean bannerBean = coreAreaIcon.get(pos);
                    String url = bannerBean.getUrlAgree();
                    if (url.contains("xiaoyouxi")) {
                        gameClick();
                    } else if (url.contains("huishengqian")) {
                        LiveDataBus.getInstance()
                                .with("go_to_save_money", boolean.class)
                                .setValue(true);
                    }  else {
                        // The label numbers icons from 1, so the first server icon at position 3
                        // is reported as icon 4.
                        StatisticalHelper.statistical("icon_ad_click","首页-Icon"+(1+pos)+"的点击次数",getActivity().getApplicationContext());

                        int resourceType = bannerBean.getResourceType();
                        switch (resourceType) {
                            case 1:
                            case 2:
                                MyUtil.openNewWebApp("qrcode", bannerBean.getTitle(), bannerBean.getOutLinkUrl());
                                break;
                            case 5:
                                MyUtil.openNewWebSystem(bannerBean.getOutLinkUrl());
                        }
                    }
            }
        });
    }

    private void loadData(boolean isLoadMore) {
        Log.e("info", "loadData");
        // The ad count depends on pageIndex before loadTaoBaoData raises it. The first load and
        // the first two load-mores see 0 or 1 and ask for 3 ads; later pages ask for 1.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Constants.AD_ID_TAOBAO_LIST_CSJ)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(330, 0)
                .setAdCount(pageIndex <= 1 ? 3 : 1) //请求广告数量为1到3条  pageIndex是0开始
                .build();

        // Both callbacks continue to the feed request, so products still load when the ad request
        // fails. The failure path passes null, which means that page gets no ads.
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("info", "loadData ad err:" + message);
                loadTaoBaoData(null, isLoadMore);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                loadTaoBaoData(list, isLoadMore);
            }
        });
    }

    private void loadTaoBaoData(List<TTNativeExpressAd> ad, boolean isLoadMore) {
        // The page number is raised before the request, so it names the page being fetched; the
        // error handler undoes this.
        if (isLoadMore) {
            pageIndex++;
        }
        subscribe = ServerApi.getTaoBaoList(pageIndex).converter(new StringConvert())
                .adapt(new ObservableResponse<String>())
                .subscribe(t -> {
                    // The body is expected to hold a Data object with an Items array. A missing
                    // key throws inside this consumer.
                    JSONObject jsonObject = new JSONObject(t.body());
                    JSONObject dataObj = jsonObject.getJSONObject("Data");
                    String items = dataObj.getString("Items");
                    List<HomeTaoBaoBean> itemList = GsonUtils.parseJSONArray(items, new TypeToken<List<HomeTaoBaoBean>>() {
                    }.getType());

                    if (isLoadMore) {
                        // An empty page on load-more tells the refresh layout there is no more
                        // data, which stops further automatic loads.
                        if (itemList.size() > 0)
                            fragmentHomeBinding.smartRefreshLayout.finishLoadMore();
                        else
                            fragmentHomeBinding.smartRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        // A plain load replaces the list instead of appending, so ads from earlier
                        // pages are dropped from it.
                        taoBaoBeanArrayList.clear();
                        fragmentHomeBinding.smartRefreshLayout.finishRefresh();
                    }
                    if (itemList.size() > 0) {
                        // The first ad slot is the eighth row of the new page. For a first page of
                        // 20 items, adPos starts at 7: an ad goes in at 7 (size 21), another at 15
                        // (size 22), and 23 ends the loop.
                        int adPos = taoBaoBeanArrayList.size() + 7;
                        taoBaoBeanArrayList.addAll(itemList);
                        Log.e("info", String.format("%d, itemcount:%d, list:%d", pageIndex, itemList.size(), taoBaoBeanArrayList.size()));
                        int adIndex = 0;
                        if (ad != null) {
                            // 每隔 8 项插入一条广告，广告列表循环使用
                            do {
                                // Slots at or past the end are skipped, so an ad is never added as
                                // the last row after fewer than eight products.
                                if (adPos < taoBaoBeanArrayList.size()) {
                                    if (taoBaoBeanArrayList.get(adPos).ad == null) {
                                        HomeTaoBaoBean data = new HomeTaoBaoBean();
                                        data.ad = ad.get(adIndex);
                                        // Ads are used round-robin. With 3 ads the indexes run 0,
                                        // 1, 2, 0, and with 1 ad the same object fills every slot.
                                        if (++adIndex > ad.size() - 1) {
                                            adIndex = 0;
                                        }
                                        taoBaoBeanArrayList.add(adPos, data);
                                        bindAdListener(data.ad);
                                    }
                                }
                                // A step of 8 counts the ad just inserted, so seven products sit
                                // between ads, for example ads at 7 and 15 with products at 8 to
                                // 14.
                                adPos += 8;
                            } while (adPos < taoBaoBeanArrayList.size());
                        }
                    }

                    // Runs after both plain and load-more pages, so the empty view follows the
                    // final list size.
                    noData();
                    homeTaoBaoListAdapter.notifyDataSetChanged();
                }, thr -> {
                    // A failed page ends the load, and load-more asks for the same page again.
                    if (isLoadMore) {
                        pageIndex--;
                        fragmentHomeBinding.smartRefreshLayout.finishLoadMore();
                    } else {
                        fragmentHomeBinding.smartRefreshLayout.finishRefresh();
                    }
                    noData();
                });

    }

    private void bindAdListener(TTNativeExpressAd ad) {
        // The listener is set before render, so the render callbacks below are caught.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.e(TAG, "onAdShow: "+type);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The ad view's size is known only after rendering, so the list is redrawn to show
                // it.
                homeTaoBaoListAdapter.notifyDataSetChanged();
            }
        });
        bindDislike(ad);
        ad.render();
    }

    private void bindDislike(TTNativeExpressAd ad) {
        ad.setDislikeCallback(requireActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                int index = 0;
                // The iterator allows removal while looping. Every row holding this ad object is
                // removed, which can be several because ads are reused in turn.
                for (Iterator<HomeTaoBaoBean> iterator = taoBaoBeanArrayList.iterator(); iterator.hasNext(); ) {
                    HomeTaoBaoBean data = iterator.next();
                    if (data.ad != null) {
                        Log.e("info", String.format("%d, %s, %s", index, data.ad.toString(), ad.toString()));
                    }
                    if (data.ad != null && data.ad == ad) {
                        iterator.remove();
                        ad.destroy();
                        homeTaoBaoListAdapter.notifyDataSetChanged();
                    }
                    index++;
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void noData() {
        // An empty list shows only the no-data view, which is also the tap target that restarts
        // loading from page 0.
        if (taoBaoBeanArrayList.size() > 0) {
            fragmentHomeBinding.tvNoData.setVisibility(View.GONE);
            fragmentHomeBinding.rv.setVisibility(View.VISIBLE);
            fragmentHomeBinding.smartRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            fragmentHomeBinding.tvNoData.setVisibility(View.VISIBLE);
            fragmentHomeBinding.rv.setVisibility(View.GONE);
            fragmentHomeBinding.smartRefreshLayout.setVisibility(View.GONE);
        }
    }

    public void codeClick() {
        StatisticalHelper.statistical("generate_barcode_count", getActivity().getApplicationContext());
        // Counts the tap and then opens the code-generation screen.
        getActivity().startActivity(new Intent(getContext(), GenerateActivity.class));
    }

    public void gameClick() {
        StatisticalHelper.statistical("game_click", getActivity().getApplicationContext());
        getActivity().startActivity(new Intent(getContext(), GameActivity.class));
        Debugs.e("GameActivity click", "打开小游戏");
        // Set after launch, so the onStop caused by the new screen posts game_loading.
        isClickGame = true;
    }

    /**
     * 扫一扫点击事件
     */
    public void scanClick() {
        StatisticalHelper.statistical("scan_count", getActivity().getApplicationContext());
        // Counts the tap and then opens the scan screen through its own launch helper.
        CaptureActivityNew.launch(getActivity());
    }

    /**
     * 识别记录点击事件
     */
    public void recordClick() {
        StatisticalHelper.statistical("record_count", getActivity().getApplicationContext());
        // This fragment only posts home_to_record and does not observe it itself.
        LiveDataBus.getInstance()
                .with("home_to_record", boolean.class)
                .setValue(true);
    }

}
