/*
 * Decides whether to offer a shortcut dialog for one game inside an activity, and shows it.
 * refreshState must run first: it stamps the check time and fills shown and canShow on a worker
 * thread. shouldShow then applies those flags, the configured waiting interval, the config and a
 * blacklist, and keeps the chosen ShortcutInfo. show uses that kept info, so it does nothing
 * unless shouldShow has loaded a config before.
 */
package com.cmcm.cmgame.gameshortcut.manager;

import android.app.Activity;
import android.content.Context;

import com.cmcm.cmgame.gameshortcut.bean.ShortcutInfo;
import com.cmcm.cmgame.gameshortcut.bean.ShortcutRecord;
import com.cmcm.cmgame.gameshortcut.dialog.GameShortcutDialog;
import com.cmcm.cmgame.utils.ThreadUtils;

public class ShortcutPrompt {
    /**
     * Filled in asynchronously by refreshState; stays false until that task runs.
     */
    boolean canShow;
    private String gameId;
    private Activity activity;
    /**
     * True once a stored record exists for this game or the dialog has been shown in this
     * instance.
     */
    private boolean shown;
    private GameShortcutDialog dialog;
    private ShortcutInfo config;
    /**
     * Zero until refreshState runs, which makes shouldShow return false.
     */
    private long lastCheckTime;

    public ShortcutPrompt(Activity activity, String gameId) {
        this.activity = activity;
        this.gameId = gameId;
    }

    public void refreshState() {
        lastCheckTime = System.currentTimeMillis();
        ThreadUtils.execute(new ThreadUtils.NamedRunnable("GameShortcutNotifyHandler") {
            @Override
            public void run() {
                ShortcutRecord record = fetchRecord();
                // Any stored record, whatever its contents, counts as already shown, so the prompt
                // appears at most once per game.
                shown = record != null;
                canShow = isShortcutSupported(activity);
            }
        });
    }

    private ShortcutRecord fetchRecord() {
        return ShortcutRecorder.getInstance().getRecord(gameId);
    }

    boolean isShortcutSupported(Context context) {
        if (context == null) {
            return false;
        } else {
            return ShortcutSupport.isSupported(context);
        }
    }

    public boolean shouldShow() {
        if (lastCheckTime <= 0) {
            return false;
        } else if (!canShow) {
            return false;
        } else if (shown) {
            return false;
        } else {
            // The prompt waits at least the configured interval after refreshState. With 30000 ms,
            // a call 20 s later returns false and one 31 s later can pass. With an interval of 0,
            // any later call passes this check.
            long intervalMillis = getIntervalMillis();
            if (System.currentTimeMillis() - lastCheckTime <= intervalMillis) {
                return false;
            }

            // Stored as a side effect so that show can use the same info that passed these checks.
            config = getShortcutConfig();
            if (!isConfigValid(config)) {
                return false;
            } else if (isInBlacklist(config)) {
                return false;
            }
        }
        return true;
    }

    private long getIntervalMillis() {
        return ShortcutConfig.getInstance().getConfigTimeMillis();
    }

    private ShortcutInfo getShortcutConfig() {
        return ShortcutConfig.getInstance().getShortcutInfo(gameId);
    }

    private boolean isConfigValid(ShortcutInfo config) {
        return config != null && config.isValid();
    }

    boolean isInBlacklist(ShortcutInfo config) {
        // Builds a new blacklist each call and checks it against the shortcut's target.
        return new ShortcutBlacklist().contains(config.getTarget());
    }

    public void show() {
        if (config == null) {
            return;
        }

        displayDialog(config);
        // Marked shown right away so shouldShow turns false, while the lasting record is written
        // in the background.
        shown = true;
        reportShown();
    }

    private void displayDialog(ShortcutInfo config) {
        // One dialog is reused for the activity's lifetime, so dismiss can reach it.
        if (dialog == null) {
            dialog = new GameShortcutDialog(activity);
        }

        dialog.showWithInfo(config);
    }

    private void reportShown() {
        ThreadUtils.execute(new ThreadUtils.NamedRunnable("GameShortcutNotifyHandler") {
            @Override
            public void run() {
                ShortcutRecorder.getInstance().addRecord(gameId);
            }
        });
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
