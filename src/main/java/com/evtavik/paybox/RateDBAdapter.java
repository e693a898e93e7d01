/*
 * Stores per-nation rate rows in a local SQLite table and reads them back as Rate objects. A
 * caller builds the adapter, calls open to get the writable database through the nested
 * SQLiteOpenHelper, runs inserts or queries, then calls close. Every data method uses the mDb
 * handle that open sets, so calling any of them before open throws a NullPointerException. All
 * five columns are TEXT, so codes, amounts and minutes travel as strings both ways. Each of the
 * three list queries maps its cursor rows into Rate in the same column order.
 */
package com.evtavik.paybox;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class RateDBAdapter {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "obx_rate.db";
	private static final String DATABASE_TABLE = "obx_rate";
	private static final String DATABASE_TABLE_DROP = "DROP TABLE IF EXISTS " + DATABASE_TABLE;
	/**
	 * No primary key or unique constraint is declared, so inserting the same nation_code twice
	 * keeps both rows.
	 */
	private static final String DATABASE_TABLE_CREATE =
	"CREATE TABLE " + DATABASE_TABLE + " (" +
	"nation_code TEXT, " +
	"nation_name TEXT, " +	
	"mobile_amt TEXT, " +
	"flag_code TEXT, " +
	"min_use TEXT" +
	");";
	
	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;
	private Context context;
	
	/**
	 * Hands the class constants for file name and version to SQLiteOpenHelper. onCreate builds the
	 * table on first open. onUpgrade runs when the stored version is lower than DATABASE_VERSION.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name,	SQLiteDatabase.CursorFactory factory, int version) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade discards every stored row and rebuilds the table empty; nothing is
			// carried over.
			db.execSQL(DATABASE_TABLE_DROP);
			onCreate(db);
		}
	}
	
	public RateDBAdapter(Context context) {
		this.context	= context;
		mDbHelper = new DatabaseHelper(this.context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * getWritableDatabase creates or upgrades the file and table as needed before handing back the
	 * handle. Returning this lets a caller chain new RateDBAdapter(ctx).open().
	 */
	public RateDBAdapter open() throws SQLException {
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	/**
	 * Closes only the handle obtained in open; calling close before open throws
	 * NullPointerException because mDb is still null.
	 */
	public void close() {
		mDb.close();
	}
	
	/**
	 * Trims each of the five fields before storing, so " 82 " is stored as "82". A null field
	 * makes trim throw, and the generic catch logs it before false is returned. An SQLException
	 * yields false with nothing logged. True is returned once insert returns, whatever row id it
	 * gives.
	 */
	public boolean insertNation(Rate rate) {
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("nation_code", rate.getNation_code().trim());
			contentValues.put("nation_name", rate.getNation_name().trim());	
			contentValues.put("mobile_amt", rate.getMobile_amt().trim());
			contentValues.put("flag_code", rate.getFlag_code().trim());
			contentValues.put("min_use", rate.getMin_use().trim());
			mDb.insert(DATABASE_TABLE, null, contentValues);
			return true;
		} catch (SQLException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Dropping and recreating the table empties it in one step and restores the column layout from
	 * DATABASE_TABLE_CREATE.
	 */
	public void initNation() {
		mDb.execSQL(DATABASE_TABLE_DROP);
		mDb.execSQL(DATABASE_TABLE_CREATE);
	}
	
	/**
	 * Selects COUNT(*) as the only column, so the first value of the first row is the row total. A
	 * null cursor or a cursor with no row leaves the result at 0.
	 */
	public int countEntry() {
		int rowCount = 0;
		Cursor cursor = mDb.query(DATABASE_TABLE, new String[] { "COUNT(*)" }, null, null, null, null, null);
		if (cursor == null) {
			return rowCount;
		}
		if (cursor.moveToFirst()) {
			rowCount = cursor.getInt(0);
		}
		cursor.close();
		return rowCount;
	}	
	
	/**
	 * Returns only rows whose nation_code is one of the 26 listed values, ordered by rank rather
	 * than by name or code. Returns null if the query throws or gives no cursor, and an empty list
	 * when none of the listed codes is stored.
	 */
	public ArrayList<Rate> getMajorEntries() {
		ArrayList<Rate> rateList = new ArrayList<Rate>();
		Cursor cursor = null;
		try {
			// The CASE in the ORDER BY turns each code into a number, so a row with '86' gets 4
			// and sorts after '67' (3) and before '233' (5). The IN list and the CASE list must
			// hold the same codes. A code added only to the CASE is filtered out; one added only
			// to the IN list falls to the else rank and sorts last.
			cursor = mDb.query(DATABASE_TABLE
								, new String[] { "nation_code", "nation_name", "mobile_amt", "flag_code", "min_use" }
								, "nation_code in ('82'"  // \uB300\uD55C\uBBFC\uAD6D	   0
                                                + ", '880' " // \uBC29\uAE00\uB77C\uB370\uC2DC  1
                                                + ", '67'"  // \uC2E4\uB9AC\uACE4\uC2A4\uD0C0    2
                                                + ", '86'"  // \uC911\uAD6D	   3 
                                                + ", '233'" // \uAC00\uB098    4
                                                + ", '852'" // \uC911\uAD6D\uD64D\uCF69  5
                                                + ", '91'"  // \uC778\uB3C4    6
                                                + ", '62'"  // \uC778\uB3C4\uB124\uC2DC\uC544	   7
                                                + ", '73'"  // \uCE74\uC790\uD750\uC2A4\uD0C4    8
                                                + ", '996'" // \uD0A4\uB974\uAE30\uC2A4\uC624\uBC84\uB450 9
                                                + ", '856'" // \uB77C\uC624\uC2A4     10
                                                + ", '976'" // \uBABD\uACE8	 11
                                                + ", '95'" // \uBBF8\uC580\uB9C8    12
                                                + ", '977'" // \uB124\uD314  13
                                                + ", '234'" // \uB098\uC774\uC9C0\uB9AC\uC544    14
                                                + ", '92'"   // \uD30C\uD0A4\uC2A4\uD0C4   15 
                                                + ", '63'"   // \uD544\uB9AC\uD540   16
                                                + ", '7'"    // \uB7EC\uC2DC\uC544(\uB7EC\uC2DC\uC544\uC5F0\uBC29)     17
                                                + ", '94'"   // \uC2A4\uB9AC\uB791\uCE74	 18
                                                + ", '886'"  // \uB300\uB9CC		19
                                                + ", '992'"  // \uD0C0\uC9C0\uD0A4\uC2A4\uD0C4     20
                                                + ", '66'"   // \uD0DC\uAD6D   21
                                                + ", '993'"  // \uD22C\uB974\uD06C\uBA54\uB2C8\uC2A4\uD0C4    22
                                                + ", '1'"     // \uBBF8\uAD6D   23
                                                + ", '998'"  // \uC6B0\uC988\uBCA0\uD0A4\uC2A4\uD0C4   24 
                                                + ", '84'"   // \uBCA0\uD2B8\uB0A8  25
                                        	+ ")"
								, null, null, null,
								"(case when nation_code = '82' then 1 " // \uB300\uD55C\uBBFC\uAD6D
                        			+ " when nation_code = '880' then 2 " // \uBC29\uAE00\uB77C\uB370\uC2DC
                        			+ " when nation_code = '67' then 3" // \uC2E4\uB9AC\uACE4\uC2A4\uD0C0
                        			+ " when nation_code = '86' then 4" // \uC911\uAD6D
                        			+ " when nation_code = '233' then 5" // \uAC00\uB098
                        			+ " when nation_code = '852' then 6" // \uC911\uAD6D\uD64D\uCF69
                        			+ " when nation_code = '91' then 7" // \uC778\uB3C4
                        			+ " when nation_code = '62' then 8" // \uC778\uB3C4\uB124\uC2DC\uC544
                                        + " when nation_code = '73' then 9" // \uCE74\uC790\uD750\uC2A4\uD0C4
                                        + " when nation_code = '996' then 10" // \uD0A4\uB974\uAE30\uC2A4\uC624\uBC84\uB450
                                        + " when nation_code = '856' then 11" // \uB77C\uC624\uC2A4
                                        + " when nation_code = '976' then 12 " // \uBABD\uACE8
                                        + " when nation_code = '95' then 13 " // \uBBF8\uC580\uB9C8
                                        + " when nation_code = '977' then 14 " // \uB124\uD314
                                        + " when nation_code = '234' then 15" // \uB098\uC774\uC9C0\uB9AC\uC544
                                        + " when nation_code = '92' then 16" // \uD30C\uD0A4\uC2A4\uD0C4
                                        + " when nation_code = '63' then 17" // \uD544\uB9AC\uD540
                                        + " when nation_code = '7' then 18" // \uB7EC\uC2DC\uC544(\uB7EC\uC2DC\uC544\uC5F0\uBC29)
                                        + " when nation_code = '94' then 19" // \uC2A4\uB9AC\uB791\uCE74
                                        + " when nation_code = '886' then 20" // \uB300\uB9CC
                                        + " when nation_code = '992' then 21" // \uD0C0\uC9C0\uD0A4\uC2A4\uD0C4
                                        + " when nation_code = '66' then 22" // \uD0DC\uAD6D
                                        + " when nation_code = '993' then 23" // \uD22C\uB974\uD06C\uBA54\uB2C8\uC2A4\uD0C4
                                        + " when nation_code = '1' then 24" // \uBBF8\uAD6D
                                        + " when nation_code = '998' then 25" // \uC6B0\uC988\uBCA0\uD0A4\uC2A4\uD0C4
                                        + " when nation_code = '84' then 27" // \uBCA0\uD2B8\uB0A8
                                        + " else 28 end)"
								);
		} catch (Exception e) {
			return null;
		}

		if (cursor == null) {
			return null;
		}

		// moveToFirst returns false for an empty result, leaving the list empty. Otherwise each
		// row becomes one Rate, added in cursor order, which here is rank order.
		if (cursor.moveToFirst()) {
			while (cursor.isAfterLast() == false) {
				Rate rate = new Rate(cursor.getString(0), cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4));
				rateList.add(rate);
				cursor.moveToNext();
			}
		}

		cursor.close();
		return rateList;
	}
	
	/**
	 * Lists every row whose flag_code is not an empty string, sorted by nation_name ascending. A
	 * NULL flag_code also fails the <> test under SQL comparison rules, so such rows are left out
	 * too. Null and empty results follow the same rules as getMajorEntries.
	 */
	public ArrayList<Rate> getAllEntries() {
		ArrayList<Rate> rateList = new ArrayList<Rate>();
		Cursor cursor = null;
		try {
			cursor = mDb.query(DATABASE_TABLE
								, new String[] { "nation_code", "nation_name", "mobile_amt", "flag_code", "min_use" }
								, "flag_code <> ''"
								, null, null, null,
								"nation_name asc"
								);
		} catch (Exception e) {
			return null;
		}

		if (cursor == null) {
			return null;
		}

		if (cursor.moveToFirst()) {
			while (cursor.isAfterLast() == false) {
				Rate rate = new Rate(cursor.getString(0), cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4));
				rateList.add(rate);
				cursor.moveToNext();
			}
		}

		cursor.close();
		return rateList;		
	}	
	
	/**
	 * Matches any nation_name containing the argument, which is bound as a parameter rather than
	 * pasted into the SQL. An empty argument gives "%%", which matches every non-null name. A null
	 * argument is concatenated as the text "null". Percent and underscore in the argument act as
	 * LIKE wildcards. Unlike getAllEntries, rows with an empty flag_code are included.
	 */
	public ArrayList<Rate> getSearchEntries(String nation_name) {
		ArrayList<Rate> rateList = new ArrayList<Rate>();
		Cursor cursor = null;
		try {
			cursor = mDb.query(DATABASE_TABLE
								, new String[] { "nation_code", "nation_name", "mobile_amt", "flag_code", "min_use" }
								, "nation_name like ?"
								, new String[] { "%" + nation_name + "%" }, null, null,
								"nation_name asc"
								);
		} catch (Exception e) {
			return null;
		}

		if (cursor == null) {
			return null;
		}

		if (cursor.moveToFirst()) {
			while (cursor.isAfterLast() == false) {
				Rate rate = new Rate(cursor.getString(0), cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4));
				rateList.add(rate);
				cursor.moveToNext();
			}
		}

		cursor.close();
		return rateList;		
	}
	
}
