package com.pridelin.barcode.storage;

import com.pridelin.barcode.storage.beans.AdBean;

/**
 * Keeps the last fetched recommended ads for the life of the process.
 */
public class AdCache {
	public static AdBean[] ads;
}
