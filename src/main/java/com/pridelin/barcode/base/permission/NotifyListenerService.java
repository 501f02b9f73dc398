/*
 * A notification listener service whose post and removal callbacks do nothing, so it provides only
 * the listener component and reads or keeps no notification data.
 */
package com.pridelin.barcode.base.permission;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class NotifyListenerService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Nothing to do here
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Nothing to do here
    }

}
