/*
 * Keeps the signed-in account for the SDK. A lazily created singleton holds the current
 * UserInfoBean in memory under a lock and mirrors its token, uid and restore payload into
 * preferences, so the getters fall back to the stored values when no in-memory user is set. login
 * chooses between an auth-code login, when a restore payload is known, and a guest login. Each
 * request posts a body built from a fresh request id and signed with that id. Successful responses
 * go through updateLoginInfo, which stores the account, passes the restore payload to the
 * registered game-account callback and then updates VIP state. refreshToken renews the token at
 * most once per day, and setRestorePayload lets the host either defer a payload until login or
 * switch accounts at once.
 */
package com.cmcm.cmgame.account;

import android.text.TextUtils;

import com.cmcm.cmgame.IGameAccountCallback;
import com.cmcm.cmgame.LoginCallback;
import com.cmcm.cmgame.bean.CommonRes;
import com.cmcm.cmgame.bean.LoginInfoBean;
import com.cmcm.cmgame.bean.RefreshTokenBean;
import com.cmcm.cmgame.bean.UserInfoBean;
import com.cmcm.cmgame.common.log.Logger2;
import com.cmcm.cmgame.membership.IVipOutsideCallback;
import com.cmcm.cmgame.membership.VipManager;
import com.cmcm.cmgame.membership.VipUtils;
import com.cmcm.cmgame.report.ErrorReporter2;
import com.cmcm.cmgame.utils.CacheUtils;
import com.cmcm.cmgame.utils.GameAdUtils;
import com.cmcm.cmgame.utils.NetworkUtils;
import com.cmcm.cmgame.utils.PreferencesUtils;
import com.cmcm.cmgame.utils.SdkRegistry;
import com.gm.commonlib.gpvm;
import com.google.gson.Gson;

import okhttp3.RequestBody;

/**
 * 账户管理类。
 */
public class AccountManager {

    /**
     * In-memory account. It is null until a login succeeds or after clearLoginInfo, and while it
     * is null the getters read the cached preferences instead.
     */
    private UserInfoBean userInfo;
    /**
     * Restore payload received before SDK init. getTrulyRestorePayload persists and uses it only
     * when no current payload exists.
     */
    private String tmpRestorePayLoad;

    private AccountManager() {
        gpvm.init();
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first call to getInstance, with no
     * explicit locking.
     */
    private static final class SingletonHolder {
        private static final AccountManager INSTANCE = new AccountManager();
    }

    public static AccountManager getInstance() {
        return AccountManager.SingletonHolder.INSTANCE;
    }

    /**
     * Guards reads and writes of userInfo and the whole body of updateLoginInfo.
     */
    private final Object lock = new Object();

    private UserInfoBean getUserInfo() {
        synchronized (lock) {
            return userInfo;
        }
    }

    private void setUserInfo(UserInfoBean userInfo) {
        synchronized (lock) {
            this.userInfo = userInfo;
        }
    }

    /**
     * With no in-memory user, for example before any login in this process, the cached token is
     * returned, or an empty string if none is cached.
     */
    public String getToken() {
        if (getUserInfo() != null) {
            return getUserInfo().getToken();
        } else {
            return PreferencesUtils.getString("key_biz_token_cache", "");
        }
    }

    /**
     * Returns 0 when nothing is cached, and isLoggedIn treats 0 as signed out.
     */
    public long getUid() {
        if (getUserInfo() != null) {
            return getUserInfo().getUid();
        } else {
            return PreferencesUtils.getLong("key_user_id_cache", 0);
        }
    }

    public String getRestorePayload() {
        if (getUserInfo() != null) {
            return getUserInfo().getRestorePayLoad();
        } else {
            return PreferencesUtils.getString("key_restore_payload_cache", "");
        }
    }


    /**
     * 设置GAMESID（restorePayload）。
     * 未初始化SDK时清除登录态并暂存该值；已初始化且与已保存的值不同时，清除登录态后使用授权码登录，成功后刷新token。
     *
     * @param initedSdk      是否已初始化SDK
     * @param restorePayload gamesid，登录上报使用，标记登录账号数据
     */
    public void setRestorePayload(Boolean initedSdk, String restorePayload) {
        // Empty or null payloads are ignored, so this method cannot clear the stored value.
        if (TextUtils.isEmpty(restorePayload)) {
            return;
        }

        Logger2.i("gamesdk_Request", "setRestorePayload initedSDk: " + initedSdk + " restorePayload: " + restorePayload);
        // Before SDK init no network login starts. State is wiped and the value waits in
        // tmpRestorePayLoad until login reads it through getTrulyRestorePayload.
        if (!initedSdk) {
            CacheUtils.clearAll();
            clearLoginInfo();

            tmpRestorePayLoad = restorePayload;
        } else {

            // Compares against the persisted payload, not the in-memory one. An equal value means
            // the same account, and nothing is done.
            String savedRestorePayLoad = PreferencesUtils.getString("key_restore_payload_cache", "");
            Logger2.i("gamesdk_Request", "setRestorePayload initedSDk: true savedRestorePayLoad: " + savedRestorePayLoad);
            if (!restorePayload.equals(savedRestorePayLoad)) {
                CacheUtils.clearAll();
                clearLoginInfo();

                // Written after clearLoginInfo, which empties this key, so the new payload
                // survives the wipe.
                storeRestorePayload(restorePayload);
                authLogin(new LoginCallback() {
                    @Override
                    public void onResult(Boolean succeed, String errMsg) {
                        if (succeed) {
                            // On success, refreshToken usually returns early, because authLogin
                            // has just stamped key_last_refresh_token with the current time.
                            refreshToken();
                        }
                    }
                });
            }
        }

    }

    /**
     * 判断登录态是否有效，条件是uid和token都有值
     * 只要有值就认为有效
     *
     * @return 如果uid或token为空，返回false；否则返回true
     */
    public boolean isLoggedIn() {
        // Only local values are checked and no request is made. Example: uid 123 with an empty
        // token gives false.
        return getUid() != 0L && !TextUtils.isEmpty(getToken());
    }

    public void login(final LoginCallback callback) {
        if (!isLoggedIn()) {
            // Auth-code login takes precedence whenever a payload exists, whether it is current or
            // held from before init.
            String restorePayLoad = getTrulyRestorePayload();
            if (!TextUtils.isEmpty(restorePayLoad)) {
                // 已存在GAMESID，走授权码登录
                authLogin(callback);
            } else {
                // 不存在GAMESID，走游客登录
                requestGuestLogin(callback);
            }
        } else {
            // 已登录，通知VIP状态
            notifyVipState();
            // On this path the callback runs before login returns. On the network paths it runs
            // later, from the response callback.
            callback.onResult(true, null);
        }
    }

    /**
     * 游客登录请求
     */
    private void requestGuestLogin(final LoginCallback callback) {
        Logger2.d("gamesdk_Request", "get tourist account");
        String url = ConfigUrls.guestLoginUrl;
        // Only absolute http or https URLs are accepted. An unset config URL fails at once instead
        // of reaching NetworkUtils.
        if (TextUtils.isEmpty(url) || (!url.startsWith("http:") && !url.startsWith("https:"))) {
            Logger2.i("gamesdk_Request", "guestLogin error and url: " + url);
            callback.onResult(false, "GuestLogin: Invalid URL");
            return;
        }

        // One request id serves as the request body, as the input to the signature and as the key
        // in error reports for this request.
        final String traceID = NetworkUtils.generateRequestId();
        String sign = NetworkUtils.createSignature(traceID);

        // 构造request body
        RequestBody body = RequestBody.create(NetworkUtils.MEDIA_TYPE_JSON, traceID);

        NetworkUtils.postAsync(url, sign, body, new NetworkUtils.NetworkCallback() {
            @Override
            public void onSuccess(String responseText) {
                // Success needs a RespCommon with ret 0. A missing RespCommon is reported as
                // malformed data (type 3) rather than as a failed request (type 1).
                LoginInfoBean loginInfoBean = new Gson().fromJson(responseText, LoginInfoBean.class);
                CommonRes respCommon = loginInfoBean.getRespCommon();
                if (respCommon != null) {
                    int retCode = respCommon.getRet();
                    if (retCode == 0) {
                        Logger2.i("gamesdk_Request", "游客登录成功");
                        updateLoginInfo(loginInfoBean);
                        // A fresh guest login counts as today's refresh, so refreshToken skips its
                        // request later the same day.
                        PreferencesUtils.putLong("key_last_refresh_token", System.currentTimeMillis());
                        callback.onResult(true, null);
                    } else {
                        Logger2.w("gamesdk_Request", "游客登录失败，ret：" + traceID + " === " + responseText);
                        callback.onResult(false, "GuestLogin: " + retCode + " " + respCommon.getMsg());

                        // 上报错误
                        new ErrorReporter2().report(1, 1, "请求失败", traceID, responseText);
                    }
                } else {
                    Logger2.w("gamesdk_Request", "游客登录数据异常");
                    callback.onResult(false, "GuestLogin: Invalid RespCommon");
                    // 上报错误
                    new ErrorReporter2().report(1, 3, "请求异常", traceID, responseText);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger2.e("gamesdk_Request", "游客登录失败", throwable);
                callback.onResult(false, "GuestLogin: Post Failed " + throwable.getMessage());
                // 上报错误
                new ErrorReporter2().report(1, 3, "请求异常", traceID, "error: " + throwable.getMessage());
            }
        });
    }

    /**
     * 更新登录结果。
     *
     * @param loginInfoBean 登录返回的json
     */
    public void updateLoginInfo(LoginInfoBean loginInfoBean) {
        // The lock is held for the whole update. setUserInfo re-enters the same monitor, which
        // Java allows.
        synchronized (lock) {
            UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
            // A response without a user or a token leaves the previous state untouched, is
            // reported, and does not reach the VIP update.
            if (userInfoBean == null || TextUtils.isEmpty(userInfoBean.getToken())) {
                Logger2.w("gamesdk_Request", "更新用户数据，token为空");
                // 上报错误
                new ErrorReporter2().report(1, 2, "请求到的数据为空", "", "");
                return;
            }
            Logger2.i("gamesdk_Request", "updateLoginInfo loginInfo: " + userInfoBean.getRestorePayLoad());
            setUserInfo(userInfoBean);
            PreferencesUtils.putString("key_biz_token_cache", userInfoBean.getToken());
            PreferencesUtils.putLong("key_user_id_cache", userInfoBean.getUid());
            // Written even when empty, which overwrites any earlier payload. In that case
            // getTrulyRestorePayload falls back to tmpRestorePayLoad.
            PreferencesUtils.putString("key_restore_payload_cache", userInfoBean.getRestorePayLoad());
            PreferencesUtils.putBoolean("key_account_is_login", true);

            UserInfoBean.Mobile mobile = userInfoBean.getMobile();
            // A missing mobile stores an empty string, so a previous account's masked number is
            // not kept.
            String maskMobile = mobile != null ? mobile.getMaskedMobile() : "";
            PreferencesUtils.putString("key_masked_mobile", maskMobile);

            IGameAccountCallback gameAccountCallback = SdkRegistry.getGameAccountCallback();
            // The host receives the payload only when it is non-empty and a game-account callback
            // is registered.
            if (!TextUtils.isEmpty(userInfoBean.getRestorePayLoad())
                    && gameAccountCallback != null) {
                // 回调GAMESID
                gameAccountCallback.onGameAccount(userInfoBean.getRestorePayLoad());
            }
        }
        // Called after the synchronized block, so VIP handling does not run while the lock is
        // held.
        notifyVipState();
    }

    /**
     * The return value of getGameToken is dropped. The token reaches callers through
     * GameTokenManager's callbacks and preferences.
     */
    public void fetchGameToken() {
        GameTokenManager.getGameToken();
    }

    /**
     * 清除登录态。包括Account信息和Token相关内存缓存及sp持久化缓存。
     */
    public void clearLoginInfo() {
        // Values are reset to the same defaults the getters treat as absent, so isLoggedIn becomes
        // false.
        userInfo = null;
        PreferencesUtils.putString("key_biz_token_cache", "");
        PreferencesUtils.putLong("key_user_id_cache", 0);
        PreferencesUtils.putString("key_restore_payload_cache", "");
        PreferencesUtils.putBoolean("key_account_is_login", false);

        //清空GAMETOKEN
        PreferencesUtils.putString("cmcp", "");
        // An expiry of -1 is below any current time in seconds, so GameTokenManager treats the
        // cleared game token as expired.
        PreferencesUtils.putLong("cmcp-expire-time", -1L);
    }

    /**
     * 刷新token，同一天内只刷新一次。
     */
    public void refreshToken() {
        if (!isLoggedIn()) {
            Logger2.i("gamesdk_Request", "未登录，不需要刷新token");
            return;
        }

        long lastRefreshTime = PreferencesUtils.getLong("key_last_refresh_token", 0);
        // A stored 0 means the token was never refreshed. Otherwise, a refresh earlier the same
        // day, as judged by GameAdUtils.isSameDay, skips the request.
        if (lastRefreshTime > 0 && GameAdUtils.isSameDay(lastRefreshTime)) {
            Logger2.i("gamesdk_Request", "今天刷新token已完成");
            return;
        }
        Logger2.i("gamesdk_Request", "开始刷新token");
        String url = ConfigUrls.refreshTokenUrl;
        // An invalid URL ends the refresh quietly, since this method has no callback to report to.
        if (TextUtils.isEmpty(url) || (!url.startsWith("http:") && !url.startsWith("https:"))) {
            Logger2.i("gamesdk_Request", "performRefreshToken error and url: " + url);
            return;
        }
        final String traceID = NetworkUtils.generateRequestId();
        String sign = NetworkUtils.createSignature(traceID);

        // 构造request body
        RequestBody body = RequestBody.create(NetworkUtils.MEDIA_TYPE_JSON, traceID);

        NetworkUtils.postAsync(url, sign, body, new NetworkUtils.NetworkCallback() {
            @Override
            public void onSuccess(String responseText) {
                RefreshTokenBean refreshTokenBean = new Gson().fromJson(responseText, RefreshTokenBean.class);
                if (refreshTokenBean.getRespCommon() != null) {
                    int retCode = refreshTokenBean.getRespCommon().getRet();
                    if (retCode == 0) {
                        if (!TextUtils.isEmpty(refreshTokenBean.getRefreshToken())) {
                            // 刷新成功直接更新token 和 gamesid
                            Logger2.i("gamesdk_Request", "刷新token成功");
                            // Only the token changes and the uid is kept. The timestamp is saved
                            // only on this branch, so a failed or empty response leaves the next
                            // call free to try again the same day.
                            setToken(refreshTokenBean.getRefreshToken());
                            PreferencesUtils.putLong("key_last_refresh_token", System.currentTimeMillis());
                            // A response without a payload keeps the stored one.
                            if (!TextUtils.isEmpty(refreshTokenBean.getRestorePayload())) {
                                storeRestorePayload(refreshTokenBean.getRestorePayload());
                                IGameAccountCallback gameAccountCallback = SdkRegistry.getGameAccountCallback();
                                if (gameAccountCallback != null) {
                                    // 回调GAMESID
                                    gameAccountCallback.onGameAccount(refreshTokenBean.getRestorePayload());
                                }
                            }
                        } else {
                            // 上报错误
                            new ErrorReporter2().report(2, 2, "请求到的数据为空", traceID, responseText);
                        }
                    } else {
                        Logger2.w("gamesdk_Request", "刷新token失败，ret：" + retCode);
                        // 上报错误
                        new ErrorReporter2().report(2, 1, "请求失败", traceID, responseText);
                    }
                } else {
                    Logger2.w("gamesdk_Request", "刷新token数据异常");
                    // 上报错误
                    new ErrorReporter2().report(2, 3, "请求异常", traceID, responseText);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger2.e("gamesdk_Request", "请求刷新token接口异常了：", throwable);
                // 上报错误
                new ErrorReporter2().report(2, 3, "请求异常", traceID, "error: " + throwable.getMessage());
            }
        });
    }

    /***
     * 使用授权码登录
     */
    private void authLogin(final LoginCallback callback) {
        Logger2.i("gamesdk_Request", "开始AuthLogin");
        // Follows the same checks and request shape as requestGuestLogin, but also treats a ret-0
        // response with no token as a failure and reports it under type 4.
        String url = ConfigUrls.authLoginUrl;
        if (TextUtils.isEmpty(url) || (!url.startsWith("http:") && !url.startsWith("https:"))) {
            Logger2.i("gamesdk_Request", "performAuthLogin error and url: " + url);
            callback.onResult(false, "AuthLogin: Invalid URL");
            return;
        }

        final String traceID = NetworkUtils.generateRequestId();
        String sign = NetworkUtils.createSignature(traceID);

        // 构造request body
        RequestBody body = RequestBody.create(NetworkUtils.MEDIA_TYPE_JSON, traceID);

        NetworkUtils.postAsync(url, sign, body, new NetworkUtils.NetworkCallback() {
            @Override
            public void onSuccess(String responseText) {
                LoginInfoBean loginInfoBean = new Gson().fromJson(responseText, LoginInfoBean.class);
                CommonRes respCommon = loginInfoBean.getRespCommon();
                if (respCommon != null) {
                    int retCode = respCommon.getRet();
                    if (retCode == 0) {
                        Logger2.i("gamesdk_Request", "AuthLogin成功");
                        // Checked here so that the callback receives false. updateLoginInfo on its
                        // own would only return and report.
                        if (loginInfoBean.getUserInfo() == null || TextUtils.isEmpty(loginInfoBean.getUserInfo().getToken())) {
                            callback.onResult(false, "AuthLogin: Empty Token");
                            Logger2.i("gamesdk_Request", "performAuthLogin，token为空");
                            // 上报错误
                            new ErrorReporter2().report(4, 2, "请求到的数据为空", traceID, responseText);
                        } else {
                            updateLoginInfo(loginInfoBean);
                            // 记录时间戳
                            PreferencesUtils.putLong("key_last_refresh_token", System.currentTimeMillis());
                            callback.onResult(true, null);
                        }
                    } else {
                        Logger2.w("gamesdk_Request", "AuthLogin失败，ret：" + retCode);
                        callback.onResult(false, "AuthLogin: " + retCode + " " + respCommon.getMsg());
                        // 上报错误
                        new ErrorReporter2().report(4, 1, "请求失败", traceID, responseText);
                    }
                } else {
                    Logger2.w("gamesdk_Request", "AuthLogin数据异常");
                    callback.onResult(false, "AuthLogin: Invalid RespCommon");
                    // 上报错误
                    new ErrorReporter2().report(4, 3, "请求异常", traceID, responseText);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger2.e("gamesdk_Request", "请求AuthLogin接口异常了：", throwable);
                callback.onResult(false, "AuthLogin: Post Failed " + throwable.getMessage());
                // 上报错误
                new ErrorReporter2().report(4, 3, "请求异常", traceID, "error: " + throwable.getMessage());
            }
        });
    }

    /**
     * Updates the in-memory user when one exists and always updates the cache, so getToken returns
     * the new token on both of its paths.
     */
    private void setToken(String token) {
        if (getUserInfo() != null) {
            getUserInfo().setToken(token);
        }
        PreferencesUtils.putString("key_biz_token_cache", token);
    }

    private void storeRestorePayload(String restorePayload) {
        if (getUserInfo() != null) {
            getUserInfo().setRestorePayLoad(restorePayload);
        }
        PreferencesUtils.putString("key_restore_payload_cache", restorePayload);
    }


    /**
     * The current payload, from memory or preferences, wins. Otherwise the pre-init value is
     * persisted and returned. Example: a stored empty string and tmp "abc" write "abc" and return
     * it.
     */
    private String getTrulyRestorePayload() {
        String restorePayLoad = getRestorePayload();
        Logger2.i("gamesdk_Request", "getTrulyRestorePayload restorePayLoad: " + restorePayLoad + " tmpRestorePayLoad: " + tmpRestorePayLoad);
        if (!TextUtils.isEmpty(restorePayLoad)) {
            return restorePayLoad;
        }

        if (!TextUtils.isEmpty(tmpRestorePayLoad)) {
            storeRestorePayload(tmpRestorePayLoad);
            return tmpRestorePayLoad;
        }

        return "";
    }

    /**
     * 通知相关模块账号信息
     */
    private void notifyVipState() {
        // When the host registered a VIP callback, a listener is added and the host is asked for
        // VIP state. Otherwise the local VIP state is reset.
        IVipOutsideCallback vipOutsideCallback = SdkRegistry.getVipOutsideCallback();
        if (vipOutsideCallback != null) {
            VipManager.addListener(new VipManager.VipListener() {
            });
            vipOutsideCallback.requestVipState();
        } else {
            VipUtils.resetVipState();
        }
    }

    /**
     * Sets uid and token directly and empties the restore payload in memory and preferences. With
     * a nonzero uid and a non-empty token, isLoggedIn becomes true even when no UserInfoBean
     * exists.
     */
    public void updateUidAndToken(long uid, String token) {
        if (getUserInfo() != null) {
            getUserInfo().setUid(uid);
            getUserInfo().setToken(token);
            getUserInfo().setRestorePayLoad("");
        }
        PreferencesUtils.putLong("key_user_id_cache", uid);
        PreferencesUtils.putString("key_biz_token_cache", token);
        PreferencesUtils.putString("key_restore_payload_cache", "");
    }
}
