/*
 * Wraps phone-number queries against the Android contacts provider, contact photo loading, and a
 * few string checks, all through the Context given to the constructor. Most lookups query the
 * Phone data URI by number or by data-row _ID, read the first row, close the cursor and return a
 * value, or null or 0 when nothing matches. getContactCursor, findContactsEntry and findContacts
 * instead return the open cursor, which the caller must close. getAllContactList builds its list
 * in two passes: rows whose SYNC4 column is null go first, then rows with SYNC4 set are added only
 * if their number is not already listed.
 */
package com.evtavik.paybox;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactLib {

	/**
	 * Every ContentResolver and resource lookup goes through this, so it must be set before any
	 * method is called.
	 */
	Context context;

	ContactLib(Context context) {
		this.context = context;
	}
	
	/**
	 * Columns come back in the order contact id, display name, number, type, sorted by display
	 * name ascending; a null from query is passed straight through.
	 */
	public synchronized Cursor getContactCursor() {
		String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.TYPE };

		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

		ContentResolver contentResolver = context.getContentResolver();

		Cursor contactCursor = contentResolver.query(uri, projection, null,
				null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
						+ " ASC");

		return contactCursor;
	} 

	/**
	 * Both passes read column 0 as the contact id, column 1 as the name and column 2 as the
	 * number, matching the projection order below.
	 */
	public synchronized List<Contact> getAllContactList(){
		List<Contact> contactList = new ArrayList<Contact>();

		String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.TYPE 
		};

		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		ContentResolver cr = context.getContentResolver();

		// 동기화 정보가 없는 번호만 조회
		String none = ContactsContract.CommonDataKinds.Phone.NUMBER + " is not null and " + ContactsContract.CommonDataKinds.Phone.NUMBER +  " !=' ' and " + 
				ContactsContract.CommonDataKinds.Phone.SYNC4 + " is null";

		// The selection drops rows whose number is null or exactly one space, and keeps only rows
		// whose SYNC4 column is null.
		Cursor cursor = cr.query(uri, projection, none, null, null);

		// moveToFirst returns false on an empty result, so the loop is skipped and the list stays
		// empty after this pass.
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				addContact(contactList, cursor.getLong(0), cursor.getString(1), cursor.getString(2));
				cursor.moveToNext();
			}
		}
		cursor.close();

		// 동기화된 번호는 목록에 없는 번호만 추가
		String google = ContactsContract.CommonDataKinds.Phone.NUMBER + " is not null and " + ContactsContract.CommonDataKinds.Phone.NUMBER +  " !=' ' and " + 
				ContactsContract.CommonDataKinds.Phone.SYNC4 + " is not null";
		Cursor cursor2 = cr.query(uri, projection, google, null, null);

		// pos survives the inner loop so that the check after the loop can tell whether a match
		// broke out early.
		int count = 0, pos;
		if(cursor2.moveToFirst()) {
			while (!cursor2.isAfterLast()) {
				if(cursor2.getString(2)!=null) {
					// With an empty list there is nothing to compare against, so the row is added
					// at once.
					if(contactList.size() == 0) {
						addContact(contactList, cursor2.getLong(0), cursor2.getString(1), cursor2.getString(2));
					} else {
						pos = 0; count = contactList.size();
						for(pos=0;pos<count;pos++) {
							// Numbers are compared as exact strings, so "010-1234-5678" and
							// "01012345678" count as different and both are kept.
							if(contactList.get(pos).getNumber().equals(cursor2.getString(2))) {
								break;
							}
						}
						// pos only reaches count when the loop ran to its end without a break,
						// meaning no listed number equalled this one.
						if(pos >= count) {
							addContact(contactList, cursor2.getLong(0), cursor2.getString(1), cursor2.getString(2));
						}
					}
				}
				cursor2.moveToNext();			
			}
		}
		cursor2.close();

		return contactList;
	}

	/**
	 * Takes the first row whose number equals the argument exactly and returns its display name
	 * with surrounding whitespace trimmed, or null when no row matches.
	 */
	public String getContactName(String digitNumber) {   
		String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};

		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

		String selection = ContactsContract.CommonDataKinds.Phone.NUMBER + "=?";

		ContentResolver contentResolver = context.getContentResolver();

		Cursor contactCursor = contentResolver.query(uri, projection, selection, new String[] { String.valueOf(digitNumber) }, null); 

		String name = null;

		if (contactCursor.moveToFirst()) {
			name = contactCursor.getString(0).trim();
		}

		contactCursor.close();

		return name;
	}

	/**
	 * Same exact-number lookup as getContactName, but the name is returned untrimmed and a null
	 * cursor also yields null.
	 */
	public String findName(String num) {

		String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
		};

		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, projection, ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
				new String[] { String.valueOf(num) }, null);
		if (cursor==null) {
			return null;
		} else {
			if (cursor.moveToFirst()) {
				String str = cursor.getString(0);
				cursor.close();
				return str;
			} else {
				cursor.close();
			}
		}

		return null;
	}
	
	/**
	 * Same columns as getContactCursor plus the data-row _ID as a fifth column; the caller must
	 * close the returned cursor.
	 */
	public Cursor findContactsEntry(String digitNumber) {
		String[] projection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone._ID };

		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

		String selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";

		ContentResolver contentResolver = context.getContentResolver();

		Cursor contactCursor = contentResolver.query(uri, projection, selection, new String[] { String.valueOf(digitNumber) }, null);

		return contactCursor;
	}
	
	/**
	 * Matches on the Phone data-row _ID, not on CONTACT_ID; a null argument is bound as the text
	 * "null" by String.valueOf and matches nothing.
	 */
	public Cursor findContacts(String id) {
		String[] projection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER };

		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

		ContentResolver cr = context.getContentResolver();

		Cursor cursor = cr.query(uri, projection, ContactsContract.CommonDataKinds.Phone._ID + " = ?",
					new String[] { String.valueOf(id) }, null);

		return cursor;
	}
	
	/**
	 * The argument is treated as a Phone data-row _ID, and the NUMBER of the first matching row is
	 * returned, or null.
	 */
	public String findNumber(String num) {

		String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Phone.NUMBER
		};

		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, projection, ContactsContract.CommonDataKinds.Phone._ID + " = ?",
				new String[] { String.valueOf(num) }, null);
		if (cursor==null) {
			return null;
		} else {
			if (cursor.moveToFirst()) {
				String str = cursor.getString(0);
				cursor.close();
				return str;
			} else {
				cursor.close();
			}
		}

		return null;
	}
	
	// 전화번호로 연락처 ID를 찾는다. 없으면 0
	public long findContactId(String num) {
		// 0 serves as the "not found" value, which getPhoto and its variants also treat as "no
		// contact".
		long contact_id = 0;

		// Null or empty input returns 0 without querying the provider.
		if (num != null && !num.equals("")) {
			String[] projection = new String[] {
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID
			};

			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			ContentResolver cr = context.getContentResolver();
			Cursor cursor = cr.query(uri, projection, ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
					new String[] { num }, null);
			if (cursor == null) {
				return 0;
			} else {
				if (cursor.moveToFirst()) {
					contact_id = cursor.getLong(0);
					cursor.close();
					return contact_id;
				} else {
					cursor.close();
				}
			}
		}

		return 0;
	}

	// 연락처 사진, 없으면 기본 사진
	public Bitmap getPhoto(long contactId) {
		if(contactId != 0){
			// The photo is looked up on the aggregate Contacts URI built from the contact id, so
			// the id must be a CONTACT_ID rather than a data-row _ID.
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			InputStream picture = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
			// A null stream means the contact has no photo, and control falls through to the
			// default image.
			if(picture != null){
				try{
					Bitmap photo = BitmapFactory.decodeStream(picture);
					// A stream that cannot be decoded gives a null bitmap; the stream is closed
					// and the default image is used.
					if(photo != null) {
						picture.close();
						return photo;
					}else{
						picture.close();
					}
				}catch(Exception e){
					// Any exception while decoding or closing also ends in the default image.
					return getDefalutPhoto();
				}
			}
		}
		return getDefalutPhoto();
	}

	// 연락처 사진, 없으면 흰색 기본 사진
	public Bitmap getWhitePhoto(long contactId) {
		// Same flow as getPhoto; only the fallback drawable differs.
		if(contactId != 0){
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			InputStream picture = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
			if(picture != null){
				try{
					Bitmap photo = BitmapFactory.decodeStream(picture);
					if(photo != null) {
						picture.close();
						return photo;
					}else{
						picture.close();
					}
				}catch(Exception e){
					return getDefalutWhitePhoto();
				}
			}
		}
		return getDefalutWhitePhoto();
	}

	// 연락처 사진, 없으면 파란색 기본 사진
	public Bitmap getBluePhoto(long contactId) {
		// Same flow as getPhoto, falling back to the blue default drawable.
		if(contactId != 0){
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			InputStream picture = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
			if(picture != null){
				try{
					Bitmap photo = BitmapFactory.decodeStream(picture);
					if(photo != null) {
						picture.close();
						return photo;
					}else{
						picture.close();
					}
				}catch(Exception e){
					return getDefalutBluePhoto();
				}
			}
		}
		return getDefalutBluePhoto();
	}

	/**
	 * Decodes the bundled drawable again on every call, so each call returns a new Bitmap.
	 */
	public Bitmap getDefalutPhoto() {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.noexistphoto);
	}

	public Bitmap getDefalutWhitePhoto() {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.noexistwhitephoto);
	}

	public Bitmap getDefalutBluePhoto() {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.noexistphoto_blue);
	}
	
	// 공백을 뺀 이름이 초성 또는 전체로 일치하는지 확인
	public boolean isContactEqualName(String str, String initial) {
		// A null, empty or whitespace-only search text never matches anything.
		if(initial == null || "".equals(initial.trim())) return false;
		
		if(str == null) return false;
		
		// Only ASCII spaces are removed, so "Kim Min" is compared as "KimMin", but tabs or other
		// whitespace stay in place.
		str = str.replace(" ", "");
		initial = initial.replace(" ", "");
		
		if(HangulUtils.isInitOrFullEqual(str, initial)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Appends unconditionally, so duplicates are allowed; a null list throws NullPointerException
	 * with the message "contactList Error".
	 */
	public void addDigitContact(List<Contact> contactList, Long contact_id, String name, String number) {
		if (contactList == null) {
			throw new NullPointerException("contactList Error");
		}
		contactList.add(new Contact(contact_id, name, number));
	}
	
	public void addContact(List<Contact> contactList, Long contact_id, String name, String number) {
		if (contactList == null) {
			throw new NullPointerException("contactList Error");
		}
		contactList.add(new Contact(contact_id, name, number));
	}
	
	// 문자열이 숫자로만 이루어져 있는지 확인
	public boolean isDigit(String str) {

		// Null or empty input returns false, so true means at least one character and every
		// character is a digit.
		if (str == null || str.equals("")) {
			return false;
		}

		for(int i=0; i < str.length(); i++) {

			// Character.isDigit accepts any Unicode decimal digit, not only 0 to 9; a leading "+"
			// as in "+82" makes the result false.
			if(!Character.isDigit(str.charAt(i))){
				return false;
			};

		}

		return true;
	}

}
