/*
 * Mirrors the nested search answer with one class per JSON level, so the items are read as
 * Data.results.n_tbk_item.
 */
package com.pridelin.barcode.storage.beans;

import java.util.ArrayList;

/**
 * The Taobao search answer: {"Code":0,"Data":{"results":{"n_tbk_item":[TaoBaoItem...]}}}.
 */
public class TaoBaoData {
	public int Code;
	public DataBean Data;

	public static class DataBean {
		public Results results;
	}

	public static class Results {
		public ArrayList<TaoBaoItem> n_tbk_item;
	}
}
