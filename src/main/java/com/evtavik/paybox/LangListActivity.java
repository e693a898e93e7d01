/*
 * Lets the user pick one of fifteen languages from a list of flags and names, then saves and
 * applies the choice. onCreate builds the list with the saved language marked and shows either the
 * first-setup or the normal header. Tapping a row moves the checkmark and updates lang_choose. The
 * choose button saves it and applies the locale, then either goes on to the terms screen (first
 * setup) or asks the server for a language change, and the server's reply or a network error
 * closes the screen. A static reference to the live activity lets callbacks check it still exists
 * and lets other code reach it through instance().
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LangListActivity extends Activity {
	public static final String TAG = "LangListActivity"; //에 소스에서 사용할 태그 이름.
	/**
	 * Set in onCreate and cleared in onDestroy; the client callbacks test it before calling
	 * finish().
	 */
	private static LangListActivity theLang = null;

	private PreferencesLib pfl = null; 
	private OneboxClient obc = null;
	private OneboxLib obl = null;
	
	private ListView listLang = null;
	private LinearLayout loLangFirst = null;
	private LinearLayout loLang = null;
	private List<BeanLang> langList = null;
	
	private Button btnChoose = null;
	private Button btnHome = null;
	private Button btnBack = null;
	/**
	 * The language code that the choose button saves; initLangList overwrites this default with
	 * the saved preference, and row taps replace it.
	 */
	private int lang_choose = MESSAGE.LANG_KR;
	
	/**
	 * On Create
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		theLang = LangListActivity.this ;
		
		pfl = new PreferencesLib(this);
		obl = new OneboxLib(this);
		
		if(obl == null)
			obl = new OneboxLib(this);
		
		obl.setLangLocale();		
		
		setContentView(R.layout.lang);
		
		listLang = (ListView)findViewById(R.id.listLang); 
		loLangFirst = (LinearLayout)findViewById(R.id.loLangFirst);
		loLang = (LinearLayout)findViewById(R.id.loLang);
		btnHome = (Button)findViewById(R.id.btnHome);
		btnBack = (Button)findViewById(R.id.btnBack);
		
		// On first setup, the first-setup layout is shown instead of the normal one, and the
		// choose button later goes to the terms screen instead of contacting the server.
		if(pfl.getFirstSetup()) {
			loLangFirst.setVisibility(View.VISIBLE);
			loLang.setVisibility(View.GONE);
		}else {
			loLangFirst.setVisibility(View.GONE);
			loLang.setVisibility(View.VISIBLE);
		}
		
		// If building the list throws, for example when the saved language maps to an index
		// outside 0..14, the error is only logged and the list is never shown.
		try {
			langList = initLangList();
			displayList();
		} catch (Exception e) {
			Log.e("OneboxActivity", "??? Exception["+e.toString()+"]");
		}
	
		btnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns the intent this activity was started with, under the home-move result
				// code, so the caller can react; the back button below finishes with no result
				// set.
				Intent passedIntent = getIntent();
				setResult(MESSAGE.ACT_RET_HOME_MOVE, passedIntent);
				finish();	
			}
		});	
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		btnChoose = (Button)findViewById(R.id.btnChoose);
		btnChoose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The choice is saved before the locale is applied so that setLangLocale picks up
				// the new preference.
				pfl.setLangPre(lang_choose);
				
				if(obl == null)
					obl = new OneboxLib(theLang);
				
				obl.setLangLocale();
				
				if(pfl.getFirstSetup()) {
					Intent intent = new Intent(LangListActivity.this, TermsAgreeActivity.class);
					LangListActivity.this.startActivity(intent);
					LangListActivity.this.finish();
				}else {
					// The client is created on first use and kept, with mListener receiving the
					// reply that closes this screen.
					if(obc == null)
						obc = new OneboxClient(theLang, mListener);
					
					obc.reqLangChange();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		theLang = null;
		listLang = null;
		
		// Clears the record of the last activity kept by OneboxActivity; onStop sets it to this
		// TAG, and onResume and onDestroy clear it again.
		if(OneboxActivity.instance() != null) {
			OneboxActivity.instance().setNullLastActivity();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(OneboxActivity.instance() != null) {
			OneboxActivity.instance().setNullLastActivity();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if(OneboxActivity.instance() != null) {
			OneboxActivity.instance().setLastActivity(TAG);
		}
	}

	/**
	 * Row order must match getLangType: row i is turned into a language code by that switch, so
	 * inserting or moving a row without updating it saves the wrong language.
	 */
	private List<BeanLang> initLangList() throws Exception {
		
		langList = new ArrayList<BeanLang>();
		
		langList.add(new BeanLang(R.drawable.flag_us, getResources().getString(R.string.lang_0), false));
		langList.add(new BeanLang(R.drawable.flag_cn, getResources().getString(R.string.lang_1), false));
		langList.add(new BeanLang(R.drawable.flag_vn, getResources().getString(R.string.lang_2), false));
		langList.add(new BeanLang(R.drawable.flag_th, getResources().getString(R.string.lang_3), false));
		langList.add(new BeanLang(R.drawable.flag_kh, getResources().getString(R.string.lang_4), false));
		langList.add(new BeanLang(R.drawable.flag_ru, getResources().getString(R.string.lang_5), false));
		langList.add(new BeanLang(R.drawable.flag_id, getResources().getString(R.string.lang_6), false));
		langList.add(new BeanLang(R.drawable.flag_pk, getResources().getString(R.string.lang_7), false));
		langList.add(new BeanLang(R.drawable.flag_uz, getResources().getString(R.string.lang_8), false));
		langList.add(new BeanLang(R.drawable.flag_lk, getResources().getString(R.string.lang_9), false));
		langList.add(new BeanLang(R.drawable.flag_np, getResources().getString(R.string.lang_10), false));
		langList.add(new BeanLang(R.drawable.flag_mm, getResources().getString(R.string.lang_11), false));
		langList.add(new BeanLang(R.drawable.flag_mn, getResources().getString(R.string.lang_12), false));
		langList.add(new BeanLang(R.drawable.flag_dz, getResources().getString(R.string.lang_13), false));
		langList.add(new BeanLang(R.drawable.flag_kr, getResources().getString(R.string.lang_14), false));
		
		// Mark the item of the saved language option as selected
		langList.get(obl.getLangChoose(pfl.getLangPre())).setUse_flag(true);
		// getLangChoose turns the saved code into a row index and getLangType turns it back, so
		// lang_choose starts as the saved language; for example, index 2 gives LANG_VN.
		lang_choose = getLangType(obl.getLangChoose(pfl.getLangPre()));
		
		return langList;
		
	}
	
	/**
	 * Onebox Client Listener Callbacks
	 */
	private OneboxClientListener mListener = new OneboxClientListener() {
	
		@Override
		public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
			Log.e(TAG, ">>> CODE["+serviceId+"] REQ_ID["+responseId+"]");
			
			// Only the language-change reply closes the screen; other response IDs are just
			// logged.
			if (responseId == MESSAGE.RES_LANG_CHANGE) {
				if(theLang != null) {
					finish();
				}
			}
		}

		@Override
		public void OneboxNetworkError(int serviceId, int errorCode) {
			Log.e(TAG, "??? ERR_CODE["+errorCode+"]");
			if(theLang != null) {
				finish();
			}
		}
	};
	
	/**
	 * 리스트뷰 클릭시 처리
	 */
	public void displayList() throws Exception {
		
		LangListAdapter adapter = new LangListAdapter(this, R.layout.lang_list_row, langList);		  
		listLang.setAdapter(adapter);
		
		listLang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					
					// Exactly one row ends up flagged: the tapped one is set and every other
					// cleared. The new choice is only kept in lang_choose until the choose button
					// saves it.
					for(int i=0; i < parent.getCount(); i++) {
						
						if(i == position) {
							langList.get(position).setUse_flag(true);
							langList.set(i, langList.get(i));
							
							lang_choose = getLangType(i);
							
						}else {
							langList.get(i).setUse_flag(false);
							langList.set(i, langList.get(i));
						}
					}
										
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				((LangListAdapter)parent.getAdapter()).notifyDataSetChanged();
		}
	});
}	
	
	/**
	 * 다국어 화면 리스트뷰 Adapter
	 */
	private class LangListAdapter<T extends BeanLang> extends ArrayAdapter<T> {
		
		/**
		 * Holds the same list the activity mutates, so notifyDataSetChanged after a tap redraws
		 * the checkmarks from the updated flags.
		 */
		private List<T> LangList;

		public LangListAdapter(Context context, int textViewResourceId, List<T> objects) {
			super(context, textViewResourceId, objects);
			this.LangList = objects;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView ;
			
			// A recycled row view is reused as is; a new one is inflated only when none is passed
			// in, and every field is reset below either way.
			if(v == null) {
				LayoutInflater vi = (LayoutInflater)LangListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				v = vi.inflate(R.layout.lang_list_row, null);
			}
			
			BeanLang langBean = LangList.get(position);
			
			if(langBean != null) {
				ImageView imgNationFlag = (ImageView)v.findViewById(R.id.imgNationFlag);
				imgNationFlag.setImageResource(langBean.getPic_id());
				
				TextView txtLangName = (TextView)v.findViewById(R.id.txtLangName);
				if (txtLangName != null) {
					txtLangName.setText(langBean.getLang());
				}
			}
			
			// The check image is set in both branches so a recycled row never keeps the previous
			// row's state.
			ImageView imgCheck = (ImageView)v.findViewById(R.id.chkLang);
			if(langBean.isUse_flag()) {
				imgCheck.setImageResource(R.drawable.btn_check_on);
			}else {
				imgCheck.setImageResource(R.drawable.btn_check_off);
			}
			
			return v;
		}
	}
	
	/**
	 * Returns null once onDestroy has run, so callers must check the result.
	 */
	public static LangListActivity instance() {
		
		return (theLang == null)? null : theLang; 
     }
	
	public int getLangType(int index) {
		// Any index without a case, including 14, the last row (the flag_kr entry), falls through
		// to this LANG_KR default.
		int lang_type = MESSAGE.LANG_KR;
		
		switch (index) {
		case 0:
			lang_type = MESSAGE.LANG_US;
			break;
		case 1:
			lang_type = MESSAGE.LANG_CN;
			break;
		case 2:
			lang_type = MESSAGE.LANG_VN;
			break;
		case 3:
			lang_type = MESSAGE.LANG_TH;
			break;
		case 4:
			lang_type = MESSAGE.LANG_KH;
			break;
		case 5:
			lang_type = MESSAGE.LANG_RU;
			break;
		case 6:
			lang_type = MESSAGE.LANG_ID;
			break;
		case 7:
			lang_type = MESSAGE.LANG_PK;
			break;
		case 8:
			lang_type = MESSAGE.LANG_UZ;
			break;
		case 9:
			lang_type = MESSAGE.LANG_LK;
			break;
		case 10:
			lang_type = MESSAGE.LANG_NP;
			break;
		case 11:
			lang_type = MESSAGE.LANG_MM;
			break;
		case 12:
			lang_type = MESSAGE.LANG_MN;
			break;
		case 13:
			lang_type = MESSAGE.LANG_DZ;
			break;
		}
		
		return lang_type;
	}
}
