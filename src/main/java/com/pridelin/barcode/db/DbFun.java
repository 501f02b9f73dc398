/*
 * Stores the scanner's local data in SQLite through DBOpenHelper: scan history rows ("history"),
 * per-item style rows ("addtiontb"), custom logo picture names ("customtb") and the list of type
 * filters ("history_type"). It also reads a separate bundled database that it copies from a raw
 * resource into the cache directory. Most methods take the static lock key, open the database, run
 * one query or write, and close the cursor and database in finally through close(). Most failures
 * are caught and silently turned into -1, null, false or an empty result, so callers must check
 * return values. addHistory combines isExist, insertItem and updateItem to decide between adding a
 * row and bumping an existing one.
 */
package com.pridelin.barcode.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.common.tools.MyTool;
import com.google.zxing.client.result.ParsedResultType;
import com.pridelin.barcode.R;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.member.AdditonInfo;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.member.CustomLogoInfo;
import com.pridelin.barcode.member.TypeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DbFun {
	/**
	 * One lock shared by every DbFun instance, so access through any instance is serialized. Java
	 * monitors are reentrant, so methods that already hold it can call other methods here that
	 * take it again.
	 */
	static Object key = new Object();
	DBOpenHelper mDbOpenHelper;
	/**
	 * Used for string resources, the raw resource and the cache directory in getTypeArrayList and
	 * getNativeFromDb.
	 */
	Context mContext;

	public DbFun(Context context) {
		mContext = context;
		mDbOpenHelper = new DBOpenHelper(mContext);
	}

	/**
	 * Matches on the processed barcode column, not org_barcode, and ignores type. It returns false
	 * on null input, no match or any exception.
	 */
	public boolean isExist(BarInfo info) {
		synchronized (key) {
			if (info == null)
				return false;
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = mDbOpenHelper.getReadableDatabase();
				c = db.query("history", null, "barcode=?",
						new String[] { String.valueOf(info.barcodeString) }, null, null, null);
				if (c == null || c.getCount() <= 0) {
					return false;
				}
				return true;
			} catch (Exception e) {
			} finally {
				close(c, db);
			}
			return false;
		}
	}

	/**
	 * Shortcut that does not require a non-empty displayname.
	 */
	public BarInfo isExist(String barcode, String type) {
		return isExist(barcode, type, false);
	}

	/**
	 * Looks up the newest row, ordered by time descending, whose org_barcode and type match. When
	 * findrealbar is true, rows with an empty displayname are skipped. Returns null on empty
	 * barcode, no match or any exception.
	 */
	public BarInfo isExist(String barcode, String type, boolean findrealbar) {
		synchronized (key) {
			if (TextUtils.isEmpty(barcode)) {
				return null;
			}
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = mDbOpenHelper.getReadableDatabase();
				String displayName = "";
				if (findrealbar) {
					displayName = " and displayname !=''";
				}
				String typeStr = " and type=?";
				c = db.query("history", null, "org_barcode=?" + displayName + typeStr,
						new String[] { barcode, String.valueOf(type) },
						null, null, "time desc");
				// Only the first (newest) row is converted, even when several rows match.
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					return getBarInfoByCursor(c);
				}
			} catch (Exception e) {
			} finally {
				close(c, db);
			}
			return null;
		}
	}

	/**
	 * Saves a scan and returns the BarInfo that now represents it in the table, which may be the
	 * existing row rather than the one passed in. With a saved orginfo, the scan overwrites that
	 * row in place. Otherwise, a new barcode is inserted with count 1. A repeat scan either gets a
	 * duplicate row or bumps the old one, depending on a shared-preference flag.
	 */
	public BarInfo addHistory(Context context, BarInfo barInfo,
			BarInfo orginfo) {
		synchronized (key) {
			if (barInfo == null) {
				return null;
			}
			// The new data takes over orginfo's row id, favorite flag and addition link.
			// updateItem then rewrites that row instead of creating a second one.
			if (orginfo != null && orginfo.id != 0) { //copy favorite.
				Debugs.e("star", "orginfo copy");
				barInfo.id = orginfo.id;
				barInfo.addtionString = orginfo.addtionString;
				barInfo.isFavorite = orginfo.isFavorite;
				updateItem(barInfo);
				return barInfo;
			}
			// Repeat scans are detected by the raw org_barcode plus type, not by the processed
			// barcode column.
			final BarInfo tmpinfo = isExist(barInfo.orgString,
					barInfo.typeString);
			if (tmpinfo == null) {
				barInfo.count = 1;
				barInfo.id = insertItem(barInfo);
			} else {
				// Products and books (ISBN) read a separate duplicate setting from other code
				// types.
				if (barInfo.typeString.equals(ParsedResultType.PRODUCT
						.toString())
						|| barInfo.typeString.equals(ParsedResultType.ISBN
								.toString())) {
					boolean duplicatesAllowed = MyTool.getShareBoolean(context,
							"share_dupliate_barcode", false);
					// With duplicates on, the new row copies the product details already looked up
					// for the earlier scan. Example: a rescanned product keeps the old displayname
					// and price but gets its own row with count 1.
					if (duplicatesAllowed) {
						barInfo.displayString = tmpinfo.displayString;
						barInfo.fromString = tmpinfo.fromString;
						barInfo.supportString = tmpinfo.supportString;
						barInfo.priceString = tmpinfo.priceString;
						barInfo.productTime = tmpinfo.productTime;
						barInfo.id = insertItem(barInfo);
						return barInfo;
					} else {
						// With duplicates off, the existing row is refreshed instead. Example:
						// count 3 becomes 4, time becomes now, and that row is returned in place
						// of barInfo.
						tmpinfo.time = System.currentTimeMillis();
						tmpinfo.count++;
						Debugs.e("star", "count:" + tmpinfo.count);
						updateItem(tmpinfo);
					}
				} else {
					boolean duplicatesAllowed = MyTool.getShareBoolean(context,
							"share_dupliate_qrcode", false);
					if (duplicatesAllowed) {
						barInfo.id = insertItem(barInfo);
						return barInfo;
					} else {
						tmpinfo.time = System.currentTimeMillis();
						tmpinfo.count++;
						Debugs.e("star", "count:" + tmpinfo.count);
						updateItem(tmpinfo);
					}
				}
				barInfo = tmpinfo;
			}
			return barInfo;
		}
	}

	/**
	 * Blanks the customlogo column in every addtiontb row that has one, leaving the rest of each
	 * row intact.
	 */
	public void clearAddtionCustomPic() {
		synchronized (key) {
			SQLiteDatabase db = null;
			try {
				db = mDbOpenHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("customlogo", "");
				db.update("addtiontb", values, "customlogo!=''", null);
			} catch (Exception e) {
			} finally {
				close(null, db);
			}
		}
	}

	/**
	 * Returns all non-empty customlogo values joined by ";", for example "a.png;b.png", or "" when
	 * there are none or on error.
	 */
	public String getAddtionAllPic() {
		synchronized (key) {
			String allpics = "";
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = mDbOpenHelper.getWritableDatabase();
				c = db.query("addtiontb",new String[]{"customlogo"},
						"customlogo!=''", null, null, null, null);
				if (c != null && c.getCount() != 0) {
					while(c.moveToNext()){
						String pic = c.getString(c.getColumnIndexOrThrow("customlogo"));
						if(TextUtils.isEmpty(allpics))
							allpics = pic;
						else
							allpics += ";"+pic;
					}
				}
			} catch (Exception e) {
				Debugs.e("adddtionbyid", e.toString());
			} finally {
				close(c, db);
			}
			return allpics;
		}
	}

	/**
	 * Returns null for an empty id, when no row matches, or if the query fails before the object
	 * is made.
	 */
	public AdditonInfo getAddtionById(String id) {
		synchronized (key) {
			if (TextUtils.isEmpty(id))
				return null;
			SQLiteDatabase db = null;
			Cursor c = null;
			AdditonInfo info = null;
			try {
				db = mDbOpenHelper.getWritableDatabase();
				c = db.query("addtiontb", null, "id=?",
						new String[] { id }, null, null, null);
				if (c != null && c.getCount() != 0) {
					c.moveToFirst();
					info = new AdditonInfo();
					info.idString = c.getString(c.getColumnIndexOrThrow("id"));
					info.backGoundColor = c.getInt(c.getColumnIndexOrThrow("backcolor"));
					info.forgourndColor = c.getInt(c.getColumnIndexOrThrow("forcolor"));
					info.logoString = c.getString(c.getColumnIndexOrThrow("logoname"));
					info.titleString = c.getString(c.getColumnIndexOrThrow("title"));
					info.ptColor = c.getInt(c.getColumnIndexOrThrow("ptcolor"));
					info.jbColor = c.getInt(c.getColumnIndexOrThrow("jbcolor"));
					info.jbType = c.getInt(c.getColumnIndexOrThrow("jbtype"));
					// progress is read as text. An empty value falls back to
					// AdditonInfo.DEFAULT_RADIOPROGRESS. A non-numeric value makes Integer.valueOf
					// throw; the catch then returns the already-filled info with radioProgress
					// left as constructed.
					String progress = c.getString(c.getColumnIndexOrThrow("progress"));
					if (TextUtils.isEmpty(progress)) {
						info.radioProgress = AdditonInfo.DEFAULT_RADIOPROGRESS;
					} else {
						info.radioProgress = Integer.valueOf(progress);
					}
				}
			} catch (Exception e) {
				Debugs.e("adddtionbyid", e.toString());
			} finally {
				close(c, db);
			}
			return info;
		}
	}

	
	/**
	 * Returns the new customtb row id, or -1 for an empty name or a failed insert.
	 */
	public long addCustomPic(Context context, String picName){
		synchronized (key) {
			long createID = -1;
			if(TextUtils.isEmpty(picName))
				return createID;
			SQLiteDatabase db = null;
			try {
				db = mDbOpenHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("picname",picName);
				createID = db.insert("customtb", null, values);
			} catch (Exception e) {
			} finally {
				close(null, db);
			}
			return createID;
		}
	}
	
	/**
	 * Stores one style row and returns its id, or -1 when info or context is null or the insert
	 * fails. The id is what history rows keep in addtionid.
	 */
	public long addAddtion(Context context, AdditonInfo info) {
		synchronized (key) {
			long createID = -1;
			if (info == null || context == null)
				return createID;
			SQLiteDatabase db = null;
			try {
				db = mDbOpenHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("logoname", info.logoString);
				values.put("backcolor", info.backGoundColor);
				values.put("forcolor", info.forgourndColor);
				values.put("title", info.titleString);
				values.put("ptcolor", info.ptColor);
				values.put("jbcolor", info.jbColor);
				values.put("progress", info.radioProgress);
				values.put("jbtype", info.jbType);
				createID = db
						.insert("addtiontb", null, values);
			} catch (Exception e) {
			} finally {
				close(null, db);
			}
			return createID;
		}
	}

	/**
	 * Overwrites the same eight style columns that addAddtion writes and returns the number of
	 * rows changed. It returns -1 for null info, an empty idString or any exception.
	 */
	public long updateAddtion(Context context, AdditonInfo info,
			String idString) {
		synchronized (key) {
			if (info == null)
				return -1;
			SQLiteDatabase db = null;
			try {
				db = mDbOpenHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("logoname", info.logoString);
				values.put("backcolor", info.backGoundColor);
				values.put("forcolor", info.forgourndColor);
				values.put("title", info.titleString);
				values.put("ptcolor", info.ptColor);
				values.put("jbcolor", info.jbColor);
				values.put("progress", info.radioProgress);
				values.put("jbtype", info.jbType);
				if (TextUtils.isEmpty(idString))
					return -1;
				return db.update("addtiontb", values,
						"id=?", new String[] { idString });
			} catch (Exception e) {
				Log.e("error", e.toString());
			} finally {
				close(null, db);
			}
			return -1;
		}
	}

	/**
	 * Clears logoname in every style row that uses the given logo, so none still point at a
	 * deleted picture.
	 */
	public void emptyAddtionLogoCol(String logoname) {
		synchronized (key) {
			SQLiteDatabase db = null;
			try {
				db = mDbOpenHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("logoname", "");
				db.update("addtiontb", values,
						"logoname=?", new String[] { String.valueOf(logoname) });
			} catch (Exception e) {
			} finally {
				close(null, db);
			}
		}
	}

	/**
	 * Deletes the picture row and then blanks that logo in style rows. The nested call takes key
	 * again, which works because the lock is reentrant.
	 */
	public void deleteCustomPic(String picName) {
		synchronized (key) {
			SQLiteDatabase db = null;
			try {
				if(TextUtils.isEmpty(picName))
					return;
				db = mDbOpenHelper.getWritableDatabase();
				db.delete("customtb", "picname"
						+ "=?", new String[] { String.valueOf(picName) });
				emptyAddtionLogoCol(picName);
			} catch (Exception e) {
			} finally {
				close(null, db);
			}
		}
	}
	/**
	 * -1 is treated as "no row" and ignored.
	 */
	public void deleteAddition(long id) {
		synchronized (key) {
			SQLiteDatabase db = null;
			try {
				if (id == -1)
					return;
				db = mDbOpenHelper.getWritableDatabase();
				db.delete("addtiontb", "id"
						+ "=?", new String[] { String.valueOf(id) });
			} catch (Exception e) {
			} finally {
				close(null, db);
			}
		}
	}

	/**
	 * Returns the new history row id, or -1 for null input or a failed insert. addHistory stores
	 * this id back on the BarInfo.
	 */
	public long insertItem(BarInfo info) {
		synchronized (key) {
			long createID = -1;
			if (info == null)
				return -1;
			SQLiteDatabase db = null;
			try {
				db = mDbOpenHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("displayname", info.displayString);
				values.put("barcode", info.barcodeString);
				values.put("org_barcode", info.orgString);
				values.put("type", info.typeString);
				values.put("format", info.formatTypeString);
				values.put("productfrom", info.fromString);
				values.put("support", info.supportString);
				values.put("price", info.priceString);
				values.put("time", info.time);
				values.put("producttime", info.productTime);
				values.put("favorite", info.isFavorite);
				// Every new row starts with a count of 1, whatever info.count holds. myprice is not
				// written here.
				values.put("count", 1);
				values.put("othername", info.otherNameString);
				values.put("addtionid", info.addtionString);
				createID = db
						.insert("history", null, values);
			} catch (Exception e) {
			} finally {
				close(null, db);
			}
			return createID;
		}
	}

	public int updateItemOfAddion(BarInfo info, long addtionId) {
		synchronized (key) {
			// Returns -1 only when both arguments are empty. A null info with a nonzero addtionId
			// throws at info.id, is caught, and still returns -1.
			if (addtionId == 0 && info == null)
				return -1;
			SQLiteDatabase db = null;
			try {
				db = mDbOpenHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("addtionid", addtionId);
				if (info.id == -1)
					return -1;
				// The id is written into the where clause as a quoted literal instead of a bound
				// argument. The result is the number of rows updated.
				return db.update("history", values, "id"
						+ "='" + info.id + "'", null);
			} catch (Exception e) {
			} finally {
				close(null, db);
			}
			return -1;
		}
	}

	/**
	 * Rewrites every stored column of the row with info.id, including myprice, count and
	 * producttime. It returns the number of rows changed, or -1 for null input, id -1 or any
	 * error.
	 */
	public int updateItem(BarInfo info) {
		synchronized (key) {
			if (info == null)
				return -1;
			SQLiteDatabase db = null;
			try {
				db = mDbOpenHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("displayname", info.displayString);
				values.put("barcode", info.barcodeString);
				values.put("org_barcode", info.orgString);
				values.put("type", info.typeString);
				values.put("format", info.formatTypeString);
				values.put("productfrom", info.fromString);
				values.put("support", info.supportString);
				values.put("price", info.priceString);
				values.put("time", info.time);
				values.put("favorite", info.isFavorite);
				values.put("addtionid", info.addtionString);
				values.put("count", info.count);
				values.put("othername", info.otherNameString);
				values.put("myprice", info.mypriceString);
				values.put("producttime", info.productTime);
				if (info.id == -1)
					return -1;
				return db.update("history", values, "id"
						+ "='" + info.id + "'", null);
			} catch (Exception e) {
			} finally {
				close(null, db);
			}
			return -1;
		}
	}

	/**
	 * id -1 is ignored, so unsaved items can be passed without effect.
	 */
	public void deleteItem(long id) {
		synchronized (key) {
			SQLiteDatabase db = null;
			try {
				if (id == -1)
					return;
				db = mDbOpenHelper.getWritableDatabase();
				db.delete("history", "id" + "=?",
						new String[] { String.valueOf(id) });
			} catch (Exception e) {
			} finally {
				close(null, db);
			}
		}
	}

	/**
	 * Always returns a list, which is empty when the table is empty or the query fails, unlike
	 * selectAll, which returns null.
	 */
	public ArrayList<CustomLogoInfo> selectAllCustomPic() {
		synchronized (key) {
			ArrayList<CustomLogoInfo> picArr = new ArrayList<CustomLogoInfo>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = mDbOpenHelper.getReadableDatabase();
				c = db.query("customtb", null, null, null,
						null, null, null);
				if (c == null || c.getCount() == 0) {
					return picArr;
				}

				picArr = new ArrayList<CustomLogoInfo>();
				while (c.moveToNext()) {
					long id = c.getLong(c.getColumnIndexOrThrow("id"));
					String picName = c.getString(c.getColumnIndexOrThrow("picname"));
					CustomLogoInfo logoInfo = new CustomLogoInfo();
					logoInfo.id = id;
					logoInfo.nameString = picName;
					picArr.add(logoInfo);
				}
			} catch (Exception e) {
			} finally {
				close(c, db);
			}
			return picArr;
		}
	}

	/**
	 * selection is used as a raw where clause with no bound arguments, and rows come newest first.
	 * It returns null when nothing matches or on error, so callers must null-check.
	 */
	public ArrayList<BarInfo> selectAll(String selection) {
		synchronized (key) {
			ArrayList<BarInfo> barArr = null;
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = mDbOpenHelper.getReadableDatabase();
				c = db.query("history", null, selection, null, null, null,
						"time desc");
				if (c == null || c.getCount() == 0) {
					return null;
				}

				barArr = new ArrayList<BarInfo>();
				while (c.moveToNext()) {
					BarInfo info = getBarInfoByCursor(c);
					barArr.add(info);
				}
			} catch (Exception e) {
			} finally {
				close(c, db);
			}
			return barArr;
		}
	}

	/**
	 * Reads the row at the cursor's current position without moving it; callers must position the
	 * cursor first. It holds no lock of its own and relies on the caller holding key.
	 */
	private BarInfo getBarInfoByCursor(Cursor c) {
		BarInfo info = new BarInfo();
		info.id = c.getLong(c.getColumnIndexOrThrow("id"));
		info.barcodeString = c.getString(c.getColumnIndexOrThrow("barcode"));
		info.orgString = c.getString(c.getColumnIndexOrThrow("org_barcode"));
		info.typeString = c.getString(c.getColumnIndexOrThrow("type"));
		info.formatTypeString = c.getString(c.getColumnIndexOrThrow("format"));
		info.time = c.getLong(c.getColumnIndexOrThrow("time"));
		info.productTime = c.getLong(c.getColumnIndexOrThrow("producttime"));
		info.displayString = c.getString(c.getColumnIndexOrThrow("displayname"));
		info.supportString = c.getString(c.getColumnIndexOrThrow("support"));
		info.fromString = c.getString(c.getColumnIndexOrThrow("productfrom"));
		info.priceString = c.getString(c.getColumnIndexOrThrow("price"));
		info.mypriceString = c.getString(c.getColumnIndexOrThrow("myprice"));
		info.count = c.getInt(c.getColumnIndexOrThrow("count"));
		info.otherNameString = c.getString(c.getColumnIndexOrThrow("othername"));
		info.addtionString = c.getString(c.getColumnIndexOrThrow("addtionid"));
		String isFavoirteString = c.getString(c.getColumnIndexOrThrow("favorite"));
		Debugs.e("star", "all:" + info.barcodeString + ":" + info.displayString
				+ ";info.count:" + info.count);
		// A null or empty favorite value is stored on the object as "0", so callers can compare
		// against "0" and "1".
		if (TextUtils.isEmpty(isFavoirteString)) {
			isFavoirteString = "0";
		}
		info.isFavorite = isFavoirteString;
		return info;
	}

	/**
	 * First checks for the ADDRESSBOOK entry and wipes the table if it is missing. It then runs
	 * the caller's selection. If that finds nothing, it rebuilds the default list of eleven types,
	 * all marked visible, and returns that list whatever the selection was. It returns null only
	 * if an exception occurs before a list is made.
	 */
	public ArrayList<TypeInfo> getTypeArrayList(String selection) {
		synchronized (key) {
			SQLiteDatabase db = null;
			Cursor c = null;
			ArrayList<TypeInfo> types = null;
			try {
				db = mDbOpenHelper.getWritableDatabase();
				c = db.query("history_type", null,
						"entype" + "='"
								+ ParsedResultType.ADDRESSBOOK.toString() + "'",
						null, null, null, null);
				if (c == null || c.getCount() == 0) {
					clearTypeHistory();
				}
				// The first cursor and database are closed before the second query so that finally
				// only has to close the second pair.
				close(c, db);
				db = mDbOpenHelper.getWritableDatabase();
				c = db.query("history_type", null, selection, null, null, null, null);

				if (c != null && c.getCount() != 0) {
					types = new ArrayList<TypeInfo>();
					while (c.moveToNext()) {
						TypeInfo info = new TypeInfo();
						info.displaytypeString = c.getString(c.getColumnIndexOrThrow("displaytype"));
						info.entypeString = c.getString(c.getColumnIndexOrThrow("entype"));
						info.isShowString = c.getString(c.getColumnIndexOrThrow("isshow"));
						types.add(info);
					}
				} else {
					// no stored types yet: rebuild the default list
					clearTypeHistory();
					types = new ArrayList<TypeInfo>();
					// The "all" entry uses an empty entype, so it matches no real result type.
					insertTpye(mContext.getString(R.string.type_all), "", "1", types);
					insertTpye(mContext.getString(R.string.type_product), ParsedResultType.PRODUCT.toString(),
							"1", types);
					insertTpye(mContext.getString(R.string.type_book), ParsedResultType.ISBN.toString(),
							"1", types);
					insertTpye(mContext.getString(R.string.type_url), ParsedResultType.URI.toString(), "1",
							types);
					insertTpye(mContext.getString(R.string.note), ParsedResultType.TEXT.toString(),
							"1", types);
					insertTpye(mContext.getString(R.string.type_contact),
							ParsedResultType.ADDRESSBOOK.toString(), "1", types);
					insertTpye(mContext.getString(R.string.type_train), ParsedResultType.TRAIN.toString(),
							"1", types);
					insertTpye(mContext.getString(R.string.type_bill), ParsedResultType.Bill.toString(),
							"1", types);
					insertTpye(mContext.getString(R.string.detail_wifi), ParsedResultType.WIFI.toString(),
							"1", types);
					insertTpye(mContext.getString(R.string.type_sms), ParsedResultType.SMS.toString(),
							"1", types);
					insertTpye("Email", ParsedResultType.EMAIL_ADDRESS.toString(), "1",
							types);
				}
				
			} catch (Exception e) {
			} finally {
				close(c, db);
			}
			return types;
		}
	}

	/**
	 * Changes only the isshow flag, matched by entype, and leaves displaytype alone.
	 */
	public void updateTypeInfo(TypeInfo info) {
		synchronized (key) {
			if (info == null)
				return;
			SQLiteDatabase db = null;
			try {
				db = mDbOpenHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("isshow", info.isShowString);
				db.update("history_type", values,
						"entype=?", new String[] { String.valueOf(info.entypeString) });
			} catch (Exception e) {
			} finally {
				close(null, db);
			}
		}
	}

	/**
	 * No catch here, so a database failure reaches the caller; inside getTypeArrayList it is
	 * absorbed by that method's catch.
	 */
	public void clearTypeHistory() {
		synchronized (key) {
			SQLiteDatabase db = null;
			try {
				db = mDbOpenHelper.getWritableDatabase();
				db.delete("history_type", null, null);
			} finally {
				close(null, db);
			}
		}
	}

	/**
	 * Always inserts the row when displaytype and isshow are non-empty. It adds to types and
	 * returns the object only when isshow is "1"; otherwise it returns null.
	 */
	private TypeInfo insertTpye(String displaytype, String entype, String isshow,
			ArrayList<TypeInfo> types) {
		synchronized (key) {
			if (TextUtils.isEmpty(displaytype) || TextUtils.isEmpty(isshow))
				return null;
			SQLiteDatabase db = null;
			TypeInfo info = null;
			try {
				db = mDbOpenHelper.getWritableDatabase();
				if (types != null && "1".equals(isshow)) {
					info = new TypeInfo();
					info.displaytypeString = displaytype;
					info.entypeString = entype;
					info.isShowString = isshow;
					types.add(info);
				}
				ContentValues values = new ContentValues();
				values.put("displaytype", displaytype);
				values.put("entype", entype);
				values.put("isshow", isshow);
				db.insert("history_type", null, values);
			} catch (Exception e) {
			} finally {
				close(null, db);
			}
			return info;
		}
	}
	
	/**
	 * The bundled database is copied once, in 1024-byte chunks, into cache/fromdb, and later calls
	 * reuse that file. The copy runs outside the lock, and its IOException reaches the caller. It
	 * returns null for an empty table and each row's name, start and end as FromInfo objects
	 * otherwise.
	 */
	public ArrayList<FromInfo> getNativeFromDb() throws IOException {
		String filePath = mContext.getCacheDir().toString() + "/fromdb";
		Debugs.e("star", mContext.getCacheDir().toString());
		File file = new File(filePath);
		if (!file.exists()) {
			InputStream is = mContext.getResources().openRawResource(R.raw.from);
			FileOutputStream fos = new FileOutputStream(filePath);
			byte buffer[] = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			fos.close();
			is.close();
		}
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(filePath, null);
		synchronized (key) {
			ArrayList<FromInfo> codeArr = null;
			Cursor c = null;
			try {
				c = db.query(FromData.TB_NATIVE_TABLENAME, null, null, null,
						null, null, null);
				if (c == null || c.getCount() == 0) {
					return null;
				}

				codeArr = new ArrayList<FromInfo>();
				while (c.moveToNext()) {
					FromInfo fromInfo = new FromInfo();
					fromInfo.nameString = c.getString(c
							.getColumnIndexOrThrow(FromData.TB_NATIVE_NAME));
					fromInfo.start = c.getInt(c
							.getColumnIndexOrThrow(FromData.TB_NATIVE_START));
					fromInfo.end = c.getInt(c
							.getColumnIndexOrThrow(FromData.TB_NATIVE_END));
					codeArr.add(fromInfo);
				}
			} catch (Exception e) {
			} finally {
				close(c, db);
			}
			return codeArr;
		}
	}

	/**
	 * Closes the cursor before its database; either may be null.
	 */
	private void close(Cursor c, SQLiteDatabase db) {
		if (c != null)
			c.close();
		if (db != null)
			db.close();
	}

}
