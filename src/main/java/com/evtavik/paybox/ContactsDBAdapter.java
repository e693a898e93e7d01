/*
 * Keeps an app-owned SQLite table of name, number and nation code entries, separate from the
 * system contacts. A caller must call open() before any query or write, because every method uses
 * the handle it sets, and should call close() afterwards. On a version upgrade the table is
 * dropped and recreated, so stored rows are lost.
 */
package com.evtavik.paybox;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ContactsDBAdapter {

	private DatabaseHelper mDbHelper;
	/**
	 * Set only by open(); until then every query method fails on a null handle.
	 */
	private SQLiteDatabase mDb;
	private Context context;
	
	private static final String DATABASE_NAME = "obx_contacts.db";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE = "obx_contacts";

	/**
	 * name and number are NOT NULL, so inserting a null for either makes insert fail and return
	 * -1.
	 */
	private static final String DATABASE_TABLE_CREATE = "CREATE TABLE " + DATABASE_TABLE + " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "name TEXT NOT NULL, "
			+ " number TEXT NOT NULL, "
			+ " p_nation_code TEXT);";

	private static final String DATABASE_TABLE_DROP = "DROP TABLE IF EXISTS " + DATABASE_TABLE;

	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			// The constructor's name, factory and version arguments are ignored; the constants are
			// always used.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading discards every stored entry before recreating the empty table.
			db.execSQL(DATABASE_TABLE_DROP);
			onCreate(db);
		}
	}
	
	public ContactsDBAdapter(Context context) {
		this.context = context;
		mDbHelper = new DatabaseHelper(this.context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * getWritableDatabase creates the file and runs onCreate on first use; returning this allows
	 * chaining such as new ContactsDBAdapter(ctx).open().
	 */
	public ContactsDBAdapter open() throws SQLException {
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	
	public void close() {
		mDb.close();
	}
	
	public long insertEntry(String name, String number, String p_nation_code) {
		
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("number", number);
		values.put("p_nation_code", p_nation_code);
		
		// Returns the new row id, or -1 if the insert failed.
		return mDb.insert(DATABASE_TABLE, null, values);
	}
	
	public boolean deleteEntry(String id) {
		
		// True only when at least one row with that id was removed.
		return mDb.delete(DATABASE_TABLE,  "id = ?", new String[]{id.toString()}) > 0;
	}
	
	public int countEntry() {
		Cursor cursor = mDb.query(DATABASE_TABLE, new String[] {"COUNT(*)"},  null,  null,  null,  null, null);
		
		if(cursor == null) {
			return 0;
		}
		
		int ret = 0;
		
		if(cursor.moveToFirst()) {
			ret = cursor.getInt(0);
		}
		cursor.close();
		
		return ret;
	}
	
	/**
	 * The returned cursor is already on its first row, with columns id, name, number and
	 * p_nation_code ordered by name; the caller must close it.
	 */
	public Cursor getAllEntries() {
		Cursor cursor = mDb.query(
				DATABASE_TABLE, 
				new String[]{"id", "name", "number", "p_nation_code"}, 
				null, 
				null, 
				null, 
				null, 
				"name asc"
				);
		if(cursor != null){
			cursor.moveToFirst();
		}
		return cursor;
	}
	
	/**
	 * Returns null if the query throws, an empty string when no row has this exact number, and
	 * otherwise the name from the first match.
	 */
	public String getContactsName(String number){
		Cursor cursor = null;

		try {
			cursor = mDb.query(DATABASE_TABLE, new String[] {"name"}, "number = ?", new String[] {String.valueOf(number)}, null, null, null);
			
			if(cursor == null) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
			
		String name = "";
		
		if(cursor.moveToFirst()) {
			name = cursor.getString(0);
		}
		
		cursor.close();
		
		return name;
	}
	
	// alldelete
	public void deleteAllEntry() {
		// Removes every row but keeps the table; with AUTOINCREMENT, SQLite does not reuse old ids
		// after this.
		mDb.delete(DATABASE_TABLE, null, null);
	}
}
