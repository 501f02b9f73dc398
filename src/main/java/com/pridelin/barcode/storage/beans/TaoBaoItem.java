/*
 * Holds one search result as four string fields whose names match its JSON keys.
 */
package com.pridelin.barcode.storage.beans;

import java.io.Serializable;

/**
 * One Taobao search result. Serializable because lists of them travel as intent extras.
 */
public class TaoBaoItem implements Serializable {
	public String title;
	public String pict_url;
	public String zk_final_price;
	public String item_url;
}
