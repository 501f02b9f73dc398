/*
 * Stores and looks up per-game shortcut prompt records, backed by ShortcutRecordStore using the
 * app context. The single shared instance is created lazily on first use.
 */
package com.cmcm.cmgame.gameshortcut.manager;

import com.cmcm.cmgame.gameshortcut.bean.ShortcutRecord;
import com.cmcm.cmgame.gameshortcut.data.ShortcutRecordStore;
import com.cmcm.cmgame.utils.LazySingleton;
import com.cmcm.cmgame.utils.SdkRegistry;

public class ShortcutRecorder {
    private static final LazySingleton<ShortcutRecorder> instanceFactory = new LazySingleton() {
        @Override
        protected Object create() {
            return createInstance();
        }

        protected ShortcutRecorder createInstance() {
            return new ShortcutRecorder();
        }
    };
    private final ShortcutRecordStore store;

    private ShortcutRecorder() {
        this.store = new ShortcutRecordStore(SdkRegistry.getAppContext());
    }

    public static ShortcutRecorder getInstance() {
        return instanceFactory.get();
    }

    public ShortcutRecord getRecord(String gameId) {
        return this.store.getRecord(gameId);
    }

    public void addRecord(String gameId) {
        // Each call saves a new record stamped with the current time and a fixed third value of 1.
        // Its presence is what marks the game as already prompted.
        ShortcutRecord record = new ShortcutRecord(gameId, System.currentTimeMillis(), 1);
        this.store.saveRecord(record);
    }
}
