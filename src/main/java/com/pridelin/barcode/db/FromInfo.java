/*
 * Holds one numeric prefix range, inclusive from start to end, and the name FromData returns for
 * it.
 */
package com.pridelin.barcode.db;

public class FromInfo {
	public String nameString;
	public int start;
	public int end;
}
