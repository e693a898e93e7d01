/*
 * Serves as the device's contacts provider for tests: install registers one provider under the
 * contacts authority and fills an in-memory table with phone rows. Queries read that table, and
 * writes through the provider do nothing.
 */
package com.evtavik.paybox;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

/** The device's phone book: a contacts provider holding phone rows, queried as the platform's is. */
public class PhoneBook extends ContentProvider {

	/**
	 * An in-memory database, created in onCreate, so each install starts with an empty phone book.
	 */
	private SQLiteDatabase db;

	/** Registers the provider with the given "name=number" entries. */
	public static void install(String... entries) {
		// Setting the provider up runs onCreate, so db exists before the rows below are inserted.
		PhoneBook book = Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
		for (int i = 0; i < entries.length; i++) {
			// Each entry must hold "=": e[0] is the name and e[1] the number, so
			// "Mom=010-2222-3333" gives the name "Mom".
			String[] e = entries[i].split("=");
			ContentValues v = new ContentValues();
			// Entry i gets id i + 1 for both the row and the contact, so the third entry is 3.
			v.put(Phone._ID, i + 1);
			v.put(Phone.CONTACT_ID, i + 1);
			v.put(Phone.DISPLAY_NAME, e[0]);
			v.put(Phone.NUMBER, e[1]);
			v.put(Phone.TYPE, Phone.TYPE_MOBILE);
			book.db.insert("phone", null, v);
		}
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table phone (" + Phone._ID + " integer, " + Phone.CONTACT_ID + " integer, "
				+ Phone.DISPLAY_NAME + " text, " + Phone.NUMBER + " text, " + Phone.TYPE + " integer, "
				+ Phone.SYNC4 + " text)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// The uri is ignored: every query reads the one phone table.
		return db.query("phone", projection, selection, args, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
