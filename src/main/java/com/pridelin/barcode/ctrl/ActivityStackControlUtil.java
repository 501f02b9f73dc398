/*
 * Holds strong references to the registered activities in one static list; finish and
 * finishProgram walk a copy of it, so registrations changing during the loop do not disturb
 * iteration.
 */
package com.pridelin.barcode.ctrl;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that register themselves (add in onCreate, remove in onDestroy), so one
 * screen can close another by class, or all of them when the user exits.
 */
public class ActivityStackControlUtil {
    private static final List<Activity> activityList = new ArrayList<>();

    public static void add(Activity activity) {
        // No duplicate check: adding twice stores two entries, and one remove drops only one of
        // them.
        activityList.add(activity);
    }

    public static void remove(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every registered activity of the given class.
     */
    public static void finish(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activityList)) {
            // An exact class match, so subclasses of cls are left open.
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    /**
     * Exit: finishes every registered activity, then ends the process.
     */
    public static void finishProgram() {
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
