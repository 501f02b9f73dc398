/*
 * Holds settings shared across the app: ad identifiers, each picked once at class load between a
 * debug and a release string by MyUtil.isDedug(), plus timing values, a handler message code,
 * event key strings and the UpdateBean last received from the server.
 */
package com.pridelin.barcode.ui.splash;

import com.pridelin.barcode.base.update.UpdateBean;
import com.pridelin.barcode.base.utils.MyUtil;

public class Constants {
    /**
     * The choice is made once, when the class is first loaded, so a later change in
     * MyUtil.isDedug() does not switch any of these identifiers.
     */
    public static final String APPID = MyUtil.isDedug() ? "GDT_APP_ID_DEBUG" : "GDT_APP_ID";
    public static final String SplashPosID = (MyUtil.isDedug() ? "GDT_SPLASH_POS_ID_DEBUG" : "GDT_SPLASH_POS_ID");
    public static final String BannerPosID = (MyUtil.isDedug() ? "GDT_BANNER_POS_ID_DEBUG" : "GDT_BANNER_POS_ID");
    public static final String ExpressAd = (MyUtil.isDedug() ? "GDT_EXPRESS_POS_ID_DEBUG" : "GDT_EXPRESS_POS_ID");

    public static final String AD_ID_APP_CSJ = MyUtil.isDedug() ? "CSJ_APP_ID_DEBUG" : "CSJ_APP_ID";
    public static final String AD_ID_SPLASH_CSJ = (MyUtil.isDedug() ? "CSJ_SPLASH_CODE_ID_DEBUG" : "CSJ_SPLASH_CODE_ID");
    public static final String AD_ID_BANNER_CSJ = (MyUtil.isDedug() ? "CSJ_BANNER_CODE_ID_DEBUG" : "CSJ_BANNER_CODE_ID");
    public static final String AD_ID_TAOBAO_LIST_CSJ = (MyUtil.isDedug() ? "CSJ_TAOBAO_LIST_CODE_ID_DEBUG" : "CSJ_TAOBAO_LIST_CODE_ID");
    public static final String AD_ID_TEXT_CSJ_DIALOG = (MyUtil.isDedug() ? "CSJ_TEXT_DIALOG_CODE_ID_DEBUG" : "CSJ_TEXT_DIALOG_CODE_ID");
    /**
     * Message code for the fallback that SplashActivity posts to its handler; handleMsg opens the
     * main screen on it only if no ad has answered by then.
     */
    public static final int MSG_GO_MAIN = 1;
    public static final String UC_APP = "qrcodescan-iflow";
    public static final String UC_APP_ID = "UC_APP_ID";
    /**
     * Load timeout in milliseconds handed to the TTAdNative splash request.
     */
    public static final int AD_TIME_OUT = 3000;
    /**
     * Minimum gap in milliseconds between two accepted calls to SplashActivity.goToMainActivity.
     */
    public static final long NO_DOUBLE_CLICK = 1000l;
    public static final String CLICK_TAOBAO = "click_taobao";
    public static final String GENERATE_BARCODE_COUNT = "generate_barcode_count";
    public static final String SCAN_COUNT = "scan_count";
    public static final String RECORD_COUNT = "record_count";
    public static final String SAVE_MONEY_COUNT = "save_money_count";
    public static final String TAOBAO_PRICE = "taobao_price";
    public static final String GAME_CLICK = "game_click";
    public static final String SETTING_CLICK = "setting_click";
    public static final String TAB_RECORD_CLICK = "tab_record_click";
    public static final String TAB_SCAN_CLICK = "tab_scan_click";
    public static final String ICON_AD_CLICK = "icon_ad_click";
    public static final String HOME_BANNER_CLICK = "home_banner_click";
    public static final String UC_INFORMATION_FLOW_CLICK = "uc_Information_flow_click";
    public static final String SAVE_MONEY_DETAILS_COUNT = "save_money_details_count";
    public static final String HOME_CLICK_COUNT = "home_click_count";

    /**
     * Shared across the process; SplashActivity sets it after a successful settings request.
     */
    private static UpdateBean mUpdateBean;

    public static void setUpdateBean(UpdateBean updateBean) {
        mUpdateBean = updateBean;
    }

    /**
     * Never returns null: with nothing set yet it creates and keeps a default UpdateBean, so later
     * calls return that same object until setUpdateBean replaces it.
     */
    public static UpdateBean getUpdateBean() {
        if (mUpdateBean == null) {
            mUpdateBean = new UpdateBean();
        }
        return mUpdateBean;
    }
}
