/*
 * Fetches the cube layout, single layout pages and game details from three server endpoints, and
 * passes the parsed results to three callback interfaces. Each request body is built as JSON,
 * posted through NetworkUtils, and the reply is parsed with Gson into GetLayoutRes or
 * GetGameInfoRes. Full layout loads can first answer from a per-scene disk cache, or from a
 * bundled asset for "main", and then answer again from the network; good network replies overwrite
 * that cache file. Every request carries the order version, which is kept in a static field,
 * mirrored to preferences and updated from successful replies. Game data from layout and game
 * replies is pushed into GameInfoCache.
 */
package com.cmcm.cmgame.cube;

import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cmgame.PayloadHolder;
import com.cmcm.cmgame.account.common.CommonParams;
import com.cmcm.cmgame.gamedata.AssetJsonReader;
import com.cmcm.cmgame.gamedata.GameInfoCache;
import com.cmcm.cmgame.gamedata.LayoutViews;
import com.cmcm.cmgame.gamedata.bean.CubeLayoutInfo;
import com.cmcm.cmgame.gamedata.bean.GameCardDescInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfoWrapper;
import com.cmcm.cmgame.gamedata.response.GetGameInfoRes;
import com.cmcm.cmgame.gamedata.response.GetLayoutRes;
import com.cmcm.cmgame.utils.FileUtils;
import com.cmcm.cmgame.utils.ListUtils;
import com.cmcm.cmgame.utils.NetworkUtils;
import com.cmcm.cmgame.utils.PathUtils;
import com.cmcm.cmgame.utils.PreferencesUtils;
import com.cmcm.cmgame.utils.SdkRegistry;
import com.cmcm.cmgame.common.log.Logger2;
import com.cmcm.cmgame.account.UrlConfig;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cube布局和游戏的远程数据读取器
 */
public class CubeDataLoader {

    private static final String layoutConfigUrl
            = UrlConfig.baseUrl + "/operate/layout/config";
    private static final String layoutPartConfigUrl
            = UrlConfig.baseUrl + "/operate/layout/config/part";
    private static final String layoutGamesUrl
            = UrlConfig.baseUrl + "/operate/layout/games";

    /**
     * In-memory order version; a value of 0 or less is treated as not loaded, so getOrderVersion
     * falls back to preferences.
     */
    private static int orderVersion = 0;

    /**
     * 读取布局数据
     *
     * @param sceneId  布局ID
     * @param callback 读取回调接口
     */
    public static void loadLayout(String sceneId, LayoutCallback callback) {
        // With needDefault false, only the network reply (or, for "main", the asset fallback on
        // failure) reaches the callback.
        loadLayoutWithCache(sceneId, callback, false);
    }

    /**
     * 读取布局数据
     *
     * @param sceneId        布局ID
     * @param callback       读取回调接口
     * @param needDefault    是否需要读取本地化的数据
     */
    public static void loadLayoutWithCache(String sceneId, LayoutCallback callback, boolean needDefault) {
        //先添加Cache进行返回，补充返回的次数
        if (needDefault) {
            // With needDefault set, the callback can fire twice: once here with fromCache true,
            // then again when the network request below completes.
            String cacheData = readCache(sceneId);
            // Only "main" has a bundled default, so other scenes with no cache file get no early
            // answer and wait for the network.
            if (TextUtils.isEmpty(cacheData)) {
                //Cache数据为空，读取Default的数据
                if ("main".equals(sceneId)) {
                    loadDefaultLayout(callback);
                }
            } else {
                //读取Cache的数据进行返回
                onLayoutResponse(sceneId, cacheData, callback, true);
            }
        }

        // The network request is sent whether or not the cache answered, so cached data is always
        // followed by a refresh attempt.
        String params = buildLayoutRequestBody(sceneId);
        RequestBody requestBody = RequestBody.create(NetworkUtils.JSON_TYPE, params);
        Headers headers = NetworkUtils.buildHeaders(params);

        NetworkUtils.post(layoutConfigUrl, headers, requestBody, new NetworkUtils.NetworkCallback() {
            @Override
            public void onSuccess(String response) {
                // fromCache is false here, so onLayoutResponse writes this reply to the scene's
                // cache file once it has parsed successfully.
                onLayoutResponse(sceneId, response, callback, false);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // For "main" this loads the bundled asset instead of reporting the error, so with
                // an empty cache that asset can be delivered twice.
                handleLayoutFailure(sceneId, callback, throwable);
                Logger2.error("gamesdk_GameData", "onRequestLayoutDataFailed", throwable);
            }
        });
    }

    private static String readCache(String sceneId) {
        String filePath = cacheFilePath(sceneId);
        return FileUtils.readFile(filePath);
    }

    private static void writeCache(String sceneId, String cacheData) {
        String filePath = cacheFilePath(sceneId);
        FileUtils.writeFile(filePath, cacheData);
    }

    /**
     * Builds "<cache dir>/layout_<sceneId>.cache", e.g. sceneId "main" gives
     * ".../layout_main.cache"; returns "" when no cache directory is available.
     */
    private static String cacheFilePath(String sceneId) {
        File cacheDir = FileUtils.getCacheDir(SdkRegistry.getContext());
        if (cacheDir == null) {
            return "";
        }
        String fileName = String.format("layout_%s.cache", sceneId);
        return PathUtils.ensureTrailingSlash(cacheDir.getPath()) + fileName;
    }

    /**
     * The body holds the common params, one {"view": name} entry per name in LayoutViews.views,
     * scene_id and order_version; because toString runs after the catch, whatever was put before a
     * JSONException is still sent.
     */
    private static String buildLayoutRequestBody(String sceneId) {
        JSONObject requestParams = new JSONObject();
        try {
            // 取参.
            requestParams.put("common", new CommonParams().build());
            JSONArray viewArray = new JSONArray();
            for (String viewName : LayoutViews.views) {
                final JSONObject viewItem = new JSONObject();
                viewItem.put("view", viewName);
                viewArray.put(viewItem);
            }
            requestParams.put("views", viewArray);
            requestParams.put("scene_id", sceneId);
            requestParams.put("order_version", getOrderVersion());
        } catch (JSONException e) {
            Log.e("TAG", "getRequestLayoutParams ", e);
        }
        return requestParams.toString();
    }

    /**
     * 读取局部布局
     *
     * @param sceneId    布局ID
     * @param viewName   控件ID
     * @param cardId     布局卡片ID
     * @param descInfo   卡片的信息，包括动作等各种
     * @param requestCallback    读取回调接口
     */
    public static void loadLayoutPart(String sceneId, String viewName, String cardId,
                                      GameCardDescInfo descInfo, LayoutPartCallback requestCallback) {
        // descInfo must not be null; the cursor and the action's rule become the paging "extend"
        // object, with rule left as "" when there is no action.
        String cursor = descInfo.getCursor();
        GameCardDescInfo.ActionInfo actionInfo = descInfo.getAction();
        String rule = "";
        if (actionInfo != null) {
            rule = actionInfo.getRule();
        }

        String params = buildLayoutPartBody(sceneId, viewName, cardId, cursor, rule);
        RequestBody requestBody = RequestBody.create(NetworkUtils.JSON_TYPE, params);
        Headers headers = NetworkUtils.buildHeaders(params);

        NetworkUtils.post(layoutPartConfigUrl, headers, requestBody, new NetworkUtils.NetworkCallback() {
            @Override
            public void onSuccess(String response) {
                onLayoutPartResponse(response, requestCallback);
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (requestCallback != null) {
                    requestCallback.onFailure(throwable);
                }
                Logger2.error("gamesdk_GameData", "requestLayoutPartData", throwable);
            }
        });
    }

    private static void onLayoutPartResponse(String response, LayoutPartCallback requestCallback) {
        // A null callback returns before parsing, so the order version in such a reply is not
        // saved.
        if (requestCallback == null) {
            return;
        }

        if (TextUtils.isEmpty(response)) {
            requestCallback.onFailure(new RuntimeException("Response was empty."));
            return;
        }

        try {
            Gson gson = new Gson();
            GetLayoutRes res = gson.fromJson(response, GetLayoutRes.class);
            if (res == null || res.isNotSuccessful()) {
                requestCallback.onFailure(new RuntimeException("The request was failed."));
                return;
            }

            List<CubeLayoutInfo> layoutInfo = res.getLayout();
            if (ListUtils.isEmpty(layoutInfo)) {
                requestCallback.onFailure(new RuntimeException("The data was invalid."));
                return;
            }
            // Unlike full layouts, page replies update only the order version, not the payload,
            // GameInfoCache or the disk cache.
            requestCallback.onSuccess(layoutInfo);
            //保存排序的版本号
            saveOrderVersion(res.getOrderVersion());
        } catch (Exception e) {
            requestCallback.onFailure(e);
            Logger2.error("CubeModel", "onRequestLayoutDataSuccess", e);
        }
    }

    /**
     * Sends a single view item carrying the card id and an "extend" object with rule and cursor,
     * so the server returns just that card's next page.
     */
    private static String buildLayoutPartBody(String sceneId, String viewName, String cardId, String cursor, String rule) {
        JSONObject requestParams = new JSONObject();
        try {
            // 取参.
            requestParams.put("common", new CommonParams().build());
            JSONArray viewArray = new JSONArray();
            final JSONObject viewItem = new JSONObject();
            viewItem.put("view", viewName);
            viewItem.put("id", cardId);
            // 加上分页参数
            JSONObject extend = new JSONObject();
            extend.put("rule", rule);
            extend.put("cursor", cursor);
            viewItem.put("extend", extend);
            viewArray.put(viewItem);
            requestParams.put("views", viewArray);
            requestParams.put("scene_id", sceneId);
            requestParams.put("order_version", getOrderVersion());
        } catch (JSONException e) {
            Log.e("TAG", "requestPartLayout ", e);
        }
        return requestParams.toString();
    }

    /**
     * 读取游戏信息
     *
     * @param gameList 游戏列表
     * @param callback 读取回调接口
     */
    public static void loadGameInfo(List<String> gameList, GameInfoCallback callback) {
        String params = buildGameInfoBody(gameList);
        RequestBody requestBody = RequestBody.create(NetworkUtils.JSON_TYPE, params);
        Headers headers = NetworkUtils.buildHeaders(params);

        NetworkUtils.post(layoutGamesUrl, headers, requestBody, new NetworkUtils.NetworkCallback() {
            @Override
            public void onSuccess(String response) {
                onGameInfoResponse(response, callback);
            }

            @Override
            public void onFailure(Throwable throwable) {
                onGameInfoFailed(throwable, callback);
            }
        });
    }

    /**
     * gameList must not be null; ids are sent as a plain string array under "game_ids" together
     * with the common params and order version.
     */
    private static String buildGameInfoBody(List<String> gameList) {
        JSONObject requestParams = new JSONObject();
        try {
            // 取参.
            requestParams.put("common", new CommonParams().build());
            JSONArray gameArray = new JSONArray();
            for (String gameId : gameList) {
                gameArray.put(gameId);
            }
            requestParams.put("game_ids", gameArray);
            requestParams.put("order_version", getOrderVersion());
        } catch (JSONException e) {
            Log.e("TAG", "getRequestGameInfoParams ", e);
        }
        return requestParams.toString();
    }

    private static void onGameInfoResponse(String response, GameInfoCallback callback) {
        try {
            Gson gson = new Gson();
            // Gson returns null for empty input, so an empty reply ends in the failure branch
            // rather than throwing.
            GetGameInfoRes res = gson.fromJson(response, GetGameInfoRes.class);
            if (res == null || res.isNotSuccessful()) {
                notifyGameInfoFailure(callback);
                return;
            }

            List<GameInfoWrapper> list = res.getData();
            if (ListUtils.isEmpty(list)) {
                notifyGameInfoFailure(callback);
                return;
            }
            // Converted before notifying; a wrapper whose getInfo() is null throws here, and the
            // catch reports failure instead.
            List<GameInfo> gameInfoList = toGameInfoList(list);
            notifyGameInfoSuccess(callback, gameInfoList);
            //保存排序的版本号
            saveOrderVersion(res.getOrderVersion());
            //更新GameInfo的缓存数据
            GameInfoCache.save(list);
        } catch (Exception e) {
            notifyGameInfoFailure(callback);
            Logger2.error("CubeModel", "onRequestGameInfoSuccess", e);
        }
    }

    private static void notifyGameInfoSuccess(GameInfoCallback callback, List<GameInfo> gameInfoList) {
        if (callback != null) {
            callback.onSuccess(gameInfoList);
        }
    }

    private static void notifyGameInfoFailure(GameInfoCallback callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * Calls clone() on each wrapped GameInfo, keeping the input's order and size.
     */
    private static List<GameInfo> toGameInfoList(List<GameInfoWrapper> list) {
        List<GameInfo> result = new ArrayList<>(list.size());
        for (GameInfoWrapper item : list) {
            result.add(item.getInfo().clone());
        }
        return result;
    }

    private static void onGameInfoFailed(Throwable throwable, GameInfoCallback callback) {
        notifyGameInfoFailure(callback);
        Logger2.error("gamesdk_GameData", "onRequestGameInfoFailed", throwable);
    }

    /**
     * cache is true when response came from the disk file, so it is passed to the callback as
     * fromCache and is not written back.
     */
    private static void onLayoutResponse(String sceneId,
                                         String response, LayoutCallback callback, boolean cache) {
        if (TextUtils.isEmpty(response)) {
            handleLayoutFailure(sceneId, callback, new RuntimeException("Response was empty."));
            return;
        }

        try {
            Gson gson = new Gson();
            GetLayoutRes res = gson.fromJson(response, GetLayoutRes.class);
            // res null covers replies Gson cannot map to an object; isNotSuccessful covers
            // server-reported errors.
            if (res == null || res.isNotSuccessful()) {
                //这个场景下是服务端返回错误了。
                handleLayoutFailure(sceneId, callback, new RuntimeException("The request was failed."));
                return;
            }

            List<CubeLayoutInfo> layoutInfo = res.getLayout();
            if (ListUtils.isEmpty(layoutInfo)) {
                handleLayoutFailure(sceneId, callback, new RuntimeException("The data was invalid."));
                return;
            }

            //保存Payload字段
            String payLoad = res.getRespCommon().getPayload();
            PreferencesUtils.putString("sp_layout_payload", payLoad);
            PayloadHolder.setPayload(payLoad);

            //保存排序的版本号
            saveOrderVersion(res.getOrderVersion());
            //更新GameInfo的缓存数据
            GameInfoCache.save(res.getData());
            // The callback runs only after payload, order version and game data are stored, so its
            // listeners see the new state.
            notifyLayoutSuccess(callback, layoutInfo, cache);
            // The disk write is the last step, so a reply that fails any check above never
            // replaces the cached copy.
            if (!cache) {
                //数据写入本地缓存文件
                writeCache(sceneId, response);
            }
        } catch (Exception e) {
            Logger2.error("CubeModel", "onRequestLayoutDataSuccess", e);
            handleLayoutFailure(sceneId, callback, e);
        }
    }

    private static void notifyLayoutSuccess(LayoutCallback callback,
                                            List<CubeLayoutInfo> layoutInfo, boolean cache) {
        if (callback != null) {
            callback.onSuccess(layoutInfo, cache);
        }
    }

    private static void notifyLayoutFailure(LayoutCallback callback, Throwable t) {
        if (callback != null) {
            callback.onFailure(t);
        }
    }

    private static void handleLayoutFailure(String sceneId, LayoutCallback callback,
                                            Throwable t) {
        // For "main" the original error is never passed on; the asset load reports its own failure
        // only if the asset is unreadable or empty.
        if ("main".equals(sceneId)) {
            //主场景使用内置的Asset的数据进行展示，保证有数据
            loadDefaultLayout(callback);
        } else {
            notifyLayoutFailure(callback, t);
        }
    }

    /**
     * Reads the bundled "cmgamesdk_layout_main.json"; unlike network replies it needs both layout
     * and game data to be non-empty, and it is delivered with fromCache true.
     */
    private static void loadDefaultLayout(LayoutCallback callback) {
        Log.d("CubeModel", "useDefaultLayoutData: ");
        GetLayoutRes res = AssetJsonReader.read("cmgamesdk_layout_main.json", GetLayoutRes.class);
        if (res == null) {
            Log.d("CubeModel", "useDefaultLayoutData: fail");
            notifyLayoutFailure(callback, new RuntimeException("Get default data failed."));
            return;
        }
        List<CubeLayoutInfo> layoutInfo = res.getLayout();
        List<GameInfoWrapper> gameData = res.getData();
        if (!ListUtils.isNotEmpty(layoutInfo) || !ListUtils.isNotEmpty(gameData)) {
            Log.d("CubeModel", "useDefaultLayoutData layoutInfoList="
                    + ListUtils.isNotEmpty(layoutInfo) + " " + ListUtils.isNotEmpty(gameData));
            notifyLayoutFailure(callback, new RuntimeException("Default data is invalid."));
            return;
        }
        Log.d("CubeModel", "useDefaultLayoutData: " + layoutInfo.size());
        // GameInfoCache is filled after the callback here, whereas network replies fill it before.
        notifyLayoutSuccess(callback, layoutInfo, true);
        //更新GameInfo的缓存数据
        GameInfoCache.save(gameData);
    }

    /**
     * Preferences are written only when the version changes, e.g. repeated replies with version 5
     * cause one write.
     */
    private static void saveOrderVersion(int version) {
        if (orderVersion != version) {
            orderVersion = version;
            PreferencesUtils.putInt("sp_sdk_cube_order_version", version);
        }
    }

    private static int getOrderVersion() {
        // A stored value of 0 is read from preferences again on every call, because only values
        // above 0 are taken as loaded.
        if (orderVersion > 0) {
            return orderVersion;
        }

        orderVersion = PreferencesUtils.getInt("sp_sdk_cube_order_version", 0);
        return orderVersion;
    }

    public interface LayoutCallback {
        /**
         * fromCache is true for disk-cache and bundled-asset data, false for a fresh network
         * reply.
         */
        void onSuccess(List<CubeLayoutInfo> result, boolean fromCache);

        void onFailure(Throwable t);
    }

    public interface LayoutPartCallback {
        void onSuccess(List<CubeLayoutInfo> result);

        void onFailure(Throwable t);
    }

    public interface GameInfoCallback {
        void onSuccess(List<GameInfo> result);

        void onFailure();
    }

}
