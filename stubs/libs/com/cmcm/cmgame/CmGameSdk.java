// Stand-in for the cmgame SDK's CmGameSdk, not the real SDK: keeps the app's image loader and tells
// the app when GameView has shown its list.
package com.cmcm.cmgame;

import android.app.Application;

public final class CmGameSdk {

    public interface IGameListReadyCallback {
        void onGameListReady();
    }

    private static IImageLoader sImageLoader;
    private static IGameListReadyCallback sReadyCallback;

    private CmGameSdk() {
    }

    /**
     * The application is ignored; only the loader is kept, for GameView to draw its icons.
     */
    public static void initCmGameSdk(Application application, IImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    /** The loader given to initCmGameSdk, or null before it. */
    public static IImageLoader getImageLoader() {
        return sImageLoader;
    }

    public static void setGameListReadyCallback(IGameListReadyCallback callback) {
        sReadyCallback = callback;
    }

    static void notifyGameListReady() {
        IGameListReadyCallback callback = sReadyCallback;
        if (callback != null) callback.onGameListReady();
    }
}
