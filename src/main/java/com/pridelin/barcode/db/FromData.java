/*
 * Maps the leading digits of an 8- or 13-character code to a name by looking them up in a list of
 * numeric ranges read once through DbFun. The shared instance from getInstance keeps that list
 * cached for the life of the process, so later lookups only scan memory.
 */
package com.pridelin.barcode.db;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;

public class FromData {
	public static String TB_NATIVE_TABLENAME = "country";
	public static String TB_NATIVE_START = "start";
	public static String TB_NATIVE_END = "end";
	public static String TB_NATIVE_NAME = "native";
	static FromData mFromData;
	Context mContext;
	DbFun mDbFun;
	ArrayList<FromInfo> mArrayList;

	public FromData(Context context) {
		mContext = context;
		mDbFun = new DbFun(mContext);
	}

	/**
	 * Creates the shared instance lazily; the context passed on the first call is the one kept.
	 */
	public static FromData getInstance(Context context) {
		if (mFromData == null) {
			mFromData = new FromData(context);
		}
		return mFromData;
	}

	public String getFromByEan(String code) {
		if (TextUtils.isEmpty(code)) {
			return "";
		}
		if (code.length() != 8 && code.length() != 13) {
			return "";
		}
		String from = "";
		// Takes the first three characters, e.g. "6901234567892" gives 690; a non-digit among them
		// makes Integer.valueOf throw NumberFormatException.
		int countryCode = Integer.valueOf(code.subSequence(0,3).toString());
		// load the country ranges once
		if (mArrayList == null) {
			mArrayList = new ArrayList<FromInfo>();
			// If the read throws, the empty list made just above stays, and because the field is
			// no longer null the read is not retried.
			try {
				mArrayList = mDbFun.getNativeFromDb();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		int len = mArrayList.size();
		for (int i = 0; i < len; i++) {
			FromInfo fromInfo = mArrayList.get(i);
			// Ranges are inclusive at both ends and the first match wins, so overlapping ranges
			// resolve to the earlier entry; no match leaves the empty string.
			if (countryCode >= fromInfo.start && countryCode <= fromInfo.end) {
				from = fromInfo.nameString;
				break;
			}
		}
		return from;
	}
}
