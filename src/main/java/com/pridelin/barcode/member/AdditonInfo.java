package com.pridelin.barcode.member;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The look of a record's code image: a row of the addition table (see DbFun). A colour of 0 means
 * not set: white background, black foreground, and pt/jb colours following the foreground.
 */
public class AdditonInfo implements Parcelable {
	/** The plain module style; above it draws dots, below it smooth modules. */
	public static final int DEFAULT_RADIOPROGRESS = 50;

	public String idString;
	public int backGoundColor;
	public int forgourndColor;
	/** Colour of the three position patterns. */
	public int ptColor;
	/** Gradient end colour of the modules. */
	public int jbColor;
	public int jbType;
	/** Module style step, 0 to 100. */
	public int radioProgress = DEFAULT_RADIOPROGRESS;
	/**
	 * Logo name: a default icon's drawable name or a custom picture's file name (digits only); ""
	 * for none.
	 */
	public String logoString = "";
	/** Title drawn under a product code. */
	public String titleString = "";

	public AdditonInfo() {
	}

	protected AdditonInfo(Parcel in) {
		idString = in.readString();
		backGoundColor = in.readInt();
		forgourndColor = in.readInt();
		ptColor = in.readInt();
		jbColor = in.readInt();
		jbType = in.readInt();
		radioProgress = in.readInt();
		logoString = in.readString();
		titleString = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(idString);
		dest.writeInt(backGoundColor);
		dest.writeInt(forgourndColor);
		dest.writeInt(ptColor);
		dest.writeInt(jbColor);
		dest.writeInt(jbType);
		dest.writeInt(radioProgress);
		dest.writeString(logoString);
		dest.writeString(titleString);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<AdditonInfo> CREATOR = new Creator<AdditonInfo>() {
		@Override
		public AdditonInfo createFromParcel(Parcel in) {
			return new AdditonInfo(in);
		}

		@Override
		public AdditonInfo[] newArray(int size) {
			return new AdditonInfo[size];
		}
	};
}
