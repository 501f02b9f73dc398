/*
 * Tracks which game ids have asked for a home-screen shortcut and reacts when the shortcut library
 * reports one created. Only the first creation callback for a pending id removes it, shows a
 * success toast and sends a report, so repeated callbacks for the same id are ignored.
 */
package com.cmcm.cmgame.gameshortcut.manager;

import android.widget.Toast;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.report.ReportEvent;
import com.cmcm.cmgame.utils.LazySingleton;
import com.cmcm.cmgame.utils.SdkRegistry;
import com.cmcm.shortcut.core.ShortcutCore;
import com.cmcm.shortcut.core.ShortcutListener;
import com.cmcm.shortcut.core.SimpleShortcutListener;

import java.util.HashSet;
import java.util.Set;

public class ShortcutCreator {
    /**
     * Lazily built shared instance. create() delegates to createInstance() to get the typed
     * object.
     */
    private static final LazySingleton<ShortcutCreator> instanceFactory = new LazySingleton() {
        @Override
        protected Object create() {
            return createInstance();
        }

        protected ShortcutCreator createInstance() {
            return new ShortcutCreator();
        }
    };
    /**
     * Ids waiting for a creation callback. The callback removes each id once it has been handled.
     */
    private Set<String> pendingShortcuts;
    private ShortcutListener createCallback;

    private ShortcutCreator() {
        pendingShortcuts = new HashSet<>();
        createCallback = new SimpleShortcutListener() {
            @Override
            public void onShortcutCreated(String shortcutId, String label, String result) {
                // remove returns false for ids that were never requested or were already handled,
                // which suppresses the toast and report for them.
                if (pendingShortcuts.remove(shortcutId)) {
                    Toast.makeText(SdkRegistry.getAppContext(), R.string.cmgame_sdk_create_game_shortcut_create_success_tips, Toast.LENGTH_SHORT).show();
                    // Reports action 26 with the label passed in by the callback, not with the
                    // pending id.
                    reportCreated(label);
                }
            }
        };
    }

    public static ShortcutCreator getInstance() {
        return instanceFactory.get();
    }

    /**
     * Adds the listener to ShortcutCore on every call, then marks the id as pending. This method
     * does not itself start the shortcut creation.
     */
    public void createShortcut(String gameId) {
        registerCallback();
        pendingShortcuts.add(gameId);
    }

    private void registerCallback() {
        ShortcutCore.getInstance().addListener(createCallback);
    }

    private void reportCreated(String gameId) {
        new ReportEvent()
                .setGame(gameId)
                .setAction(26)
                .report();
    }
}
