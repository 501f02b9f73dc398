/*
 * Wraps one page address template in a single public field.
 */
package com.pridelin.barcode.storage.beans;

/**
 * A Taobao search page address; "{key}" in it stands for the search words.
 */
public class TaoBaoUrl {
	public String taobaoUrl;
}
