/*
 * Shows a terms-agreement screen where the user can switch language and enter an optional
 * recommender code before joining. Tapping the language row opens LangListActivity and closes this
 * screen. Tapping the agree area stores the code through PreferencesLib and sends a join request
 * through a lazily created OneboxClient. The reply reaches mListener, which on success saves the
 * control number and two bar codes, clears the first-setup flag and moves to OneboxActivity.
 * onDestroy closes the client and clears context so that a late reply is ignored.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class TermsAgreeActivity extends Activity {
	private static final String TAG = "TermsAgreeActivity";
	
	/**
	 * Set in onCreate and set to null in onDestroy; the join reply handler checks it so that a
	 * reply arriving after the screen is gone does nothing.
	 */
	private Context context;
	
	private OneboxLib obl = null;
	
	/**
	 * Created on the first agree tap and reused on later taps, so repeated taps share one client;
	 * closed in onDestroy.
	 */
	private OneboxClient obc = null;
	
	private PreferencesLib pfl;
	
	private LinearLayout loLang;
	private ImageView imgLangPhoto;
	private TextView txtLangName;
	
	private EditText edtRcmdCode;
	private CheckBox chkRcmd;
	/**
	 * Filled at tap time from the text field, or set to empty when the checkbox is off.
	 */
	private String rcmdCode;
	
	private LinearLayout loAgree;
	
	/**
	 * Receives the join result and network errors for the request sent from the agree tap; only
	 * RES_JOIN replies are handled.
	 */
	private OneboxClientListener mListener = new OneboxClientListener() {
		@Override
		public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
			if(responseId==MESSAGE.RES_JOIN) {
				BeanJoin bj = ( (ResJoin) data).getIsUploaded();
				
				if(context==null) return;
				
				// On success the server values are saved before OneboxActivity starts, so that
				// screen can read them from preferences.
				if(bj.getResult().equals(MESSAGE.RET_SUCCESS)) {
					pfl.setControlNo(bj.getControl_no());
					pfl.setBarCode1(bj.getBar_code1());
					pfl.setBarCode2(bj.getBar_code2());
					pfl.setFirstSetup(false);
					
					Intent intent = new Intent(TermsAgreeActivity.this, OneboxActivity.class);
					startActivity(intent);
					
					// Finishing here removes the terms screen from the back stack, so Back from
					// OneboxActivity does not return to it.
					finish();
				} else {
					AlertDialog.Builder dlgBox = new AlertDialog.Builder(TermsAgreeActivity.this);
					// The dialog cannot be dismissed by Back; its OK button also finishes this
					// screen, so a failed join always closes it.
					dlgBox.setCancelable(false);
					dlgBox.setTitle(obl.fromHtml("<font color='#000000'>" + getResources().getString(R.string.pu_title_info) + "</font>"));
		    		dlgBox.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
		    		dlgBox.setNeutralButton(getResources().getString(R.string.btnOk), new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int which) {
		    				finish();
		    			}
		    		});
		    		dlgBox.show();
				}
			}
		}
		
		@Override
		public void OneboxNetworkError(int serviceId, int errorCode) {
			Log.e(TAG, "??? OneboxNetworkError ERR_CODE[" + errorCode + "]");
			
			// Three known codes get their own message. Any other code shows the generic message
			// with the number appended, for example "...ERR_CODE[42]".
			if(errorCode==MESSAGE.ERR_EXCPT_CODE) {
				Toast.makeText(context, R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
			} else if(errorCode==MESSAGE.ERROR_NO_USIM) {
				Toast.makeText(context, R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
			} else if(errorCode==MESSAGE.ERR_DUP_CODE) {
				Toast.makeText(context, R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		pfl = new PreferencesLib(this);
		
		if(obl==null) {
			obl = new OneboxLib(this);
		}
		
		// The locale is set before setContentView, so it is in place when the layout is inflated.
		obl.setLangLocale();
		
		setContentView(R.layout.terms_agree);
		
		imgLangPhoto = (ImageView) findViewById(R.id.imgLangPhoto);
		txtLangName = (TextView) findViewById(R.id.txtLangName);
		loLang = (LinearLayout) findViewById(R.id.loLang);
		
		edtRcmdCode = (EditText) findViewById(R.id.edtRcmdCode);
		
		loAgree = (LinearLayout) findViewById(R.id.loAgree);
		
		chkRcmd = (CheckBox) findViewById(R.id.chkRcmd);
		// The box starts checked with the field enabled, and the listener below keeps the field's
		// enabled state matching the box.
		chkRcmd.setChecked(true);
		edtRcmdCode.setEnabled(true);
		
		chkRcmd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(chkRcmd.isChecked()) {
					edtRcmdCode.setEnabled(true);
				} else {
					edtRcmdCode.setEnabled(false);
				}
			}
		});
		
		// Fills the language row from the saved preference before the user can tap it.
		setLangView();
		
		loLang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TermsAgreeActivity.this, LangListActivity.class);
				startActivity(intent);
				// This screen closes when the language list opens, so it is not left underneath
				// it.
				finish();
			}
		});
		
		loAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(chkRcmd.isChecked()) {
					rcmdCode = edtRcmdCode.getText().toString();
				} else {
					rcmdCode = "";
				}
				
				// An empty code is stored as the fixed string "0000". For example, with the box
				// unchecked and "AB12" typed, rcmdCode becomes "" and "0000" is saved. With the
				// box checked and the field empty, the same happens.
				if(rcmdCode.equals("")) {
					pfl.setRcmdCode("0000");
				} else {
					pfl.setRcmdCode(rcmdCode);
				}
				
				if(obc==null) {
					obc = new OneboxClient(context, mListener);
				}
			
				// The join request is sent after the code is saved to preferences; the result
				// comes back through mListener.
				obc.reqJoin();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		if(obc!=null) {
			obc.close();
		}
		
		if(context!=null) {
			context = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * Maps the saved language preference to a flag image and a name string. A value that matches
	 * no case leaves both views as the layout defines them.
	 */
	private void setLangView() {
		switch (pfl.getLangPre()) {
			case MESSAGE.LANG_US: 		// 영어
				imgLangPhoto.setImageResource(R.drawable.flag_us);
				txtLangName.setText(getResources().getString(R.string.lang_0));
				break;
			case MESSAGE.LANG_CN: 		// 중국어 간체
				imgLangPhoto.setImageResource(R.drawable.flag_cn);
				txtLangName.setText(getResources().getString(R.string.lang_1));
				break;
			case MESSAGE.LANG_VN: 		// 베트남어
				imgLangPhoto.setImageResource(R.drawable.flag_vn);
				txtLangName.setText(getResources().getString(R.string.lang_2));
				break;
			case MESSAGE.LANG_TH: 		// 태국어
				imgLangPhoto.setImageResource(R.drawable.flag_th);
				txtLangName.setText(getResources().getString(R.string.lang_3));
				break;
			case MESSAGE.LANG_KH: 		// 캄보디어어
				imgLangPhoto.setImageResource(R.drawable.flag_kh);
				txtLangName.setText(getResources().getString(R.string.lang_4));
				break;
			case MESSAGE.LANG_RU: 		// 러시아어
				imgLangPhoto.setImageResource(R.drawable.flag_ru);
				txtLangName.setText(getResources().getString(R.string.lang_5));
				break;
			case MESSAGE.LANG_ID: 		// 인도네시아어
				imgLangPhoto.setImageResource(R.drawable.flag_id);
				txtLangName.setText(getResources().getString(R.string.lang_6));
				break;
			case MESSAGE.LANG_PK: 		// 우르두어
				imgLangPhoto.setImageResource(R.drawable.flag_pk);
				txtLangName.setText(getResources().getString(R.string.lang_7));
				break;
			case MESSAGE.LANG_UZ: 		// 우즈베키스탄어
				imgLangPhoto.setImageResource(R.drawable.flag_uz);
				txtLangName.setText(getResources().getString(R.string.lang_8));
				break;
			case MESSAGE.LANG_LK: 		// 싱할리스어
				imgLangPhoto.setImageResource(R.drawable.flag_lk);
				txtLangName.setText(getResources().getString(R.string.lang_9));
				break;
			case MESSAGE.LANG_MM: 		// 미얀마어
				imgLangPhoto.setImageResource(R.drawable.flag_mm);
				txtLangName.setText(getResources().getString(R.string.lang_11));
				break;
			case MESSAGE.LANG_NP: 		// 네팔어
				imgLangPhoto.setImageResource(R.drawable.flag_np);
				txtLangName.setText(getResources().getString(R.string.lang_10));
				break;
			case MESSAGE.LANG_KR: 		// 한국어
				imgLangPhoto.setImageResource(R.drawable.flag_kr);
				txtLangName.setText(getResources().getString(R.string.lang_14));
				break;
			case MESSAGE.LANG_MN: 		// 몽골어
				imgLangPhoto.setImageResource(R.drawable.flag_mn);
				txtLangName.setText(getResources().getString(R.string.lang_12));
				break;
			case MESSAGE.LANG_DZ: 		// 부탄어
				imgLangPhoto.setImageResource(R.drawable.flag_dz);
				txtLangName.setText(getResources().getString(R.string.lang_13));
				break;
		}
	}
}
