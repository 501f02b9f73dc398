package com.pridelin.barcode.member;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One history record: a row of the history table (see DbFun for the column each field maps to).
 * It travels between screens as a Parcelable extra. isSelect and isView are list state only and
 * are neither stored nor parcelled.
 */
public class BarInfo implements Parcelable {
	/** Row id; 0 for a record that was never stored, -1 when an insert failed. */
	public long id;
	/** Display text of the code (column barcode). */
	public String barcodeString;
	/** Raw decoded text (column org_barcode). */
	public String orgString;
	/** ParsedResultType name (column type). */
	public String typeString;
	/** BarcodeFormat name (column format). */
	public String formatTypeString;
	/** Scan or save time in milliseconds. */
	public long time;
	/** When the product details were last fetched from the server, in milliseconds. */
	public long productTime;
	/** Product name (column displayname). */
	public String displayString;
	public String supportString;
	/** Country of origin (column productfrom). */
	public String fromString;
	public String priceString;
	/** The user's own price (column myprice). */
	public String mypriceString;
	/** Scan count, or the user's own count for products. */
	public int count;
	/** The user's own name for the record (column othername). */
	public String otherNameString;
	/** Id of the row in the addition table holding colours, logo and title (column addtionid). */
	public String addtionString;
	/** "1" for a favourite, "0" otherwise. */
	public String isFavorite = "0";

	/** Selected in the record list's multi-select mode. */
	public boolean isSelect;
	/** A blank spacer row at the end of the record list, not a record. */
	public boolean isView;

	public BarInfo() {
	}

	protected BarInfo(Parcel in) {
		id = in.readLong();
		barcodeString = in.readString();
		orgString = in.readString();
		typeString = in.readString();
		formatTypeString = in.readString();
		time = in.readLong();
		productTime = in.readLong();
		displayString = in.readString();
		supportString = in.readString();
		fromString = in.readString();
		priceString = in.readString();
		mypriceString = in.readString();
		count = in.readInt();
		otherNameString = in.readString();
		addtionString = in.readString();
		isFavorite = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(barcodeString);
		dest.writeString(orgString);
		dest.writeString(typeString);
		dest.writeString(formatTypeString);
		dest.writeLong(time);
		dest.writeLong(productTime);
		dest.writeString(displayString);
		dest.writeString(supportString);
		dest.writeString(fromString);
		dest.writeString(priceString);
		dest.writeString(mypriceString);
		dest.writeInt(count);
		dest.writeString(otherNameString);
		dest.writeString(addtionString);
		dest.writeString(isFavorite);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<BarInfo> CREATOR = new Creator<BarInfo>() {
		@Override
		public BarInfo createFromParcel(Parcel in) {
			return new BarInfo(in);
		}

		@Override
		public BarInfo[] newArray(int size) {
			return new BarInfo[size];
		}
	};
}
