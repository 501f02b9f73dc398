package com.pridelin.barcode.member;

/**
 * A product lookup answer in the form the older detail screen reads.
 */
public class ProductResult {
	/** 0 found, 1 nothing to store, 2 the request failed or timed out. */
	public int status;
	public String name;
	public String company;
	public String price;
	public String brand;
}
