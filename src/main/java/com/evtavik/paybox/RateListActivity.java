/*
 * Shows rate rows in two lists: listRate holds the ranked subset from getMajorEntries, and
 * listRateAll holds either every flagged row or the rows matching the search box. Tapping the
 * loRate or loRateAll header swaps which list container is visible and which header is
 * highlighted, then reloads that list. Typing in edtSearch or pressing the search button moves to
 * listRateAll and fills it with matches. Each load opens a new RateDBAdapter, queries, closes it
 * and binds a fresh ListRateAdapter. Lifecycle callbacks tell OneboxActivity whether this screen
 * was the last one stopped, and instance() exposes the running activity between onCreate and
 * onDestroy.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class RateListActivity extends Activity {
	public static final String TAG = "RateListActivity";
	/**
	 * Set in onCreate and cleared in onDestroy; read through instance().
	 */
	private static RateListActivity theRateList = null;
	
	//-----------------------------------------------------------------------------
	// Variables
	//-----------------------------------------------------------------------------
    private String searchKeyword = "";	

	//-----------------------------------------------------------------------------
	// View
	//-----------------------------------------------------------------------------
    private LinearLayout loRate;
    private LinearLayout loRateAll;
    private LinearLayout loListRate;
    private LinearLayout loListRateAll;
    private ListView listRate;
    private ListView listRateAll;
    private EditText edtSearch;
	private Button btnHome;
	private Button btnBack;
	private Button btnRateSearch;
    /**
     * Asset manager the row adapter uses to open flag images.
     */
    private AssetManager as;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate_list);

        // Activity \uD0C0\uC774\uD2C0 \uC124\uC815
        setTitle(" \uBC1C\uC2E0 \uAE30\uB85D");
        
        // Static Instance
        theRateList = this;
        
        // Object Asset
        as = this.getAssets();
        
		// \uCD08\uAE30\uD654
        // ==========================================================================
        // Layout
        // ==========================================================================
        loRate = (LinearLayout)findViewById(R.id.loRate);
        loRateAll = (LinearLayout)findViewById(R.id.loRateAll);
        loListRate = (LinearLayout)findViewById(R.id.loListRate);
        loListRateAll = (LinearLayout)findViewById(R.id.loListRateAll);        
        
        // ==========================================================================
        // ListView	
        // ==========================================================================
        listRate = (ListView)findViewById(R.id.listRate);
        listRateAll = (ListView)findViewById(R.id.listRateAll);
        
        // ==========================================================================
        // EditText / Button
        // ==========================================================================
        btnHome = (Button) findViewById(R.id.btnHome);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnRateSearch = (Button) findViewById(R.id.btnRateSearch);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        
        // ==========================================================================
        // Initialize
        // ==========================================================================
        loRate.setBackgroundResource(R.drawable.bg_gnb_sel);
        loRateAll.setBackgroundResource(R.drawable.bg_gnb_nor);  
        // Start on the major tab: its header is highlighted, the all-countries list is hidden, and
        // listRate is filled below.
        loListRateAll.setVisibility(LinearLayout.GONE);
        loListRate.setVisibility(LinearLayout.VISIBLE);        
        
        // A failed load is only logged, so the screen still opens, with no adapter bound to
        // listRate.
        try {
            display_major_rate();
        } catch(Exception ex) {
        	Log.e("OneboxActivity", ex.getMessage(), ex);
        }        
        
        //==============================================================
        // HOME BUTTON
        //==============================================================
        btnHome.setOnClickListener(new Button.OnClickListener() {
        	// Sends back the intent that started this activity as result data, with code
        	// MESSAGE.ACT_RET_HOME_MOVE. The back button below finishes without setResult, which
        	// delivers RESULT_CANCELED instead.
        	public void onClick(View v) {
        		Intent i = getIntent();
        		setResult(MESSAGE.ACT_RET_HOME_MOVE, i);
        		finish();
        	}
        });
        
        //==============================================================
        // BACK BUTTON
        //==============================================================
        btnBack.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v) {
        		finish();
        	}
        });	
		
        //==============================================================
        // Edit Text (SEARCH)
        //==============================================================   
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// Every change, deletions included, stores the text and reruns the search.
            	// getRateSearchList reads edtSearch again anyway, so it overwrites this value with
            	// the same text.
            	searchKeyword = s.toString();
            	
    			// The guard reads the enabled state of loListRate, which setVisibility does not
    			// change, so the check does not depend on which list is showing. Only list
    			// visibility switches here; the header backgrounds keep whatever state they had.
    			if ( loListRate.isEnabled() ) {
    				loListRate.setVisibility(LinearLayout.GONE);
    				loListRateAll.setVisibility(LinearLayout.VISIBLE);
    	        	try {
    	    			display_search_rate();	
    	            } catch(Exception ex) {
    	            	Log.e("OneboxActivity", ex.getMessage(), ex);
    	            }    	            				
    			}
            }
        });
        
        //==============================================================
        // Rate Search Button
        //==============================================================
        btnRateSearch.setOnClickListener(new Button.OnClickListener() {
        	// Runs the same switch and search as typing does, so pressing it requeries with the
        	// current box text.
        	public void onClick(View arg0) {
        		// \uC8FC\uC694\uAD6D\uAC00 \uACBD\uC6B0
    	    	if (loListRate.isEnabled() == true) {
    				loListRate.setVisibility(LinearLayout.GONE);
    				loListRateAll.setVisibility(LinearLayout.VISIBLE);    				
    				
    	        	try {
    	    			display_search_rate();	
    	            } catch(Exception ex) {
    	            	Log.e("OneboxActivity", ex.getMessage(), ex);
    	            }    				    				    		
    	    	}	
        	}
        });
        
        //==============================================================
        // \uC8FC\uC694 \uAD6D\uAC00
        //==============================================================
        loRate.setOnClickListener(new LinearLayout.OnClickListener() {
        	// Returns to the major list: highlights loRate, shows loListRate and reloads listRate
        	// from the database on every tap.
        	public void onClick (View v) {
        		// \uC804\uCCB4\uAD6D\uAC00 \uACBD\uC6B0
    	    	if (loListRateAll.isEnabled() == true) {
    				loRate.setBackgroundResource(R.drawable.bg_gnb_sel);
    				loRateAll.setBackgroundResource(R.drawable.bg_gnb_nor);
    				
    				loListRateAll.setVisibility(LinearLayout.GONE);
    				loListRate.setVisibility(LinearLayout.VISIBLE);
    	        	try {
    	    			display_major_rate();	
    	            } catch(Exception ex) {
    	            	Log.e("OneboxActivity", ex.getMessage(), ex);
    	            }    				    				    		
    	    	}	
        	}
        });
        
        //==============================================================
        // \uC804\uCCB4 \uAD6D\uAC00
        //==============================================================
        loRateAll.setOnClickListener(new LinearLayout.OnClickListener() {
        	// Fills listRateAll with every row whose flag_code is not empty, replacing any search
        	// results bound there.
        	public void onClick (View v) {
        		// \uC8FC\uC694\uAD6D\uAC00 \uACBD\uC6B0
    	    	if (loListRate.isEnabled() == true) {
    				loRate.setBackgroundResource(R.drawable.bg_gnb_nor);
    				loRateAll.setBackgroundResource(R.drawable.bg_gnb_sel);
    				
    				loListRate.setVisibility(LinearLayout.GONE);
    				loListRateAll.setVisibility(LinearLayout.VISIBLE);
    	        	try {
    	    			display_all_rate();	
    	            } catch(Exception ex) {
    	            	Log.e("OneboxActivity", ex.getMessage(), ex);
    	            }    				    				    		
    	    	}	
        	}
        });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference makes instance() return null once the activity is
		// destroyed, so it no longer holds the finished activity.
		theRateList = null;
		listRate = null;

		if (OneboxActivity.instance() != null) {
			OneboxActivity.instance().setNullLastActivity();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// While this screen is in the foreground, OneboxActivity holds no last-activity name.
		if (OneboxActivity.instance() != null) {
			OneboxActivity.instance().setNullLastActivity();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Recorded on every stop; when a stop leads on to destruction, onDestroy clears the name
		// again.
		if (OneboxActivity.instance() != null) {
			OneboxActivity.instance().setLastActivity("RateListActivity");
		}
	}
	
	//-----------------------------------------------------------------------------
	// \uC8FC\uC694 \uAD6D\uAC00\uC758 \uB370\uC774\uD130 \uB9AC\uC2A4\uD2B8
	//-----------------------------------------------------------------------------
	public List<Rate> getRateList() {
		// A new adapter per call opens and closes the database around one query. The list may be
		// null when the query fails.
		RateDBAdapter rad = new RateDBAdapter(this);
		List<Rate> rateList = null;
		rad.open();
		rateList = rad.getMajorEntries();
		rad.close();
		return rateList;	
	}	
	
	//-----------------------------------------------------------------------------
	// \uC804\uCCB4 \uAD6D\uAC00\uC758 \uB370\uC774\uD130 \uB9AC\uC2A4\uD2B8
	//-----------------------------------------------------------------------------
	public List<Rate> getRateAllList() {
		RateDBAdapter rad = new RateDBAdapter(this);
		List<Rate> rateList = null;
		rad.open();
		rateList = rad.getAllEntries();
		rad.close();
		return rateList;
	}
	
    //-----------------------------------------------------------------------------
	// \uBB38\uC790\uC5F4 \uAC80\uC0C9 \uAD6D\uAC00 \uB9AC\uC2A4\uD2B8
	//-----------------------------------------------------------------------------
	public List<Rate> getRateSearchList() {
		// Reads the box directly, so both the button and the text listener query with the current
		// text.
		searchKeyword = edtSearch.getText().toString();
		
		RateDBAdapter rad = new RateDBAdapter(this);
		List<Rate> rateList = null;
		rad.open();
		rateList = rad.getSearchEntries(searchKeyword);
		rad.close();
		return rateList;
	}	    
	
	/**
	 * Each call builds a new adapter over a fresh list and replaces the one on listRate.
	 * Exceptions pass to the caller, which logs them.
	 */
	public void display_major_rate() throws Exception {
		List<Rate> rateList = getRateList();
		ListRateAdapter<Rate> rateArray = new ListRateAdapter<Rate>(this, R.layout.rate_list_row, rateList);
		listRate.setAdapter(rateArray);
	}	
	
	public void display_all_rate() throws Exception {
		List<Rate> rateList = getRateAllList();
		ListRateAdapter<Rate> rateArray = new ListRateAdapter<Rate>(this, R.layout.rate_list_row, rateList);
		listRateAll.setAdapter(rateArray);
	}	
	
	/**
	 * Shares listRateAll with display_all_rate, so whichever ran last decides what that list
	 * shows.
	 */
	public void display_search_rate() throws Exception {
		List<Rate> rateList = getRateSearchList();
		ListRateAdapter<Rate> rateArray = new ListRateAdapter<Rate>(this, R.layout.rate_list_row, rateList);
		listRateAll.setAdapter(rateArray);
	}    
	
    /**
     * Binds Rate items to rate_list_row views, keeping its own reference to the given list so
     * getView can read the item at each position.
     */
    private class ListRateAdapter<T extends Rate> extends ArrayAdapter<T> {
    	private List<T> rateList;
    	
    	public ListRateAdapter(Context context, int resource, List<T> objects) {
			super(context, resource, objects);
			this.rateList = objects;
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

            // Inflates a new row only when the ListView offers no recycled view. A recycled row
            // still shows its previous item, which is why each field below is set on every call.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.rate_list_row, null);
            }
            
            Rate rate = rateList.get(position);
            if (rate != null) {
            	// IMAGE 
            	try (InputStream is = as.open("flag_" + rate.getFlag_code() + ".png")) {
            		Bitmap bm = BitmapFactory.decodeStream(is);
            		ImageView img = (ImageView) v.findViewById (R.id.imgNationFlag);
            		img.setImageBitmap(bm);
            	} catch (IOException e) {
				    Log.e(TAG, "??? EXCEPTION ERROR[" + e.toString() + "]");			    
            		ImageView img = (ImageView) v.findViewById (R.id.imgNationFlag);
            		img.setImageResource(R.drawable.flag_kr);
            	}
            	
            	// \uAD6D\uAC00\uBA85
            	TextView txtNation = (TextView)v.findViewById(R.id.txtNation);
                // Shows name and code together: name "Alpha" with code "12" reads "Alpha(12)".
                // Each text view is null-checked, so a row layout without it is skipped.
                if (txtNation != null) txtNation.setText(rate.getNation_name() + "(" + rate.getNation_code() + ")");
                
                // \uBC1C\uC2E0\uB8CC
                TextView txtRate = (TextView)v.findViewById(R.id.txtRate);
                if (txtRate != null) txtRate.setText(rate.getMobile_amt());
                
                // \uCD5C\uC800\uC774\uC6A9\uC2DC\uAC04
                TextView txtMinUse = (TextView)v.findViewById(R.id.txtMinUse);
                // Adds a " min" suffix, so "3" becomes "3 min".
                if (txtMinUse != null) txtMinUse.setText(rate.getMin_use() + " min");
            }
            
            return v;		
        }
    }    	
    
    /**
     * Returns the activity set in onCreate, or null before that and after onDestroy; both branches
     * amount to returning theRateList.
     */
    public static RateListActivity instance() {
        if (theRateList != null) {
            return theRateList;
        } else {
            return null;
        }
    }	
}
