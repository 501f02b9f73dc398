/*
 * Keeps one Observable shared by the whole process and pushes a boolean result from sendNotify to
 * every registered Observer.
 */
package com.common.tools;

import java.util.Observable;

public class BaseManager extends Observable {
    private static volatile BaseManager singleton = null;

    private BaseManager() {
    }

    // 单例模式获取 Manager 对象
    public static BaseManager getInstance() {
        // Double-Checked Locking
        if (singleton == null) {
            // Locking only while singleton is null, together with the volatile field, means only
            // one instance is ever built.
            synchronized (BaseManager.class) {
                if (singleton == null) {
                    singleton = new BaseManager();
                }
            }
        }
        return singleton;
    }

    /*发送通知*/
    public void sendNotify(boolean isSuccess) {
        // notifyObservers does nothing unless setChanged was called first, so these two calls must
        // stay in this order.
        setChanged();
        notifyObservers(isSuccess);
    }

}
