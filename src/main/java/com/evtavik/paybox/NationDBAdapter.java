/*
 * Wraps a local SQLite table of countries, keyed by nation_code, with insert, reset, count and
 * lookup queries. Callers must call open() before any query, because every method uses the handle
 * it sets, and call close() afterwards; NationListActivity does this around getAllEntries. The
 * inner helper creates the table on first use. When the stored schema version is lower than
 * DATABASE_VERSION, it drops and recreates the table, discarding all rows. getNationFlag maps a
 * phone number to a nation_code by finding the longest leading digits that equal some
 * p_nation_code.
 */
package com.evtavik.paybox;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class NationDBAdapter {

	private static final String DATABASE_NAME  = "obx_nation.db";
	private static final String DATABASE_TABLE = "obx_nation";

	private static final String TAG = "NationDBAdapter";

	/**
	 * Raising this number makes onUpgrade drop the table on the next open, so existing rows are
	 * lost and must be inserted again.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_TABLE_CREATE =
		"CREATE TABLE " + DATABASE_TABLE + " (" + 
			"nation_code TEXT PRIMARY KEY, " +
			"nation_name TEXT, " +
			"gmin TEXT, " +
			"p_nation_code TEXT, " +
			"main_nation_flag TEXT" + 
		");";

	private static final String DATABASE_TABLE_DROP =
		"DROP TABLE IF EXISTS " + DATABASE_TABLE;

	private Context context = null;
   private DatabaseHelper mDbHelper;
   private SQLiteDatabase mDb;

	public NationDBAdapter(Context c) {
		context = c;
		mDbHelper = new DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Returns this so construction and opening can be chained; getWritableDatabase may create or
	 * upgrade the file during this call.
	 */
	public NationDBAdapter open() throws SQLException {
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
		
	public void close() {
		mDb.close();
	}
	
	public SQLiteDatabase getmDB() {
		return mDb;
	}

   private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    		// The name, factory and version parameters are not used; the class constants are what
    		// reach the superclass.
    		super(context, DATABASE_NAME, null, DATABASE_VERSION);
   	}
		
   	@Override
   		public void onCreate(SQLiteDatabase db) {
   			db.execSQL(DATABASE_TABLE_CREATE);
   		}

   	@Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL(DATABASE_TABLE_DROP);
   			onCreate(db);
   	   }
   	}

	/**
	 * The result of insert is not checked, so true means the call was made rather than that a row
	 * was stored; SQLiteDatabase.insert returns -1, without throwing, on a constraint failure such
	 * as a repeated nation_code. False comes only from an exception.
	 */
	public boolean insertNation(String nation_code,	String nation_name,	String gmin, String p_nation_code, String main_nation_flag) {
   	try {   
         ContentValues initialValues = new ContentValues();
         initialValues.put("nation_code",        nation_code);			
         initialValues.put("nation_name",        nation_name);			
         initialValues.put("gmin",               gmin); 			
         initialValues.put("p_nation_code",      p_nation_code);			
         initialValues.put("main_nation_flag",   main_nation_flag);			
         mDb.insert(DATABASE_TABLE, null, initialValues);
         Log.e(TAG, ">>> nation_code      : ["+ nation_code  +"]");
         Log.e(TAG, ">>> nation_name      : ["+ nation_name  +"]");
			Log.e(TAG, ">>> gmin             : ["+ gmin         +"]");
			Log.e(TAG, ">>> p_nation_code    : ["+ p_nation_code+"]");
			Log.e(TAG, ">>> main_nation_flag : ["+ main_nation_flag     +"]");

   		return true;
   	} catch (SQLException e) {
   	} catch (Exception e){
          e.printStackTrace();
       }

   	return false;
   }

	/**
	 * Empties the table by dropping and recreating it, without touching the stored schema version.
	 */
	public void initNation() {
		mDb.execSQL(DATABASE_TABLE_DROP);
		mDb.execSQL(DATABASE_TABLE_CREATE);
   }

   public int countEntry() {
   	Cursor cursor = null;
   	int count = 0;

   	// A COUNT(*) projection yields one row with one integer column, which is 0 for an empty table.
   	cursor = mDb.query(DATABASE_TABLE, new String[] {"COUNT(*)"}, null, null, null, null, null);
   	if (cursor == null) {
          return 0;
   	}

   	if (cursor.moveToFirst()) {
   		count = cursor.getInt(0);
   	}

   	cursor.close();

   	return count;
   }

	/**
	 * Rows come back with main_nation_flag descending, then name ascending; the flag is TEXT, so
	 * it sorts as a string. Returns null, not an empty list, if the query throws or gives no
	 * cursor; an empty table gives an empty list.
	 */
	public ArrayList<Nation> getAllEntries() {
		ArrayList<Nation> nationList = new ArrayList<Nation>();
       Cursor cursor = null;

       try {
           cursor = mDb.query(
			   DATABASE_TABLE,
			   new String[] {
				   "nation_code",		
				   "nation_name",		
				   "gmin",				
				   "p_nation_code",		
				   "main_nation_flag"	
			   },
			   null, null, null, null,
			   "main_nation_flag desc, nation_name asc"
			);

       } catch (Exception e) {
           return null;
       }

       if (cursor == null) {
           return null;
       }

       if (cursor.moveToFirst()) {
           while (cursor.isAfterLast() == false) {
				Nation temp_nation = new Nation(
					cursor.getString(0),  
					cursor.getString(1),
					cursor.getString(2),
					cursor.getString(3),
					cursor.getString(4)
				);
				
				nationList.add(temp_nation);
	       		
				Log.e(TAG, ">>> nation_code      : ["+ cursor.getString(0) +"]");
				Log.e(TAG, ">>> nation_name      : ["+ cursor.getString(1) +"]");
				Log.e(TAG, ">>> gmin             : ["+ cursor.getString(2) +"]");
				Log.e(TAG, ">>> p_nation_code    : ["+ cursor.getString(3) +"]");
				Log.e(TAG, ">>> main_nation_flag : ["+ cursor.getString(4) +"]");
    			cursor.moveToNext();
   			}
   		}	
   		cursor.close();
		
		return nationList;		
	}
	
	public Nation getNationInfo(String nation_code) {
		Nation temp_nation = null;
       Cursor cursor = null;

       try {
           cursor = mDb.query(
			   DATABASE_TABLE,
			   new String[] {
			   	"nation_code",		
			   	"nation_name",		
			   	"gmin",				
			   	"p_nation_code",		
			   	"main_nation_flag"	
			   },
			   "nation_code = ?",
			   new String[] { nation_code },
			   null, null, null
			);

       } catch (Exception e) {
           return temp_nation;
       }

       if (cursor == null) {
           return null;
       }

       // If several rows matched, the last one would be kept, but nation_code is the primary key,
       // so at most one matches; no match returns null.
       if (cursor.moveToFirst()) {
           while (cursor.isAfterLast() == false) {
				temp_nation = new Nation(cursor.getString(0), 
										 cursor.getString(1),
										 cursor.getString(2),
										 cursor.getString(3),
										 cursor.getString(4)
										 );
				
	       		Log.e(TAG, ">>> nation_code      : ["+ cursor.getString(0) +"]");
	       		Log.e(TAG, ">>> nation_name      : ["+ cursor.getString(1) +"]");
				Log.e(TAG, ">>> gmin             : ["+ cursor.getString(2) +"]");
				Log.e(TAG, ">>> p_nation_code    : ["+ cursor.getString(3) +"]");
				Log.e(TAG, ">>> main_nation_flag : ["+ cursor.getString(4) +"]");
    			cursor.moveToNext();
   			}
   		}	
   		cursor.close();
		
		return temp_nation;		
	}
	
	public String getGmin(String nation_code) {
		String gmin = null;
        Cursor cursor = null;

        try {
            cursor = mDb.query(
			   DATABASE_TABLE,
			   new String[] {
			   	"gmin"	
			   },
			   "nation_code = ?",
			   new String[] { nation_code }, null, null, null
			);

        } catch (Exception e) {
            return gmin;
        }

        if (cursor == null) {
            return null;
        }

        // An unknown code yields an empty string, while a failed query yields null, so callers can
        // tell the two cases apart.
        if (cursor.moveToFirst()) {
            gmin = cursor.getString(0);
        } else {
        	gmin = "";
        }
    	cursor.close();
		
		return gmin;		
	}
	
	//-------------------------------------------------------------                                                              
  	//fnc : Get nation code by a buyer's hand phone number
	//-------------------------------------------------------------
	public String getNationFlag(String buyer_hp) {
		String nation_flag = "";
		OneboxLib obl = new OneboxLib(context);
		
		// Numbers accepted by OneboxLib.chkKorea return "82" without any query.
		if (obl.chkKorea(buyer_hp)) {
			return "82";
		}
		
		// Example: for "12345" the loop queries "12345", then "1234", down to "1", so the longest
		// prefix present in p_nation_code wins.
		int i = buyer_hp.length();
       Cursor cursor = null;

       // try ever shorter prefixes of the number until one matches a country dialing code
       for (; i>0; i--) {
       	try {
   			cursor = mDb.query(
				DATABASE_TABLE,
				new String[] {
					"nation_code"
				},
				"p_nation_code = ?",
				new String[] { buyer_hp.substring(0, i) },
				null, null, null
				);
	
   		} catch (Exception e) {
   			if (cursor != null) {
   				cursor.close();
   			}
   			
   			return null;
   		}
	
   		if (cursor == null) {
			return null;
		}
	
	   	// On a match the loop breaks with the cursor still open, and it is closed after the loop;
	   	// a number with no matching prefix returns the empty string.
	   	if (cursor.moveToFirst()) {
			nation_flag = cursor.getString(0);
			break;
		}
				
		cursor.close();
	}
	
	// After a no-match exit, this cursor was already closed in the loop's last pass.
	if (cursor != null) {
		cursor.close();
	}
	return nation_flag;
}
	
}
