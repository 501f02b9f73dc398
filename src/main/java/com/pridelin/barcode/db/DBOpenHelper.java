/*
 * Defines the SQLite schema for the app's database and the table and column names other classes
 * use to query it. The framework calls onCreate when the database file is new, which builds four
 * tables: history, an addition table of colors, logo, title and similar settings, a table of
 * custom picture names, and a type table. onUpgrade migrates older files from stored versions 5, 6
 * and 7 up to version 8 by dropping, creating or altering tables.
 */
package com.pridelin.barcode.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	static final String DBNAME = "BARCODE";
	/**
	 * Raising this number makes the framework call onUpgrade with the stored version as
	 * oldVersion, so each bump needs a matching case there.
	 */
	static final int VERSION = 8;
	static final String TB_HISTORY = "history";
	static final String TB_TYPE = "history_type";
	public static final String ID = "id";
	public static final String DISPLAY_NAME = "displayname";
	public static final String BARCODE = "barcode";
	public static final String ORG_BARCODE = "org_barcode";
	public static final String TYPE = "type";
	public static final String FORMAT = "format";
	public static final String SUPPORT = "support";
	static final String TIME = "time";
	public static final String FAVORITE = "favorite";
	public static final String OHTER_NAME = "othername";
	public static final String FROM = "productfrom";
	static final String MY_COUNT = "count";
	static final String MY_PRICE = "myprice";
	static final String PRICE = "price";
	static final String ADDTION_ID = "addtionid";
	static final String PRODUCT_TIME = "producttime";

	static final String TB_TYPE_DISPLAYNAME = "displaytype";
	public static final String TB_TYPE_ENNAME = "entype";
	public static final String TB_TYPE_SHOW = "isshow";
    //addition table

    static final String TB_ADDTON = "addtiontb";
    static final String TB_ADDTION_BKCOLOR = "backcolor";
    static final String TB_ADDTION_FORCOLOR = "forcolor";
    static final String TB_ADDTION_CUSTOMLOGO = "customlogo";
    static final String TB_ADDTION_PTCOLOR = "ptcolor";
    static final String TB_ADDTION_JBCOLOR = "jbcolor";
    static final String TB_ADDTION_PROGRESS = "progress";
    static final String TB_ADDTION_JBTYPE = "jbtype";
    static final String TB_ADDTION_LOGONAME = "logoname";
    static final String TB_ADDTION_TITLE = "title";
    //custom picture table
    static final String TB_CUSTOMPIC="customtb";
    static final String TB_CUSTOMPIC_ITEM = "picname";
	Context mContext;

	public DBOpenHelper(Context context) {
		// Opening is lazy: onCreate or onUpgrade run on the first getWritableDatabase or
		// getReadableDatabase call, not here.
		super(context, DBNAME, null, VERSION);
		mContext=context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Relies on the statement strings declared below; instance field initializers run before
		// the constructor body, so they are already set when the framework calls onCreate.
		db.execSQL(CREATE_NEW_HISTORY);
		db.execSQL(CREATE_NEW_ADDITON);
		db.execSQL(CREATE_NEW_CUSTOM);
		// create type table
		final String sql_type = "CREATE TABLE IF NOT EXISTS " + TB_TYPE + "(" + ID + " integer primary key autoincrement," + TB_TYPE_DISPLAYNAME + " TEXT, " + TB_TYPE_ENNAME + " TEXT, " + TB_TYPE_SHOW + " TEXT)";
		db.execSQL(sql_type);
	}

	private String CREATE_TEMP_HISTORY = "alter table history rename to _temp_history";

	/**
	 * The last two columns are the ones onUpgrade appends with ALTER TABLE for older files, so a
	 * new column has to be added both here and in the upgrade steps.
	 */
	private String CREATE_NEW_HISTORY = "CREATE TABLE IF NOT EXISTS " + TB_HISTORY + " (id integer primary key autoincrement,"

			+ DISPLAY_NAME + " TEXT, " + BARCODE + " TEXT, " + ORG_BARCODE + " TEXT, " + TYPE + " TEXT, " + FORMAT + " TEXT, " + SUPPORT + " TEXT, " + PRICE + " TEXT, " + MY_PRICE + " TEXT, " + MY_COUNT + " INTEGER, " + TIME + " INTEGER, " + FAVORITE + " TEXT, " + OHTER_NAME + " TEXT, " + FROM + " TEXT, " + ADDTION_ID + " TEXT, " + PRODUCT_TIME + " INTEGER )";

	private String INSERT_HISTORY_DATA = "insert into history select *,'' from _temp_history";
	private String DROP_HISTORY_DATA = "drop table _temp_history";
	private String CREATE_TEMP_ADDITON = "alter table addtiontb rename to _temp_addition";

	/**
	 * The color, progress and jbtype columns in the middle are the ones case 7 appends to existing
	 * tables, so this list and that case must stay in step.
	 */
	private String CREATE_NEW_ADDITON = "CREATE TABLE IF NOT EXISTS " + TB_ADDTON + "(id integer primary key autoincrement," + TB_ADDTION_BKCOLOR + " INTEGER, " +
			TB_ADDTION_FORCOLOR + " INTEGER, "+
			TB_ADDTION_CUSTOMLOGO + " TEXT, "+TB_ADDTION_PTCOLOR+" INTEGER,"+
			TB_ADDTION_JBCOLOR + " INTEGER," +
			TB_ADDTION_PROGRESS + " TEXT,"+
			TB_ADDTION_JBTYPE + " INTEGER,"+
			TB_ADDTION_LOGONAME + " TEXT, " + TB_ADDTION_TITLE + " TEXT)";

	private String INSERT_ADDITION_DATA = "insert into addtiontb select *,'','','','' from _temp_addition";
	private String DROP_ADDITION_DATA = "drop table _temp_addition";

    private String CREATE_NEW_CUSTOM = "CREATE TABLE IF NOT EXISTS " + TB_CUSTOMPIC + "(id integer primary key autoincrement,"+TB_CUSTOMPIC_ITEM+" TEXT )";

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < newVersion) {
			// Cases do not fall through, so each one must bring its version up to the full current
			// schema by itself; any stored version other than 5, 6 or 7 is left unchanged.
			switch (oldVersion) {
			case 5:
				// Version 5 files lose every history row: the table is dropped and onCreate
				// rebuilds it, while the IF NOT EXISTS clauses leave the other existing tables as
				// they are.
				db.execSQL("DROP TABLE IF EXISTS " + TB_HISTORY);
				onCreate(db);
				break;
			case 6:
				// The addition table is created here with its full column list, so a version 6
				// file does not need the column additions that case 7 makes.
				db.execSQL(CREATE_NEW_ADDITON);
				db.execSQL(CREATE_NEW_CUSTOM);
                db.execSQL("ALTER TABLE " + TB_HISTORY + " ADD COLUMN " + ADDTION_ID + " TEXT");
				db.execSQL("ALTER TABLE " + TB_HISTORY + " ADD COLUMN " + PRODUCT_TIME + " INTEGER");
				break;
			case 7:
				// Version 7 already has the addition table, so only its missing columns are
				// appended; existing rows get NULL in each new column.
				db.execSQL(CREATE_NEW_CUSTOM);
				db.execSQL("ALTER TABLE " + TB_HISTORY + " ADD COLUMN " + PRODUCT_TIME + " INTEGER");
				db.execSQL("ALTER TABLE " + TB_ADDTON + " ADD COLUMN " + TB_ADDTION_PTCOLOR + " INTEGER");
				db.execSQL("ALTER TABLE " + TB_ADDTON + " ADD COLUMN " + TB_ADDTION_JBCOLOR + " INTEGER");
				db.execSQL("ALTER TABLE " + TB_ADDTON + " ADD COLUMN " + TB_ADDTION_PROGRESS + " TEXT");
				db.execSQL("ALTER TABLE " + TB_ADDTON + " ADD COLUMN " + TB_ADDTION_JBTYPE + " INTEGER");
				break;
			default:
				break;
			}
		}
	}
}
