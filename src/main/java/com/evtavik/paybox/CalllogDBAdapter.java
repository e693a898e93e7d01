/*
 * Keeps call-log entries in one SQLite table in its own database file and hands out cursors over
 * them. The constructor only builds the helper; open() must run before any query, insert or
 * delete, and close() afterwards, since every method uses the database from the latest open(). The
 * helper creates the table on first use and, on a version change, drops and recreates it, losing
 * all rows.
 */
package com.evtavik.paybox;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CalllogDBAdapter {
	private static final String DATABASE_NAME = "obx_calllog.db";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE = "obx_calllog";
	
	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;
	private Context context;

	/**
	 * nation_code is the only nullable column; the other text columns are declared NOT NULL.
	 */
	private static final String DATABASE_TABLE_CREATE = 
			"CREATE TABLE "+DATABASE_TABLE+" (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"name TEXT NOT NULL, " +
			" number TEXT NOT NULL, " +
			" full_number TEXT NOT NULL, " +
			" date TEXT NOT NULL, " +
			" nation_code TEXT);";

	private static final String DATABASE_TABLE_DROP = "DROP TABLE IF EXISTS "+DATABASE_TABLE+"";
	
	/**
	 * The name, factory and version arguments are ignored; DATABASE_NAME and DATABASE_VERSION are
	 * passed to the superclass instead.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper{
		public DatabaseHelper(Context context, String name,	SQLiteDatabase.CursorFactory factory, int version) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db){
			db.execSQL(DATABASE_TABLE_CREATE);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
			db.execSQL(DATABASE_TABLE_DROP);
			onCreate(db);
		}
	}
	public CalllogDBAdapter(Context context) {
		this.context = context;
		mDbHelper = new DatabaseHelper(this.context, DATABASE_NAME, null, DATABASE_VERSION);
		
	}
	
	public CalllogDBAdapter open() throws SQLException {
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	public void close(){
		mDb.close();
	}	
	
	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long insertEntry(String name, String number , String full_number , String date ,  String nation_code) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("name", name);
		initialValues.put("number", number);
		initialValues.put("full_number", full_number);
		initialValues.put("date", date);
		initialValues.put("nation_code", nation_code);
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}	
	
	/**
	 * True only when at least one row with that id was removed.
	 */
	public boolean deleteEntry(String rowId) {
		return mDb.delete(DATABASE_TABLE, "id = ?", new String[]{rowId.toString()}) > 0;
	}

	/**
	 * The single-row cursor holds the count in column 0 and is not moved, so callers must position
	 * it first.
	 */
	public Cursor countEntry(){
		return mDb.query(DATABASE_TABLE, new String[] {"COUNT(id)"}, null, null, null, null, null);
	}	
	
	/**
	 * Positioned on its only row; on an empty table that value is NULL.
	 */
	public Cursor minEntry(){
		Cursor cursor = mDb.query(DATABASE_TABLE, new String[] {"Min(id)"}, null, null, null, null, null);
		if(cursor!=null)
			cursor.moveToFirst();
		return cursor;
	}
	
	/**
	 * id DESC lists the newest entries first because ids autoincrement; the cursor comes back
	 * already on its first row.
	 */
	public Cursor getAllEntries() {
		Cursor cursor = mDb.query(DATABASE_TABLE, new String[] {"id", "name", "number", "full_number", "date", "nation_code"},
				null, null, null, null, "id DESC");
		
		if(cursor!=null)
			cursor.moveToFirst();
		return cursor;
	}	
	/**
	 * Removes all rows but keeps the table.
	 */
	public void deleteAllEntry(){
		mDb.delete(DATABASE_TABLE, null, null);
	}
}
