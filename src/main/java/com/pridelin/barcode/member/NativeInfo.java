/*
 * Holds one installed app's label, package name, icon and install time in public fields that other
 * code fills and reads.
 */
package com.pridelin.barcode.member;

import android.graphics.drawable.Drawable;

/**
 * An installed app shown in the app list.
 */
public class NativeInfo {
	public String nameString;
	public String packString;
	public Drawable iconDrawable;
	/** Install time in milliseconds; the list is sorted by it. */
	public long time;
}
