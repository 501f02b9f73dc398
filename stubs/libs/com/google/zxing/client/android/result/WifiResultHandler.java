/*
 * Stand-in for WifiResultHandler of zxing's Android client, which no registry serves. The app
 * tells a Wi-Fi code by this handler's class and reads the WifiParsedResult from getResult()
 * (ui/detail/DetailViewHelper.createWifiView); button 0 joins the network (the detail screen's
 * connect button, ui/detail/DetailActivity). Needs the ACCESS_WIFI_STATE and CHANGE_WIFI_STATE
 * permissions.
 */
package com.google.zxing.client.android.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

/**
 * The handler of a Wi-Fi code ("WIFI:S:name;T:WPA;P:password;;").
 */
public final class WifiResultHandler extends ResultHandler {

    WifiResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }

    /**
     * Button 0 adds the network and connects to it. Where the system does not let an app add
     * networks (Android 10 and later), the Wi-Fi settings are opened instead.
     */
    @Override
    public void handleButtonPress(int index) {
        if (index != 0) {
            return;
        }
        WifiParsedResult wifi = (WifiParsedResult) getResult();
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        int networkId = -1;
        if (wifiManager != null) {
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            networkId = wifiManager.addNetwork(configure(wifi));
        }
        if (networkId >= 0) {
            wifiManager.enableNetwork(networkId, true);
        } else {
            launchIntent(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    private static WifiConfiguration configure(WifiParsedResult wifi) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(wifi.getSsid());
        config.hiddenSSID = wifi.isHidden();
        String type = wifi.getNetworkEncryption();
        String password = wifi.getPassword();
        boolean hasPassword = password != null && !password.isEmpty();
        if (hasPassword && "WEP".equalsIgnoreCase(type)) {
            // 10, 26 or 58 hex digits are a raw key, anything else a pass phrase
            config.wepKeys[0] = isHex(password, 10, 26, 58) ? password : quoted(password);
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (hasPassword && !"nopass".equalsIgnoreCase(type)) {
            // 64 hex digits are a raw WPA key, anything else a pass phrase
            config.preSharedKey = isHex(password, 64) ? password : quoted(password);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    private static String quoted(String value) {
        return '"' + (value == null ? "" : value) + '"';
    }

    private static boolean isHex(String value, int... lengths) {
        for (int length : lengths) {
            if (value.length() == length && value.matches("[0-9A-Fa-f]+")) {
                return true;
            }
        }
        return false;
    }
}
