/*
 * Holds shared app constants and Hawk-backed flags, and builds JSONObject payloads describing the
 * app build and the device. initJSONData gathers identifiers from DeviceHelper, BuildConfig,
 * Build, Walle and the default Locale, and ends with an "F" entry. initParamsEncryption reuses
 * that payload and drops the "F" entry, while initUcChannelsJSONData builds a separate, smaller
 * payload with its own keys. The Hawk getters and setters pair up by key, so each getter reads
 * back what the matching setter last stored, or its default.
 */
package com.pridelin.barcode.base.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.walle.WalleChannelReader;
import com.orhanobut.hawk.Hawk;
import com.pridelin.barcode.BuildConfig;
import com.pridelin.barcode.MyApplication;
import com.pridelin.barcode.helper.DeviceHelper;

import java.util.Locale;

import org.json.JSONObject;

public class CommonPrefs {
	
    /**
     * Plain static fields that are never persisted: they start false in every new process, and any
     * class can change them.
     */
    public static boolean IS_APK_DOWN_NO_OK = false;
    public static boolean HAS_RUN_OTHER_RECEIVED_SSL = false;

    public static final String KEY_WEBVIEW_URL = "BaseWebViewUrl";
    public static final String KEY_FIRST_RUN = "FirstRun";
    public static final String KEY_WEB_UA = "webUa";
    
    public static final String KEY_TITLE_NAME_LEFT = "titleNameLeft";
    public static final String KEY_TITLE_NAME_CENTER = "titleNameCenter";
    
    public static final String VALUE_UA = "qrcode";
    public static final int SERVER_CODE_RESPONSE_SUCCESS = 0;
    
    public static final long DEFAULT_MILLISECONDS = 3000;
    public static final int DEFAULT_RETRY_COUNT = 0;

    /**
     * Key for the privacy flag; hasAllowPrivacyPolicy reads it with false as the default, so a
     * fresh install counts as not yet allowed until setAllowPrivacyPolicy(true) is called.
     */
    private static final String KEY_HAS_ALLOW_PRIVACY_POLICY = "hasAllowPrivacyPolicy";
    public static void setAllowPrivacyPolicy(boolean flag) {
        Hawk.put(KEY_HAS_ALLOW_PRIVACY_POLICY, flag);
    }

    public static boolean hasAllowPrivacyPolicy() {
        return Hawk.get(KEY_HAS_ALLOW_PRIVACY_POLICY, false);
    }
    
    public static void setFirstRun(boolean flag) {
        Hawk.put(KEY_FIRST_RUN, flag);
    }

    /**
     * Defaults to true when nothing is stored, so every launch counts as the first run until
     * setFirstRun(false) has been called.
     */
    public static boolean isFirstRun() {
        return Hawk.get(KEY_FIRST_RUN, true);
    }
    
    /**
     * Returns the initJSONData payload without its "F" entry; every other key and value is the
     * same.
     */
    public static JSONObject initParamsEncryption() {
    	JSONObject jsonObject = initJSONData();
    	if (jsonObject.length() > 0) {
    		jsonObject.remove("F");
		}
    	return jsonObject;
    }

    /**
     * putOpt skips null values, so an identifier that DeviceHelper cannot supply is left out
     * rather than stored as null. If anything throws, the exception is printed and the object is
     * returned holding only the keys put so far.
     */
    public static JSONObject initJSONData() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.putOpt("Imei",DeviceHelper.getInstance().getDeviceId(MyApplication.getInstance()));
            jsonObject.putOpt("Sku",BuildConfig.APPLICATION_ID);
            jsonObject.putOpt("VerName",BuildConfig.VERSION_NAME);
            jsonObject.putOpt("VerCode",BuildConfig.VERSION_CODE);
            jsonObject.putOpt("AndroidId",DeviceHelper.getInstance().getAndroidId(MyApplication.getInstance()));
            jsonObject.putOpt("DeviceMac",DeviceHelper.getInstance().getMacAddress(MyApplication.getInstance()));
            jsonObject.putOpt("Vendor",Build.MANUFACTURER);
            jsonObject.putOpt("UnitType",Build.PRODUCT);
            // Width and height are joined with '*', for example 1080*2340.
            jsonObject.putOpt("Pixel",MyUtil.getDeviceWidth() + "*" + MyUtil.getDeviceHeight());
            jsonObject.putOpt("Sdk",Build.VERSION.SDK_INT);
            // Language and country are joined with '-', for example en-US; a locale with no
            // country gives "en-".
            jsonObject.putOpt("Lan",Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
            // Walle returns the channel written into the APK, or the given fallback "liantu" when
            // none is found.
            String channel = WalleChannelReader.getChannel(MyApplication.getInstance(), "liantu");
            jsonObject.putOpt("channel",channel);
            Log.e("channel", channel);
            jsonObject.putOpt("Ch",DeviceHelper.getInstance().getMetaData());
            jsonObject.putOpt("F","p");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds an independent payload with short keys; nt is stored unchanged, and on an exception
     * the partly filled object is returned, as in initJSONData.
     */
    public static JSONObject initUcChannelsJSONData(int nt) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.putOpt("appId", "YOUR_UC_APP_ID");
            jsonObject.putOpt("app","qrcodescan-iflow");
            jsonObject.putOpt("dn",DeviceHelper.getInstance().getAndroidId(MyApplication.getInstance()));
            jsonObject.putOpt("fr","android");
            jsonObject.putOpt("ve",BuildConfig.VERSION_NAME);
            String deviceId = DeviceHelper.getInstance().getDeviceId(MyApplication.getInstance());
            // Falls back to the Android id when the device id is null or empty, so "imei" and "dn"
            // can end up holding the same value.
            jsonObject.putOpt("imei", TextUtils.isEmpty(deviceId) ? DeviceHelper.getInstance().getAndroidId(MyApplication.getInstance()) : deviceId);
            jsonObject.putOpt("nt", nt);
            jsonObject.putOpt("F","p");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


}
