/*
 * Reads only the Code field of a server answer that has no data; gson skips any other keys.
 */
package com.pridelin.barcode.storage.beans;

/**
 * A server answer that carries no data, e.g. {"Code":0,"Msg":"ok"}. Code 0 is success.
 */
public class BaseNullData {
	public int Code;
}
