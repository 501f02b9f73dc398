/*
 * Loads the popup configuration from the server and shows at most one popup for a scene.
 * fetchConfig parses the response into two lookup maps: popup id to item, and scene id to an
 * ordered list of popup ids. It swaps both maps in under one lock. showMagicDialog reads the
 * scene's items in that order, asks InterceptHelper about each, and shows the first one not
 * intercepted, storing its show count and time in preferences. Until a fetch succeeds both maps
 * are empty, so nothing is shown; disablePopup only writes a preference flag under a key from
 * PopupKeys.
 */
package com.cmcm.cmgame.magicdialog;

import android.app.Activity;

import com.cmcm.cmgame.common.log.Logger2;
import com.cmcm.cmgame.magicdialog.bean.PopConfig;
import com.cmcm.cmgame.magicdialog.bean.PopItemBean;
import com.cmcm.cmgame.magicdialog.bean.PopSceneBean;
import com.cmcm.cmgame.magicdialog.dialog.MagicDialog;
import com.cmcm.cmgame.magicdialog.helper.InterceptHelper;
import com.cmcm.cmgame.magicdialog.helper.PopupKeys;
import com.cmcm.cmgame.magicdialog.intercept.params.InterceptParams;
import com.cmcm.cmgame.utils.JsonUtils;
import com.cmcm.cmgame.utils.LazySingleton;
import com.cmcm.cmgame.utils.MainThreadUtils;
import com.cmcm.cmgame.utils.NetworkUtils;
import com.cmcm.cmgame.utils.PreferencesUtils;
import com.cmcm.cmgame.utils.SdkRegistry;
import com.cmcm.cmgame.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagicDialogManager {

    /**
     * The host is read from SdkRegistry once, when the class loads, so the URL stays fixed from
     * then on.
     */
    private static final String POPUP_LIST_URL = SdkRegistry.getHost() + "/operate/yunying/popups/list";
    private static final LazySingleton<MagicDialogManager> instanceHolder
            = new LazySingleton<MagicDialogManager>() {

        @Override
        protected MagicDialogManager create() {
            return new MagicDialogManager();
        }
    };

    /**
     * Never edited in place: each successful fetch builds a new map and assigns it, so a reader
     * holding the lock sees both maps from the same response.
     */
    private volatile Map<String, PopItemBean> popItems = new HashMap<>();
    private volatile Map<String, List<String>> sceneToPopups = new HashMap<>();

    /**
     * Guards the pair popItems and sceneToPopups; the zero-length array serves only as a monitor
     * object.
     */
    private final Byte[] lock = new Byte[0];

    private MagicDialogManager() {
    }

    public static MagicDialogManager getInstance() {
        return instanceHolder.get();
    }

    public void fetchConfig(final Callback<PopConfig> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SdkRegistry.getAppId());
        params.put("version", 1);
        NetworkUtils.request(POPUP_LIST_URL, params, new NetworkUtils.NetworkCallback() {

            @Override
            public void onSuccess(String data) {
                // An unparsable response goes to onFailure as the raw response text, and the maps
                // from the previous fetch stay in place.
                PopConfig config = JsonUtils.fromJson(PopConfig.class, data);
                if (config == null) {
                    if (callback != null) {
                        callback.onFailure(data);
                    }
                    return;
                }

                // Both maps are built outside the lock, so the lock is held only for the two
                // assignments.
                Map<String, PopItemBean> tmpPopItems = buildPopupMap(config);
                Map<String, List<String>> tmpMap = buildSceneMap(config);
                synchronized (lock) {
                    popItems = tmpPopItems;
                    sceneToPopups = tmpMap;
                }
                if (callback != null) {
                    callback.onSuccess(config);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (callback != null) {
                    // The throwable's message is passed on as is and can be null if the exception
                    // carries none.
                    callback.onFailure(e.getMessage());
                }
            }
        });
    }

    private Map<String, List<String>> buildSceneMap(PopConfig config) {
        List<PopSceneBean> scenes = config.getScenes();
        Map<String, List<String>> tmpMap = new HashMap<>();
        if (scenes != null) {
            for (PopSceneBean scene : scenes) {
                // If a scene_id appears twice, the later scene's list replaces the earlier one.
                tmpMap.put(scene.getScene_id(), scene.getPopups_ids());
            }
        }
        return tmpMap;
    }

    private Map<String, PopItemBean> buildPopupMap(PopConfig config) {
        List<PopItemBean> list = config.getList();
        Map<String, PopItemBean> tmpPopItems = new HashMap<>();
        if (list != null) {
            for (PopItemBean item : list) {
                // If a popups_id appears twice, the later item replaces the earlier one.
                tmpPopItems.put(item.getPopups_id(), item);
            }
        }
        return tmpPopItems;
    }

    /**
     * Runs the same lookup and intercept checks on a background task; the dialog itself is still
     * posted to the main thread by showPopup.
     */
    public void showMagicDialogAsync(final Activity activity, final String popId) {
        ThreadUtils.execute(new ThreadUtils.ThreadTask() {
            @Override
            public void run() {
                showMagicDialog(activity, popId);
            }

            @Override
            public String getName() {
                return "asynShowMagicDialog";
            }
        });
    }

    // Show popup according to scene
    public void showMagicDialog(Activity activity, String popId) {
        Logger2.log("MagicDialogManager", "showMagicDialog popId: " + popId);

        List<PopItemBean> popItemsForScene = getPopItemsForScene(popId);

        // Items come in the order listed for the scene, and the loop stops at the first one
        // InterceptHelper lets through. Example: for the list [a, b, c] with a intercepted, b is
        // shown and c is never checked.
        for (PopItemBean popItem : popItemsForScene) {
            InterceptParams intercept = InterceptParams.obtain().setPopItem(popItem);
            boolean shouldShowMagicDialog = !InterceptHelper.isIntercepted(intercept);
            // The params object is recycled right after the check and before showPopup, so it must
            // not be kept past this line.
            intercept.recycle();
            if (shouldShowMagicDialog) {
                showPopup(activity, popItem);
                break;
            }
        }
    }

    /**
     * Example: the scene maps to [a, x, c] and the config has items for a and c only, so the
     * result is [a, c]. An unknown scene gives an empty list.
     */
    private List<PopItemBean> getPopItemsForScene(String scene) {
        List<PopItemBean> tmpPopItems = new ArrayList<>();
        synchronized (lock) {
            if (popItems == null || sceneToPopups == null) {
                return tmpPopItems;
            }

            List<String> popsInScene = sceneToPopups.get(scene);
            if (popsInScene != null) {
                for (String popId : popsInScene) {
                    // An id with no popup item in the config is passed over.
                    if (popItems.get(popId) != null) {
                        tmpPopItems.add(popItems.get(popId));
                    }
                }
            }
        }

        return tmpPopItems;
    }

    private void showPopup(final Activity activity, final PopItemBean item) {
        // A null, destroyed or finishing activity gets no dialog and no recorded show.
        if (!isActivityAlive(activity)) {
            return;
        }
        // The dialog is built later on the main thread, while the show is recorded right away
        // below, before this Runnable runs.
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                MagicDialog dialog = new MagicDialog(activity);
                dialog.show(item);
            }
        });

        // Actually record popup shown
        recordPopupShown(item.getPopups_id());
    }

    private boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isDestroyed() && !activity.isFinishing();
    }

    // Record popup shown
    private void recordPopupShown(String popId) {
        String key;

        key = PopupKeys.getShowCountKey(popId);
        // Example: a stored count of 2 becomes 3; a popup never shown reads the default 0 and is
        // stored as 1.
        int showedTimes = PreferencesUtils.getInt(key, 0);
        showedTimes += 1;
        PreferencesUtils.putInt(key, showedTimes);

        key = PopupKeys.getLastShowTimeKey(popId);
        // Stored as epoch milliseconds.
        PreferencesUtils.putLong(key, System.currentTimeMillis());
    }

    public void disablePopup(String popId) {
        // Only ever sets true here; nothing in this class clears the flag.
        String key = PopupKeys.getDisabledKey(popId);
        PreferencesUtils.putBoolean(key, true);
    }

    /**
     * onFailure receives either the raw response text when parsing fails or the exception message
     * from the network layer.
     */
    public interface Callback<T> {

        void onSuccess(T data);

        void onFailure(String msg);
    }

}
