/*
 * Shows a searchable list of countries read from NationDBAdapter and returns the chosen one to the
 * caller. Each keystroke in the search field reruns displayList, which reloads every row from the
 * database, filters by name through HangulUtils and installs a fresh adapter. Tapping a row puts
 * the country's name, codes and gmin into the launching intent and finishes with ACT_RET_SUCCESS;
 * the home button finishes with ACT_RET_HOME_MOVE. Lifecycle callbacks tell OneboxActivity whether
 * this screen was the last one stopped.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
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

public class NationListActivity extends Activity {

	ListView listNation;
	private String searchKeyword = "";
	/**
	 * Set in onCreate and cleared in onDestroy, so instance() returns null whenever no list screen
	 * exists.
	 */
	private static NationListActivity theNation = null;
	public static final String TAG = "NationListActivity"; 
	private OneboxLib obl;
	private Button btnBack;
	private Button btnHome;
	private AssetManager as;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nation_list);
		
		theNation  = this;
		listNation = (ListView) findViewById(R.id.listNation);
		EditText edt_nation = (EditText)findViewById(R.id.edtSearch);
		as = theNation.getAssets();
		if (obl == null) {
			obl = new OneboxLib(this);
		}
		obl.setLangLocale();
		
		btnHome = (Button)findViewById(R.id.btnHome);
		btnBack = (Button)findViewById(R.id.btnBack);

		btnHome.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View view)	{
				Intent i = getIntent();
				// Reusing getIntent() sends the caller's own extras back along with the result
				// code.
				setResult(MESSAGE.ACT_RET_HOME_MOVE, i);
				finish();
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View view)	{
				finish();
			}
		});
		
		try {
			edt_nation.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					try {
						searchKeyword = s.toString();
						displayList();
					} catch(Exception e) {
						Log.e("OneboxActivity", e.getMessage(), e);
					}
				}
			});

			// The first fill uses an empty keyword, so every country is shown.
			displayList();
		} catch(Exception e) {
			Log.e("OneboxActivity", e.getMessage(), e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		theNation = null;
		listNation = null;
		if (OneboxActivity.instance() != null)
			OneboxActivity.instance().setNullLastActivity();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (OneboxActivity.instance() != null)
			OneboxActivity.instance().setNullLastActivity();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStop records this screen as the last activity and onResume clears it, so the record is
		// set only while the screen is in the background.
		if (OneboxActivity.instance() != null)
			OneboxActivity.instance().setLastActivity("NationListActivity");
	}

	public void displayList() throws Exception {
		List<Nation> nationList = getNationList();		
		// Each call builds a new adapter that replaces the old one and attaches the click listener
		// again.
		NationListAdapter<Nation> adapter = new NationListAdapter<Nation>(this, R.layout.nation_list_row, nationList);
		listNation.setAdapter(adapter);
		listNation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				Intent i = getIntent();
				Nation country = (Nation)parent.getItemAtPosition(position);
				i.putExtra("nation_name",      country.getNation_name());
				i.putExtra("nation_code",      country.getNation_code());
				i.putExtra("p_nation_code",      country.getP_nation_code());
				// The gmin value is sent under the extra key "gmt", so readers of the result must
				// use that key.
				i.putExtra("gmt", country.getGmin());
				setResult(MESSAGE.ACT_RET_SUCCESS, i);
				finish();				
			}
		});
	}
	
	private List<Nation> getNationList() throws Exception {
		List<Nation> result = new ArrayList<Nation>();
		NationDBAdapter nation_db = new NationDBAdapter(getApplicationContext());
   	    nation_db.open();
   	    
   	    // getAllEntries returns null if its query fails; nList.size() then throws, and the callers
   	    // of displayList catch and log it.
   	    List<Nation> nList = nation_db.getAllEntries();
   	    
   	    nation_db.close();
		
		for (int i=0; i<nList.size(); i++) {
			boolean bAdd = false;
			
			// A blank or whitespace-only keyword keeps every row. Otherwise spaces are removed
			// from both the name and the keyword before HangulUtils compares them, so the keyword
			// "ab c" is compared as "abc".
			if (searchKeyword != null && "".equals(searchKeyword.trim())) {
				bAdd = true;
			}
			else if (HangulUtils.isInitOrFullEqual(nList.get(i).getNation_name().replace(" ", ""), searchKeyword.replace(" ", ""))) {
				bAdd = true;
			}
			
			if (bAdd) {
				result.add(nList.get(i));
			}
		}

		return result;
	}

	private class NationListAdapter<T extends Nation> extends ArrayAdapter<T> {
		private List<T> objects;

		public NationListAdapter(Context context, int resource, List<T> objects) {
			super(context, resource, objects);
			this.objects = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused when one is given; a new one is inflated only when
			// convertView is null.
			if(convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.nation_list_row, null);
			}
			
			T nation = this.objects.get(position);
			if(nation != null) {
				Bitmap mBitmap = null;
				InputStream is = null;

				try {
					is = as.open("flag_"+ nation.getNation_code() +".png");
					mBitmap = BitmapFactory.decodeStream(is);
					is.close();
					
					ImageView countryFlag = (ImageView)convertView.findViewById(R.id.imgNationFlag);
					countryFlag.setImageBitmap(mBitmap);
				} catch (IOException e) {
					Log.e(TAG, "??? EXCEPTION ERROR[" + e.toString() + "]");
					
					ImageView countryFlag = (ImageView)convertView.findViewById(R.id.imgNationFlag);
					countryFlag.setImageResource(R.drawable.flag_kr);
				}
				
				TextView countryName = (TextView)convertView.findViewById(R.id.txtNationName);
				if(countryName != null) {
					countryName.setText(nation.getNation_name());
				}

				TextView nationCode = (TextView)convertView.findViewById(R.id.txtNationCode);
				if(nationCode != null) {
					// The code column shows the dialing prefix p_nation_code, not nation_code.
					nationCode.setText(nation.getP_nation_code());
				}
			}
			
			return convertView;
		}
		
	}

	public static NationListActivity instance() {
		if (theNation == null)
			return null;
		return theNation;
	}

}
