/*
 * Holds one server ad in public fields whose names must match the JSON keys exactly, capitals
 * included.
 */
package com.pridelin.barcode.storage.beans;

/**
 * One ad from the server, read by gson: the field names are the JSON keys.
 */
public class AdBean {
	public String Title;
	public String icon;
	/** 4 is an image banner. */
	public int ViewType;
	public String DownloadUrl;
	public String packageName;
	public String appname;
}
