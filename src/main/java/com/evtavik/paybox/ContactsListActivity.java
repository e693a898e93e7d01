/*
 * Shows entries from the local ContactsDBAdapter table in a list, filtered by the text typed into
 * edtSearch. When an entry is tapped, it returns the chosen number and its nation details to the
 * calling activity. Each text change rebuilds the list by reopening the database and applying the
 * filter again. A tapped entry's nation code is looked up through NationDBAdapter, and the result
 * code depends on whether a nation was found. The lifecycle methods keep a static instance
 * reference and report this screen to OneboxActivity's last-activity tracking.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactsListActivity extends Activity {

	private Button btnHome, btnBack;
	private ListView listContacts;
	/**
	 * Empty means "show everything"; the text watcher updates it and onDestroy sets it to null.
	 */
	private String searchKeyword = "";
	
	private NationDBAdapter nationDB;
	
	private AssetManager as;
	
	/**
	 * Set at the end of onCreate and cleared in onDestroy, so instance() returns null when no
	 * screen is live.
	 */
	private static ContactsListActivity contactsListActivity = null;
	protected static ContactsListActivity instance() { return contactsListActivity == null ? null : contactsListActivity; }
	
	private OneboxLib obl;
	
	/**
	 * Unlike ContactLib.addContact, this one filters: an entry is added only if it matches the
	 * current search keyword.
	 */
	private void addContact(List<Contact> contactList, long contact_id, String name, String number, String nation_code) throws Exception {
		if (contactList == null) {
			throw new NullPointerException("contactList Error");
		}

		boolean isEqual;
		
		// 검색어가 비어 있으면 모두 추가
		isEqual = (searchKeyword != null && "".equals(searchKeyword.trim())) ? true : 
			HangulUtils.isInitOrFullEqual(name.replace(" ", ""), searchKeyword.replace(" ", ""));
		
		if (isEqual == true) {
			contactList.add(new Contact(contact_id, name, number, nation_code));
		}
	}
	
	/**
	 * Opens its own ContactsDBAdapter for each call and closes it before returning, so no
	 * connection is held between rebuilds.
	 */
	private List<Contact> getContactsList() throws Exception {

		
		List<Contact> contactList = new ArrayList<Contact>();

		ContactsDBAdapter cdb = new ContactsDBAdapter(getApplicationContext());
		cdb.open();
		Cursor contactCursor = cdb.getAllEntries();
		
		contactCursor.moveToFirst();

		// On an empty table the cursor is already past the end, so the loop body never runs and an
		// empty list is returned.
		while(!contactCursor.isAfterLast()) {
			addContact(contactList, contactCursor.getLong(0), contactCursor.getString(1), contactCursor.getString(2), contactCursor.getString(3));
			contactCursor.moveToNext();			
		}
		
		contactCursor.close();
		
		cdb.close();
		
		return contactList;
	}
	
	/**
	 * Each call builds a new adapter and registers the click listener again, replacing whatever
	 * the list showed before.
	 */
	public void displayList() throws Exception {

		List<Contact> contactList = getContactsList();
		
		ArrayAdapter<Contact> adapter = new ContactsListAdapter<Contact>(this, R.layout.contacts_list_row, contactList);
		listContacts.setAdapter(adapter);
		
		listContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The Intent that started this activity is reused as the result, with the extras
				// below added to it.
				Intent it = getIntent();

				Contact contact = (Contact) parent.getItemAtPosition(position);
				String nation_code = contact.getNation_code();
				
				// The nation database is opened and closed around this single lookup on each tap.
				nationDB.open();
				Nation item = nationDB.getNationInfo(nation_code);
				nationDB.close();
				
				it.putExtra("dn", contact.getNumber());
				
				// With no nation found, only "dn" is returned, under ACT_RET_CALLLOG_NOT_NATION;
				// otherwise the four nation extras are added and ACT_RET_SUCCESS is set.
				if(item == null){
					setResult(MESSAGE.ACT_RET_CALLLOG_NOT_NATION, it);
				}else{
					it.putExtra("nation_name", item.getNation_name());
					it.putExtra("nation_code", item.getNation_code());
					it.putExtra("p_nation_code", item.getP_nation_code());
					it.putExtra("gmt", item.getGmin());
					setResult(MESSAGE.ACT_RET_SUCCESS, it);
				}
				finish();
			}
		});

	}
	
	private class ContactsListAdapter <T extends Contact>extends ArrayAdapter<T> {

		/**
		 * This is the same list passed to super, so positions here line up with the adapter's
		 * items.
		 */
		private List<T> contactsList;

		public ContactsListAdapter(Context context, int resource,
				List<T> objects) {
			super(context, resource, objects);
			this.contactsList = objects;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row view is reused; only a fresh row is inflated.
			if(v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.contacts_list_row, null);
			}
			T contact = contactsList.get(position);
			if(contact != null) {
				TextView txtName = (TextView) v.findViewById(R.id.txtName);
				
				if(txtName != null) {
					txtName.setText(contact.getName());
				}
				
				TextView txtNumber = (TextView) v.findViewById(R.id.txtNumber);
				
				if(txtNumber != null && contact.getNumber()!=null) {
					// The stored number is shown after formatting by CallLib.addSlash.
					txtNumber.setText(CallLib.addSlash(contact.getNumber()));
				} else {
					// A missing number leaves the number field blank.
					txtNumber.setText("");
				}
			}
			
			try {
				// The flag asset name comes from the nation code, so code "abc" opens
				// "flag_abc.png" from the app assets.
				InputStream is = as.open("flag_"+ contact.getNation_code() +".png"); 
				Bitmap flag = BitmapFactory.decodeStream(is);
				is.close();
				ImageView img = (ImageView)v.findViewById(R.id.imgNationFlag);
				img.setImageBitmap(flag);
			} catch (IOException e) {
				e.printStackTrace();
			}

			return v;
		}
	}
	
	/**
	 * The assets, nationDB and the locale are set up before the first displayList, which depends
	 * on the first two through the row adapter and click listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		as = this.getAssets();

		nationDB = new NationDBAdapter(ContactsListActivity.this);
		
		if(obl == null) {
			obl = new OneboxLib(this);
		}
		
		obl.setLangLocale();
		
		setContentView(R.layout.contacts_list);
		
		btnHome = (Button) findViewById(R.id.btnHome);
		btnBack = (Button) findViewById(R.id.btnBack);
		listContacts = (ListView) findViewById(R.id.listContacts);
		
		EditText edtSearch = (EditText) findViewById(R.id.edtSearch);
		
		btnHome.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View view) {
				// Home returns ACT_RET_HOME_MOVE with the starting Intent, so the caller can tell
				// it apart from a selection.
				setResult(MESSAGE.ACT_RET_HOME_MOVE, getIntent());
				finish();				
			}
			
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View view) {
				// No result is set here, so the caller receives the default cancelled result.
				finish();
			}
			
		});
		
		try {
			edtSearch.addTextChangedListener(new TextWatcher() {
	
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					try {
						// Each keystroke stores the full text and rebuilds the whole list from the
						// database.
						searchKeyword = s.toString();
						
						displayList();
					} catch (Exception e) {
						Log.e("OneboxActivity", e.getMessage(), e);
					}
				}
	
				@Override
				public void afterTextChanged(Editable s) {
					
				}
	
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}
				
			});

			
			// The first display runs with the empty initial keyword, so every stored entry is
			// shown.
			displayList();
		} catch (Exception e) {
			Log.e("OneboxActivity", e.getMessage(), e);
		}
		
		contactsListActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the fields and the static reference so instance() no longer returns this
		// destroyed screen.
		searchKeyword = null;
		listContacts = null;
		contactsListActivity = null;

		if(OneboxActivity.instance() != null)		
			OneboxActivity.instance().setNullLastActivity();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Coming to the front clears OneboxActivity's record of the last activity; onStop sets it
		// back to this screen's name.
		if(OneboxActivity.instance() != null) 
			OneboxActivity.instance().setNullLastActivity();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Records "ContactsListActivity" as the last activity when this screen leaves the
		// foreground.
		if(OneboxActivity.instance() != null) 
			OneboxActivity.instance().setLastActivity("ContactsListActivity");
	}
	
}
