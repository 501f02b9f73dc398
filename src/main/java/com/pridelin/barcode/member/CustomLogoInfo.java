/*
 * Holds one user-added logo picture as its table row id and the picture's file name.
 */
package com.pridelin.barcode.member;

/**
 * A logo picture the user added: a row of the custom picture table (see DbFun).
 */
public class CustomLogoInfo {
	public long id;
	/** File name of the picture. */
	public String nameString;
}
