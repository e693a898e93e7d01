/*
 * Shows the stored call-log entries as a list filtered by a search box, and returns the tapped
 * entry's number and nation details to the activity that started this one. onCreate sets up the
 * buttons and search field and fills the list once. Each edit stores the keyword and calls
 * displayList, which reads every row through CalllogDBAdapter, keeps those that pass addCalllog
 * and installs a new adapter. A tap looks up the entry's nation in NationDBAdapter, sets a result
 * code and finishes. The static theCallLog exposes the live instance through instance(), and the
 * lifecycle methods report to OneboxActivity.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

public class CallLogListActivity extends Activity {
	ListView listcalllog;
	private AssetManager assetManager;
	private NationDBAdapter nationDB;
	/**
	 * Set in onCreate and cleared in onDestroy, so instance() returns null once the activity is
	 * destroyed.
	 */
	private static CallLogListActivity theCallLog;
	private Button btnHome;
	private Button btnBack;
	private OneboxLib oneboxLib;
	/**
	 * Current search text, replaced on every edit of the search field; blank or whitespace-only
	 * text means no filtering.
	 */
	private String searchKeyword = "";
	
	/**
	 * Id of the only menu item added here, matched in onOptionsItemSelected to clear the log.
	 */
	final int MENU_ID_INIT = Menu.FIRST+1;
	
	private final Handler handler = new Handler() {
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Published first so instance() returns this activity while onCreate runs.
		CallLogListActivity.theCallLog = CallLogListActivity.this;
		listcalllog = (ListView)findViewById(R.id.listcalllog);
		assetManager = theCallLog.getAssets();
		nationDB = new NationDBAdapter(this);
		
		if(oneboxLib==null)
			oneboxLib = new OneboxLib(this);
		oneboxLib.setLangLocale();
		
		// The views below exist only after the layout is set, so their lookups must follow this
		// call.
		setContentView(R.layout.calllog_list);
		btnHome = (Button)findViewById(R.id.btnHome);
		btnBack = (Button)findViewById(R.id.btnBack);
		final EditText edtSearch = (EditText)findViewById(R.id.edtSearch);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0){
				// Home returns ACT_RET_HOME_MOVE with the launching intent, while Back finishes
				// without setting a result.
				CallLogListActivity.this.setResult(MESSAGE.ACT_RET_HOME_MOVE, CallLogListActivity.this.getIntent());
				CallLogListActivity.this.finish();
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	
	        	CallLogListActivity.this.finish();
	        }
	    });
		
		try {
			edtSearch.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				// Every keystroke re-reads the table and rebuilds the list; errors are logged so
				// they do not escape the watcher.
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					try {
						searchKeyword = s.toString();
						displayList();
					}
					catch(Exception e) {
						Log.e("OneboxActivity", e.getMessage(), e);
					}
				}
			});
			 
			 // First fill, with the empty keyword, so every stored entry shows.
			 displayList();
		
		}catch (Exception e) {
			Log.e("OneboxActivity", e.getMessage(), e);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		theCallLog = null;
		listcalllog = null;
		// onStop records this screen as the last activity; onResume and onDestroy clear that
		// record again.
		if(OneboxActivity.instance()!=null)
			OneboxActivity.instance().setNullLastActivity();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(OneboxActivity.instance()!=null)
			OneboxActivity.instance().setNullLastActivity();
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(OneboxActivity.instance()!=null)
			OneboxActivity.instance().setLastActivity("CallLogListActivity");
	}
	
	/**
	 * Each call builds a fresh adapter from a new database read and re-attaches the item click
	 * listener; the list view is fetched here when the field holds null.
	 */
	public void displayList() throws Exception{
		List<Calllog> objects = getCallLogList();
		CalllogListAdapter<Calllog> adapter = new CalllogListAdapter<Calllog>(this, R.layout.calllog_list_row, objects);
		if(listcalllog == null){
			listcalllog = (ListView)findViewById(R.id.listcalllog);
		}
		listcalllog.setAdapter(adapter);
		listcalllog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View view, int position, long id) {
				// The launching intent is reused as the result, so the caller's extras come back
				// along with the ones added here.
				Intent resultIntent = CallLogListActivity.this.getIntent();
				
				Calllog info = (Calllog) a.getItemAtPosition(position);
				resultIntent.putExtra("dn", info.getNumber());
				
				String nation_group = info.getNation_group();
				
				// The nation database is opened and closed around this single lookup.
				nationDB.open();
				Nation nation = nationDB.getNationInfo(nation_group);
				nationDB.close();
				
				// With no matching nation only "dn" is returned, under ACT_RET_CALLLOG_NOT_NATION;
				// otherwise name, code, parent code and gmt are added and the result is
				// ACT_RET_SUCCESS.
				if(nation==null)
					CallLogListActivity.this.setResult(MESSAGE.ACT_RET_CALLLOG_NOT_NATION, resultIntent);
				else{
					resultIntent.putExtra("nation_name", nation.getNation_name());
					resultIntent.putExtra("nation_code", nation.getNation_code());
					resultIntent.putExtra("p_nation_code", nation.getP_nation_code());
					resultIntent.putExtra("gmt", nation.getGmin());
					
					CallLogListActivity.this.setResult(MESSAGE.ACT_RET_SUCCESS, resultIntent);
				}
				
				CallLogListActivity.this.finish();
			}
		});
	}
	
	/**
	 * Rows arrive newest first; column indexes 0 to 5 follow the projection order id, name,
	 * number, full_number, date, nation_code.
	 */
	private List<Calllog> getCallLogList() throws Exception{
		List<Calllog> calllogList = new ArrayList<Calllog>();
		ContactLib contactLib = new ContactLib(this);
		CalllogDBAdapter calllogItem = new CalllogDBAdapter(getApplicationContext());
		calllogItem.open();
		Cursor cms = calllogItem.getAllEntries();
		
		// On an empty table the cursor reports isAfterLast at once, so the loop is skipped and an
		// empty list is returned.
		cms.moveToFirst();
		while(!cms.isAfterLast()){
			Long calllogId = cms.getLong(0);
			String calllogName = cms.getString(1);
			String calllogNumber = cms.getString(2);
			String calllogFullNumber = cms.getString(3);
			String calllogDate = cms.getString(4);
			String nation_group = cms.getString(5);
			
			addCalllog(calllogList, calllogId, calllogName, calllogNumber, calllogFullNumber, calllogDate,nation_group);
			cms.moveToNext();
		}
		
		cms.close();
		calllogItem.close();
		
		return calllogList;
	}
	/**
	 * Adds the row to calllogList only if it passes the current search keyword.
	 */
	private void addCalllog(List<Calllog> calllogList, long calllogId,String calllogName,String calllogNumber,String calllogFullNumber, String calllogDate,String nation_group) throws Exception{
		if(calllogList==null)
			throw new NullPointerException("calllogList Error");
		
		// an empty keyword lists everything; otherwise the name must match the keyword, spaces ignored
		boolean addItem = (searchKeyword!=null && "".equals(searchKeyword.trim()));
		// Spaces are stripped from both sides before HangulUtils.isInitOrFullEqual compares them,
		// so a keyword "a b" is passed as "ab".
		if(!addItem){
			if(HangulUtils.isInitOrFullEqual(calllogName.replace(" ",""), searchKeyword.replace(" ", "")))
				addItem = true;
		}
		
		if(addItem)
			calllogList.add(new Calllog(calllogId,calllogName,calllogNumber,calllogFullNumber,calllogDate,nation_group));
	}
	
	/**
	 * Keeps its own reference to the list so getView can read the entry by position.
	 */
	private class CalllogListAdapter<T extends Calllog> extends ArrayAdapter<T> {
		private List<T> calllogList;
		
		public CalllogListAdapter(Context context, int resId, List<T> list){
			super(context, resId, list);
			calllogList = list;
		}
		
		public View getView(int position, View convertView, ViewGroup parent){
			View v = convertView;
			// Reuses convertView when the list offers one and inflates a row layout only
			// otherwise.
			if(v==null){
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.calllog_list_row, null);
			}
			
			T info = calllogList.get(position);
			if(info!=null){
				try {
					ImageView callLogFlag = (ImageView)v.findViewById(R.id.imgCallFlag);
					// An empty nation group shows the flag_kr drawable; otherwise the asset is
					// named from the group, e.g. group "us" loads "flag_us.png".
					if(info.getNation_group().equals("")){
						callLogFlag.setImageResource(R.drawable.flag_kr);
					}
					else{
						InputStream istr = assetManager.open("flag_"+info.getNation_group() +".png");
						Bitmap bitmap = BitmapFactory.decodeStream(istr);
						// The stream is closed once the bitmap is decoded, since the bitmap no
						// longer needs it.
						istr.close();
						callLogFlag.setImageDrawable(new BitmapDrawable(getResources(),bitmap));
					}
					
					TextView txt = (TextView)v.findViewById(R.id.txtName);
					if(txt!=null){
						// Without a name, the full number formatted by CallLib.addSlash takes its
						// place.
						if(info.getName().equals("") || info.getName()==null)
						{
							txt.setText(CallLib.addSlash(info.getFull_number()));
						}
						else
							txt.setText(info.getName());
					}
					
					txt = (TextView)v.findViewById(R.id.txtFullDn);
					if(txt!=null)
						txt.setText(CallLib.addSlash(info.getFull_number()));
				
					txt = (TextView)v.findViewById(R.id.txtRegDate);
					if(txt!=null)
						txt.setText(info.getDate());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			return v;		
		}
	}
	public static CallLogListActivity instance() {
		if(theCallLog==null)
			return null;
		return theCallLog;
	}
	public Handler getHandler(){
		return handler;
	}	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
			
		// The single item that wipes the call log.
		menu.add(0, MENU_ID_INIT, 0, "초기화");
	
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		// Deletes every stored row, then rebuilds the list, which comes back empty.
		case MENU_ID_INIT:
			CalllogDBAdapter calllogItem = new CalllogDBAdapter(getApplicationContext());
			calllogItem.open();
			calllogItem.deleteAllEntry();
			calllogItem.close();
			
			try{
				displayList();
			}catch (Exception e) {
				
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}

}
