/*
 * Holds the shortcut settings read from the cloud config group "section_sdk_shortcut" and turns
 * them into a ShortcutInfo for a given game. The constructor loads everything once and subscribes
 * to config changes. A change only raises a flag, and the next call to getShortcutInfo or
 * getConfigTimeMillis reloads before it reads. Loading and reading both take the same lock, so a
 * reader never sees a half-rebuilt section map.
 */
package com.cmcm.cmgame.gameshortcut.manager;

import android.text.TextUtils;

import com.cmcm.cmgame.config.CloudConfig;
import com.cmcm.cmgame.config.listener.ConfigListener;
import com.cmcm.cmgame.config.manager.ConfigManager;
import com.cmcm.cmgame.gamedata.GameDataHelper;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.gameshortcut.bean.ShortcutInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortcutConfig {
    /**
     * Created lazily with double-checked locking, which needs this field to be volatile.
     */
    private static volatile ShortcutConfig instance;

    /**
     * One configured section: a type (either "game" or a value used directly as the link), display
     * data, and the ids of the games it covers.
     */
    static final class ConfigSection {
        String type;
        String iconUrl;
        String title;
        List<String> gameIds;
    }

    /**
     * Keyed by section id and rebuilt in place by loadConfig; guarded by lock.
     */
    private Map<String, ConfigSection> sections;
    private final Byte[] lock;
    /**
     * Set by the config listener from whatever thread reports the change, and checked without the
     * lock, hence volatile.
     */
    private volatile boolean needsReload;
    private long configTimeMillis;
    private ConfigListener configListener;

    private ShortcutConfig() {
        this.sections = new HashMap<>();
        this.configTimeMillis = 0L;
        this.lock = new Byte[0];
        this.needsReload = false;
        this.configListener = new ConfigListener() {
            @Override
            public boolean onConfigChanged(int scope, boolean isSuccess) {
                needsReload = true;
                return false;
            }
        };
        // The listener is registered before the first load, so a change that arrives during that
        // load still marks the data as stale.
        ConfigManager.getInstance()
                .addListener(configListener);
        loadConfig();
    }

    public static ShortcutConfig getInstance() {
        if (instance == null) {
            synchronized (ShortcutConfig.class) {
                if (instance == null) {
                    instance = new ShortcutConfig();
                }
            }
        }
        return instance;
    }

    private void loadConfig() {
        synchronized (this.lock) {
            // Lowered before reading, so a change flagged during the reload brings another one.
            this.needsReload = false;
            clearSections();

            loadConfigTime();

            // "configs" holds a comma-separated list of section ids. With "a,b", the keys "a",
            // "a_games", "a_icon" and "a_title" are read for section a, and likewise for b.
            String sectionList = CloudConfig.getString(3, "section_sdk_shortcut", "configs", "");
            String[] sectionIds = sectionList.split(",");

            for (final String sectionId : sectionIds) {
                if (TextUtils.isEmpty(sectionId)) {
                    continue;
                }

                String type = CloudConfig.getString(3, "section_sdk_shortcut", sectionId, "");
                // A section without a type is dropped entirely, even if it lists games.
                if (TextUtils.isEmpty(type)) {
                    continue;
                }

                String gameIdList = CloudConfig.getString(3, "section_sdk_shortcut", sectionId + "_games", "");
                String iconUrl = CloudConfig.getString(3, "section_sdk_shortcut", sectionId + "_icon", "");
                String title = CloudConfig.getString(3, "section_sdk_shortcut", sectionId + "_title", "");

                ConfigSection section = new ConfigSection();
                section.type = type;
                section.iconUrl = iconUrl;
                section.title = title;
                // Splitting "101,102" gives ["101", "102"]. An empty game list yields [""], which
                // matches no real game id.
                section.gameIds = new ArrayList<>(Arrays.asList(gameIdList.split(",")));
                this.sections.put(sectionId, section);
            }
        }
    }

    private void loadConfigTime() {
        this.configTimeMillis = CloudConfig.getLong(
                3,
                "section_sdk_shortcut",
                "config_time",
                0L);
        // The cloud value is in seconds, so 30 becomes 30000 ms. A missing value stays 0.
        this.configTimeMillis *= 1000L;
    }

    private void clearSections() {
        this.sections.clear();
    }

    /**
     * Returns null for an empty id, for a game in no section when there is no "default" section,
     * or for a matched id that is absent from the map.
     */
    public ShortcutInfo getShortcutInfo(String gameId) {
        if (TextUtils.isEmpty(gameId)) {
            return null;
        }

        // Called outside the lock because loadConfig takes the lock itself.
        reloadIfNeeded();

        synchronized (this.lock) {
            String sectionId = findSectionForGame(gameId);
            if (TextUtils.isEmpty(sectionId)) {
                return null;
            }

            ConfigSection section = this.sections.get(sectionId);
            if (section == null) {
                return null;
            }

            String description = null;
            String iconPath = null;
            // Non-game sections use the configured type value as the link
            String linkUrl = section.type;

            if (TextUtils.equals(section.type, "game")) {
                linkUrl = String.format("cfgame://game?game_id=%s", gameId);

                GameInfo gameInfo = GameDataHelper.getGameInfo(gameId);
                if (gameInfo != null) {
                    description = gameInfo.getName();
                    iconPath = gameInfo.getIconUrlSquare();
                }
            } else {
                description = section.title;
                iconPath = section.iconUrl;
            }
            return new ShortcutInfo(iconPath, description, linkUrl);
        }
    }

    /**
     * Returns the configured interval in milliseconds, or 0 when none is set, reloading first if a
     * change was flagged.
     */
    public long getConfigTimeMillis() {
        reloadIfNeeded();
        synchronized (this.lock) {
            return this.configTimeMillis;
        }
    }

    private void reloadIfNeeded() {
        if (this.needsReload) {
            loadConfig();
        }
    }

    /**
     * Must be called while holding lock. The loop does not stop at the first hit, so if several
     * sections list the game, the one iterated last wins, and HashMap iteration order is not
     * defined.
     */
    private String findSectionForGame(String gameId) {
        String matchedSectionId = null;
        for (Map.Entry<String, ConfigSection> entry : this.sections.entrySet()) {
            ConfigSection section = entry.getValue();
            if (section.gameIds != null && section.gameIds.contains(gameId)) {
                matchedSectionId = entry.getKey();
            }
        }

        // A section literally named "default" catches every game that no other section lists.
        if (TextUtils.isEmpty(matchedSectionId)
                && this.sections.containsKey("default")) {
            matchedSectionId = "default";
        }
        return matchedSectionId;
    }
}
