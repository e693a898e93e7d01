/*
 * Activity that only shows the store_way layout and holds no further logic or state.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.os.Bundle;

public class StoreWayActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_way);
	}
}
