/*
 * Supplies the game token for H5 games, cached in preferences together with an expiry in seconds.
 * Callers queue IResultCallBack objects, and getGameToken first makes sure an account login
 * exists. It then serves the cached token, fetches a new one in a ThreadUtils task, or both.
 * Results pass through notifyGameTokenResult, which calls every queued callback and empties the
 * queue. A failed fetch is retried through the shared retryCount before the failure is passed on,
 * and lastFetchTime forces a refetch once the token is an hour old.
 */
package com.cmcm.cmgame.account;

import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.IResultCallBack;
import com.cmcm.cmgame.LoginCallback;
import com.cmcm.cmgame.bean.GameTokenBean;
import com.cmcm.cmgame.bean.ResponseBean;
import com.cmcm.cmgame.bean.TokenGetBean;
import com.cmcm.cmgame.common.log.Logger2;
import com.cmcm.cmgame.report.ErrorReporter2;
import com.cmcm.cmgame.utils.JsonUtils;
import com.cmcm.cmgame.utils.NetworkUtils;
import com.cmcm.cmgame.utils.PreferencesUtils;
import com.cmcm.cmgame.utils.ThreadUtils;
import com.cmcm.cmgame.utils.TokenValidator;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * H5GameToken管理器
 */
public class GameTokenManager {
    /**
     * Guards the callbacks list.
     */
    private static final Object lock = new Object();

    /**
     * Pending callbacks. Each is called at most once and is then removed when a result is
     * delivered.
     */
    public static ArrayList<IResultCallBack> callbacks = new ArrayList<>();
    /**
     * Wall-clock milliseconds of the last successful fetch in this process. The value 0 makes
     * isTokenStale true, so the first logged-in getGameToken refetches.
     */
    private static long lastFetchTime = 0;


    /**
     * The callback is queued before the fetch, so a cached token delivered synchronously inside
     * getGameToken reaches it.
     */
    public static void addCallback(IResultCallBack callback) {
        synchronized (lock) {
            callbacks.add(callback);
        }
        getGameToken();
    }

    private static void notifyGameTokenResult(String gameToken, String errorMsg) {
        // An invalid token becomes null with an error message, defaulting to "Invalid GameToken".
        // A valid token always comes with a null error.
        boolean isTokenValid = TokenValidator.isValid(gameToken);

        String finalGameToken = isTokenValid ? gameToken : null;
        String finalErrorMsg = isTokenValid ? null : (TextUtils.isEmpty(errorMsg) ? "Invalid GameToken" : errorMsg);
        synchronized (lock) {
            int size = callbacks.size();
            if (size > 0) {
                Logger2.d("gamesdk_token", "onGameTokenResult => gameToken [" + (TextUtils.isEmpty(gameToken) ? "" : "***") + "]");
                for (int i = 0; i < size; i++) {
                    IResultCallBack callBack = callbacks.get(i);
                    if (null != callBack) {
                        callBack.onResult(finalGameToken, finalErrorMsg);
                    }
                }
                // Cleared after delivery, so a callback that needs another token must register
                // again.
                callbacks.clear();
            }
        }
    }

    public static String getGameToken() {
        NetworkUtils.NetworkCallback callback = new NetworkUtils.NetworkCallback() {
            @Override
            public void onSuccess(String responseText) {
                notifyGameTokenResult(responseText, null);
            }

            @Override
            public void onFailure(Throwable throwable) {
                notifyGameTokenResult(null, throwable.getMessage());
            }
        };

        boolean isLogin = AccountManager.getInstance().isLoggedIn();
        // Without a login, the token request waits for the login result. Null is returned here,
        // and the token arrives only through callbacks.
        if (!isLogin) {
            AccountManager.getInstance().login(new LoginCallback() {
                @Override
                public void onResult(Boolean succeed, String errMsg) {
                    // 登录成功后请求GameToken
                    if (succeed) {
                        requestH5GameToken(callback);
                    } else {
                        notifyGameTokenResult(null, errMsg);
                    }
                }
            });
            return null;
        }

        String gameToken = PreferencesUtils.getString("cmcp", null);
        long expireTime = PreferencesUtils.getLong("cmcp-expire-time", 0);
        // The expiry is stored in seconds, so the current time is converted from milliseconds.
        long curTimeSec = System.currentTimeMillis() / 1000;

        Logger2.d("gamesdk_token", "getGameToken isLogin: " + AccountManager.getInstance().isLoggedIn() +
                " gameToken: " + (TextUtils.isEmpty(gameToken) ? "" : "***") + " expireTime: " + expireTime + " curTimeSecs: " + curTimeSec);

        boolean isTokenValid = TokenValidator.isValid(gameToken);
        // 本地无有效token、token已过期或距上次获取超过1小时，重新获取
        if (!isTokenValid || curTimeSec >= expireTime || isTokenStale()) {
            requestH5GameToken(callback);
        }

        // 如果token未过期，则可以直接返回
        if (isTokenValid && curTimeSec < expireTime) {
            notifyGameTokenResult(gameToken, null);
        }
        // Returns the cached value even when it is expired or invalid. Only callbacks receive a
        // checked token.
        return gameToken;
    }

    private static boolean isTokenStale() {
        long currentTimeMs = System.currentTimeMillis();
        if (lastFetchTime == 0) return true;
        // Example: after a fetch at 10:00, the token counts as stale from just after 11:00, even
        // if it has not expired.
        return (currentTimeMs - lastFetchTime) > TimeUnit.HOURS.toMillis(1);
    }

    // 请求H5GameToken信息
    public static void requestH5GameToken(NetworkUtils.NetworkCallback callback) {
        String savedGameToken = PreferencesUtils.getString("cmcp", "");
        long lastExpireTimeSec = PreferencesUtils.getLong("cmcp-expire-time", -1);
        long curTimeSec = System.currentTimeMillis() / 1000;

        final String token = AccountManager.getInstance().getToken();
        // True when the saved expiry lies more than 2592000 seconds ahead of now. It is used only
        // in log lines.
        final boolean isTempGameToken = lastExpireTimeSec - 2592000L > curTimeSec;

        if (TextUtils.isEmpty(token)) {
            Logger2.d("gamesdk_token", "requestH5GameToken token is null and isTempGameToken: " + isTempGameToken + " savedGameToken: " + savedGameToken);
            return;
        }

        // The blocking postSync call runs inside a ThreadUtils task rather than on the caller's
        // thread.
        ThreadUtils.execute(new ThreadUtils.ThreadTask() {
            @Override
            public String getName() {
                return "initGameAccountInfo";
            }

            @Override
            public void run() {
                TokenGetBean tokenGetBean = new TokenGetBean();
                tokenGetBean.setApp_id(CmGameSdk.getCmGameAppInfo().getAppId());
                tokenGetBean.setToken(token);

                List<String> channelIds = new ArrayList<>();
                // Only this channel is requested, and the response map is read back under the same
                // key.
                channelIds.add("cmcp");
                tokenGetBean.setChannel_id(channelIds);

                String paramsStr = JsonUtils.toJson(tokenGetBean);

                String url = UrlConfig.getTokenUrl();
                try {
                    Logger2.d("gamesdk_token", "getTokenUrl: " + url);
                    String response = NetworkUtils.postSync(url, null, paramsStr);
                    TypeToken<ResponseBean> gameTokenTypeToken = new TypeToken<ResponseBean>() {
                    };
                    ResponseBean tokenResponse = (ResponseBean) JsonUtils.fromJson(gameTokenTypeToken, response);
                    if (tokenResponse != null && tokenResponse.isSuccess()) {
                        Map<String, GameTokenBean> tokenMap = tokenResponse.getData();
                        GameTokenBean gameTokenBean = null;
                        if (tokenMap != null) {
                            gameTokenBean = tokenMap.get("cmcp");
                        }

                        if (gameTokenBean != null) {
                            String gameToken = gameTokenBean.getGame_token();
                            long expireTime = gameTokenBean.getExpire_time();

                            Logger2.d("gamesdk_token", "saveGameTokenToLocal isTempGameToken: " + isTempGameToken
                                    + " game_token: " + (TextUtils.isEmpty(gameToken) ? "" : "***") + " expire_time: " + expireTime);

                            // The token is saved, the fetch time recorded and the retry count
                            // reset before notifying, so callbacks find the new token in
                            // preferences.
                            saveGameTokenToLocal(gameTokenBean);
                            lastFetchTime = System.currentTimeMillis();
                            retryCount = 0;
                            if (null != callback) {
                                callback.onSuccess(gameToken);
                            }
                        } else {
                            Logger2.d("gamesdk_token", "initGameAccountInfo fail response: " + response);
                            new ErrorReporter2().report(3, 2, "请求到的数据为空", paramsStr, response);
                            retryGameToken(callback, "GetToken: Missing data");
                        }
                    } else {
                        Logger2.d("gamesdk_token", "initGameAccountInfo fail2 response: " + response);
                        String errorMsg = "GetToken: " + (tokenResponse != null ? tokenResponse.getCode() + " " + tokenResponse.getMsg() : "Network error");

                        retryGameToken(callback, errorMsg);
                        new ErrorReporter2().report(3, 1, "请求失败", paramsStr, response);
                    }
                } catch (Exception e) {
                    Log.e("gamesdk_token", "requestH5GameToken ", e);
                    Logger2.d("gamesdk_token", "initGameAccountInfo fail3 e: " + e.getMessage());
                    retryGameToken(callback, "Exception: " + e.getMessage());
                    new ErrorReporter2().report(3, 3, "请求异常", paramsStr, "requestH5GameToken error" + e.getMessage());
                }
            }
        });
    }

    /**
     * Example: starting from retryCount 0, failures trigger new requests at counts 1, 2 and 3. The
     * fourth failure resets the count and calls onFailure, so one fetch can make up to four
     * requests.
     */
    private static void retryGameToken(NetworkUtils.NetworkCallback callback, String errorMsg) {
        int maxRetry = 3;
        if (retryCount < maxRetry) {
            retryCount++;
            requestH5GameToken(callback);
        } else {
            retryCount = 0;
            saveGameTokenToLocal(null);
            if (null != callback) {
                callback.onFailure(new RuntimeException(errorMsg));
            }
        }
    }

    /**
     * Null is ignored, so the previous token and expiry remain.
     */
    private static void saveGameTokenToLocal(GameTokenBean gameTokenBean) {
        if (gameTokenBean != null) {
            PreferencesUtils.putString("cmcp", gameTokenBean.getGame_token());
            PreferencesUtils.putLong("cmcp-expire-time", gameTokenBean.getExpire_time());
        }
    }

    /**
     * Shared by all fetches in the process. It is reset on success and after the final retry.
     */
    private static int retryCount = 0;
}
