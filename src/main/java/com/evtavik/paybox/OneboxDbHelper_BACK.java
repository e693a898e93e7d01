/*
 * Keeps the SQLite file onebox.db at version 1, with a single table onebox_rate holding an
 * autoincrement idx and the text columns NATION_CODE, NATION_NAME and MOBILE_AMT. SQLiteOpenHelper
 * calls onCreate the first time the file is opened, which builds the table. onUpgrade does
 * nothing, so raising DATABASE_VERSION leaves the schema as it is. Callers pass the SQLiteDatabase
 * into onDeleteTable and insertLocalNum themselves.
 */
package com.evtavik.paybox;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class OneboxDbHelper_BACK extends SQLiteOpenHelper {
	private static final String TAG = "OneboxDbHelper";
	
	private static int DATABASE_VERSION = 1;   
    private static String DATABASE_NAME = "onebox.db"; 
    
    private Context mContext = null;
    public OneboxDbHelper_BACK(Context context) {
    	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    	mContext = context;
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sqlCreate = "CREATE TABLE onebox_rate (  idx INTEGER not null primary key autoincrement,"
    							+ "NATION_CODE TEXT,"
    							+ "NATION_NAME TEXT,"
    			  				+ "MOBILE_AMT TEXT);" ;
		
		db.execSQL(sqlCreate);
	}

	/**
	 * Drops the table and then recreates it, leaving it empty with the same columns.
	 */
	public void onDeleteTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE onebox_rate");
		onCreate(db);
	}

	/**
	 * Adds one BeanRate, made with the no-argument constructor, per cursor row, walking from
	 * moveToFirst until moveToNext returns false; an empty table adds nothing.
	 */
	private void selectAllRatelist(SQLiteDatabase db, ArrayList<BeanRate> list) {
		String sqlQuery = "select * from onebox_rate";
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sqlQuery, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor.moveToFirst()) {
			do {
				BeanRate info =  new BeanRate();
				list.add(info);
			} while (cursor.moveToNext());
		}	
	}

	/**
	 * Returns true only when insert gives a row id other than -1; a SQLException or any other
	 * exception gives false.
	 */
	public boolean insertLocalNum(SQLiteDatabase db, BeanRate bean) {
		boolean ret = true;
		try {
			ContentValues value = new ContentValues(); 
			ret = db.insert("onebox_rate", null, value) != -1;
		} catch (SQLException e) {
			ret = false;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

}
