/*
 * Holds the same five bridge strings as WVJBConstants, plus result codes and the handler names
 * that page scripts call the bridge with.
 */
package com.pridelin.barcode.base.web;

/**
 * js桥协议定义
 */
public class WebJsConstants {

    /**
     * These five values equal the ones in WVJBConstants; code that reads both classes relies on
     * them staying identical.
     */
    public static final String TAG = "WebViewJavascriptBridge";
    public static final String SCHEME = "wvjbscheme";
    public static final String INTERFACE = "WebViewJavascriptBridgeInterface";
    public static final String BRIDGE_LOADED = "__BRIDGE_LOADED__";
    public static final String MESSAGE = "__WVJB_QUEUE_MESSAGE__";

    /**
     * Result codes are 1 for success and -1 for failure; any other value is neither.
     */
    public final static int SUCCESS_CODE = 1;
    public static final int FAIL_CODE = -1;
    /**
     * This tag differs in value from TAG above, so log lines under the two tags filter apart.
     */
    public final static String TAG_WVJB = "WebViewJsBridge";

    /**
     * 获取任务列表
     */
    public final static String METHOD_GET_TASKS = "getTasks";

    /**
     * 获取设备信息
     */
    public final static String METHOD_GET_DEVICE = "getDeviceInfo";

    /**
     * 退出登录
     */
    public final static String METHOD_LOGIN_OUT = "logOut";


    /**
     * 跳转到小程序
     */
    public final static String METHOD_OPENSMALL = "openSmall";

    /**
     * 跳转到应用的内嵌页面
     */
    public final static String METHOD_OPEN_INNER = "openInner";

    /**
     * 把url的参数存到粘贴板中
     */
    public final static String METHOD_PASTEBOARD = "pasteboard";


    /**
     * 获取用户信息
     */
    public final static String METHOD_GET_USER = "updateUserInfo";


}
