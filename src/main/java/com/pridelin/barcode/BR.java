/*
 * Integer ids zero to three, one per binding property name.
 */
package com.pridelin.barcode;

public class BR {
    public static final int _all = 0;

    public static final int click = 1;

    public static final int onclick = 2;

    public static final int vm = 3;
}
