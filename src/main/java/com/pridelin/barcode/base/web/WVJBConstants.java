/*
 * Holds the string names of the JavaScript bridge: a log tag, a URL scheme, the name of the
 * injected interface and two message markers.
 */
package com.pridelin.barcode.base.web;

/**
 * js桥协议定义
 */
public class WVJBConstants {

    public static final String TAG = "WebViewJavascriptBridge";
    public static final String SCHEME = "wvjbscheme";
    public static final String INTERFACE = "WebViewJavascriptBridgeInterface";
    public static final String BRIDGE_LOADED = "__BRIDGE_LOADED__";
    public static final String MESSAGE = "__WVJB_QUEUE_MESSAGE__";

}
