/*
 * Keeps received push messages in a local SQLite table keyed by their push sequence and gives
 * callers insert, delete, count and list access to it. Callers build the adapter, call open() to
 * get the writable database, run their queries and then close(). The helper creates the table on
 * first open and rebuilds it empty when the schema version rises. Returned cursors stay owned by
 * the caller.
 */
package com.evtavik.paybox;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PushDBAdapter {
	public  static final String TAG = "PushDBAdapter" ;
	private static final String DATABASE_NAME	 = "obx_push.db";
	private static final String DATABASE_TABLE = "obx_push" ;
	/**
	 * fcm_seq is the primary key, so a second insert with the same sequence fails. reg_date is
	 * filled by SQLite with local time when an insert leaves it out.
	 */
	private static final String DATABASE_TABLE_CREATE = "CREATE TABLE " + DATABASE_TABLE + " "
		+ "(fcm_seq TEXT PRIMARY KEY, "
		+ "data_title TEXT, "
		+ " data_msg TEXT, "
		+ " data_click_action TEXT, "
		+ " data_img_src TEXT, "
		+ " data_url_src TEXT, "
		+ " data_del_date DATE, "
		+ " reg_date DATE default (datetime('now', 'localtime')));" ;
	private static final String DATABASE_TABLE_DROP = "DROP TABLE IF EXISTS " + DATABASE_TABLE ;
	/**
	 * Raising this value makes the helper's onUpgrade drop and recreate the table on the next
	 * open.
	 */
	private static final int DATABASE_VERSION = 1 ;
	private DatabaseHelper mDbHelper	 ;
	private SQLiteDatabase mDb		 ;
	private Context 	   context		;

	/**
	 * Only the helper is built here; no database is opened until open() runs.
	 */
	public PushDBAdapter( Context context ) {
		this.context = context ;
		this.mDbHelper = new DatabaseHelper(this.context, DATABASE_NAME, null, DATABASE_VERSION) ;
	}
    //--------------------------------------------------------------------------------
    public PushDBAdapter open () throws SQLException {
	    // The first call creates the database file and runs onCreate; mDb stays null until this
	    // runs, so every other method needs open() first.
	    mDb = mDbHelper.getWritableDatabase() ;
	    return this ;
    }
    //--------------------------------------------------------------------------------
    public void close () {
	    mDb.close() ;
    }
    //--------------------------------------------------------------------------------
	public long insertEntry( BeanPush data) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("fcm_seq"			, data.getFcm_seq()			) ;
		initialValues.put("data_title"		, data.getData_title()		) ;
		initialValues.put("data_msg"		, data.getData_msg()		) ;
		initialValues.put("data_click_action", data.getData_click_action()) ;
		initialValues.put("data_img_src"	, data.getData_img_src()	) ;
		initialValues.put("data_url_src"	, data.getData_url_src()	) ;
		initialValues.put("data_del_date"	, data.getData_del_date()	) ;
		Log.e( TAG, ">>> FCM_SEQ [" + data.getFcm_seq() + "]" ) ;
		return mDb.insert( DATABASE_TABLE, null, initialValues) ;
	}
	//--------------------------------------------------------------------------------
	public boolean deleteEntry(String sSeq) {
		// Returns true when a row was removed; since fcm_seq is the primary key, at most one row
		// matches.
		return (mDb.delete( DATABASE_TABLE, "fcm_seq = ?", new String[] {sSeq} ) > 0) ;
	}
	//--------------------------------------------------------------------------------
	public Cursor countEntry() {
		// The cursor holds one row with one column, the row count; the caller moves to it and
		// closes it.
		return (mDb.query( DATABASE_TABLE,	new String[] {"COUNT(fcm_seq)"},null,null,null,null,null)) ;
	}
	//--------------------------------------------------------------------------------
	public Cursor getAllEntries() {
		Cursor mCursor = mDb.query( DATABASE_TABLE,
			new String[] {
				"fcm_seq"			,
				"data_title"		,
				"data_msg"			,
				"data_click_action"	,
				"data_img_src"		,
				"data_url_src"		,
				"data_del_date"		,
				"reg_date"			   },
			null,
			null,
			null,
			null,
			"reg_date" + " DESC" ) ;
		if (mCursor != null) mCursor.moveToFirst() ;
		return mCursor ;
	}

	public void deleteAllEntry() {
		// A null where clause removes every row.
		mDb.delete( DATABASE_TABLE, null, null) ;
	}

	private class DatabaseHelper extends SQLiteOpenHelper{

		/**
		 * The superclass always receives the class's own name and version constants; the name,
		 * factory and version parameters are not used.
		 */
		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
        @Override
		public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created.
            db.execSQL( DATABASE_TABLE_CREATE ) ;
		}
        /**
         * When the stored version is lower than DATABASE_VERSION, all stored pushes are discarded
         * rather than migrated.
         */
        @Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL( DATABASE_TABLE_DROP ) ;			//기존 테이블 삭제
			onCreate( db ) ;							//테이블 다시 생성
		}
	}
}
