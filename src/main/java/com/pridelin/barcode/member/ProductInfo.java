/*
 * Carries one product lookup answer as a status code plus name, origin, price and supplier
 * strings.
 */
package com.pridelin.barcode.member;

/**
 * A product lookup answer from the server.
 */
public class ProductInfo {
	/** 0 found, 1 nothing to store, 2 the request failed or timed out. */
	public int nStatus;
	public String name;
	/** Country of origin. */
	public String place;
	public String price;
	public String supplier;
}
