package com.pridelin.barcode;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.pridelin.barcode";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "liantu";
    public static final int VERSION_CODE = 343;
    public static final String VERSION_NAME = "4.1.10";
    public static final boolean isDedug = false;
}
