/*
 * Stand-in for zbar's Android binding (net.sourceforge.zbar), a native library that no registry
 * serves: the configuration keys the app passes to ImageScanner.setConfig.
 */
package net.sourceforge.zbar;

/**
 * Scanner configuration keys.
 */
public class Config {

    /** Scan density across the image: every n-th line is scanned. */
    public static final int X_DENSITY = 0x100;
    /** Scan density down the image. */
    public static final int Y_DENSITY = 0x101;
}
