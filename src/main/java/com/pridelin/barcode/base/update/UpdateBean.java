/*
 * Holds the upgrade answer's fields, filled by Gson through reflection, so the private fields need
 * no setters; keys missing from the JSON leave url null, the numbers 0 and auditing false.
 */
package com.pridelin.barcode.base.update;

/**
 * The settings answer of the upgrade request, read by gson: the field names are the JSON keys.
 */
public class UpdateBean {
    /** Address of a newer APK; empty when the app is up to date. */
    private String url;
    /** 1 makes the upgrade compulsory. */
    private int forcedUpgrade;
    /** Banner and express ads: 0 none, 1 GDT, 2 CSJ. */
    private int adType;
    /** Splash ad: 1 GDT, 2 CSJ, 3 Kaijia, anything else none. */
    public int screenAdType;
    /** True while the app is under store review; extras are hidden then. */
    public boolean auditing;

    public String getUrl() {
        return url;
    }

    public int getForcedUpgrade() {
        return forcedUpgrade;
    }

    public int getAdType() {
        return adType;
    }
}
