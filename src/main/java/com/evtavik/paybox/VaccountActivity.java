/*
 * Lets the user pick a bank from a spinner, shows the virtual account stored for it, and fetches
 * one from the server through OneboxClient when none is stored yet. onCreate builds the views,
 * fills the spinner from obl.setBankImg and preselects the bank saved as current in
 * PreferencesLib. Each spinner selection either shows the stored account or sends a request whose
 * answer arrives in mListener, which saves the account per bank and refreshes the selected-account
 * text. The register button, after a confirmation dialog, saves the selected bank as current
 * through setBankCur and redraws its image and account. mContext is shared with the listener and
 * cleared in onDestroy so that late responses do no UI work.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class VaccountActivity extends Activity {
	public static final String TAG = "VaccountActivity";
	/**
	 * Set in onCreate and nulled in onDestroy; both listener callbacks check it, so responses that
	 * arrive after the activity is destroyed are dropped.
	 */
	Context mContext;

	private ImageView imgCurBank;
	private TextView txtVaccount;
	private TextView txtAcctHd;
	private TextView txtSelVaccount;
	private Spinner spnBank;
	private Button btnVacReg;
	private Button btnHome;
	private Button btnBack;
	
	// Network Library
	private OneboxClient obc = null;

	// Preference Library
	private PreferencesLib pfl = null;
	
	// Onebox Library
	private OneboxLib obl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		// PreferencesLib
    	pfl = new PreferencesLib(this);
    	
    	// OneboxLib
        if ((obl = new OneboxLib(this)) == null) {
        	obl = new OneboxLib(this);
        }
        // Runs before setContentView, so the layout is inflated after the locale has been applied.
        obl.setLangLocale();

        setContentView(R.layout.vaccount);
        
        imgCurBank = (ImageView) findViewById(R.id.imgCurBank);
        txtVaccount = (TextView) findViewById(R.id.txtVaccount);
        txtAcctHd = (TextView) findViewById(R.id.txtAcctHd);
        txtSelVaccount = (TextView) findViewById(R.id.txtSelVaccount);
        spnBank = (Spinner) findViewById(R.id.spnBank);
        btnVacReg = (Button) findViewById(R.id.btnVacReg);
        btnHome = (Button) findViewById(R.id.btnHome);
        btnBack = (Button) findViewById(R.id.btnBack);
               
		// Shows the image of the bank already saved as current, independent of what the spinner
		// later selects.
		obl.setCurBankImg(pfl.getBankCur(), imgCurBank);
		
		SpnBankAdapter spnBankAdapter;
		ArrayList<BankImg> listBankImg;
		
		// Spinner positions are mapped back to banks through the MESSAGE.SPN_BANK_* constants in
		// the selection listener and in setBankCur, so the order of this list must agree with
		// those constants.
		listBankImg = obl.setBankImg();
		
		spnBankAdapter = new SpnBankAdapter(this, R.layout.spn_item_img, listBankImg);
		spnBank.setAdapter(spnBankAdapter);
		
		// An empty stored bank code means no current bank, giving position 0 and a blank account;
		// otherwise obl.getCurBankSpn turns the stored code into a spinner position.
		if (!pfl.getBankCur().equals("")) {
			spnBank.setSelection(obl.getCurBankSpn(pfl.getBankCur()));
			txtVaccount.setText(obl.getCurVac(pfl.getBankCur()));
		} else {
			spnBank.setSelection(0);
			txtVaccount.setText("");
		}
        
        txtAcctHd.setText("예시컴퍼니");
        btnHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Home and Back both just close this activity.
				finish();
			}
		});
        
        btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        spnBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String Vaccount = "";
				String BankCode = "";
				
				// Turns the spinner position into the stored account and bank code; SPN_BANK_NONE
				// and any unlisted position leave both empty.
				switch (position) {
				case MESSAGE.SPN_BANK_NONE:
					break;
				case MESSAGE.SPN_BANK_KEB:
					Vaccount = pfl.getBankKEB();
					BankCode = MESSAGE.BANK_KEB;
					break;
				case MESSAGE.SPN_BANK_NH:
					Vaccount = pfl.getBankNH();
					BankCode = MESSAGE.BANK_NH;
					break;
				case MESSAGE.SPN_BANK_WR:
					Vaccount = pfl.getBankWR();
					BankCode = MESSAGE.BANK_WR;
					break;
				case MESSAGE.SPN_BANK_IBK:
					Vaccount = pfl.getBankIBK();
					BankCode = MESSAGE.BANK_IBK;
					break;
				case MESSAGE.SPN_BANK_KB:
					Vaccount = pfl.getBankKB();
					BankCode = MESSAGE.BANK_KB;
					break;
				case MESSAGE.SPN_BANK_ER:
					Vaccount = pfl.getBankER();
					BankCode = MESSAGE.BANK_ER;
					break;
				case MESSAGE.SPN_BANK_SH:
					Vaccount = pfl.getBankSH();
					BankCode = MESSAGE.BANK_SH;
					break;
				default:
					break;
				}
				// No bank clears the selected-account text; a bank with no stored account triggers
				// a server request answered in mListener; a bank with a stored account is shown at
				// once through obl.getCurVac.
				if (!BankCode.equals("")) {
					if (Vaccount.equals("")) {
						// The client is created on first need and reused for later selections.
						if (obc == null) {
							obc = new OneboxClient(mContext, mListener);
						}
						obc.reqVaccount(BankCode);
					} else {
						txtSelVaccount.setText(obl.getCurVac(BankCode));
					}
				} else {
					txtSelVaccount.setText("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

        btnVacReg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no bank selected only a toast is shown and nothing is saved.
				if (spnBank.getSelectedItemPosition() == MESSAGE.SPN_BANK_NONE) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.tstErrVacNull), Toast.LENGTH_SHORT).show();
				} else {
					AlertDialog.Builder alertDlg = new AlertDialog.Builder(VaccountActivity.this);
					// Not cancelable, so the dialog can only be left through OK, which commits the
					// choice.
					alertDlg.setCancelable(false);
					alertDlg.setTitle(obl.fromHtml("<font color='#000000'>" + getResources().getString(R.string.pu_title_info) + "</font>"));
					alertDlg.setMessage(obl.fromHtml("<font color='#000000'>" + getResources().getString(R.string.pu_mod_success) + "</font>"));
					alertDlg.setNeutralButton(getResources().getString(R.string.btnOk), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// setBankCur must run first because the image and account text below
							// read the newly saved pfl.getBankCur.
							setBankCur();
							obl.setCurBankImg(pfl.getBankCur(), imgCurBank);
							txtVaccount.setText(obl.getCurVac(pfl.getBankCur()));
						}
					});
					alertDlg.show();
				}
			}
		});
	}
	
	/**
	 * Response id 2018 is the virtual account response; other response ids are ignored.
	 */
	private OneboxClientListener mListener = new OneboxClientListener() {
		@Override
		public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
			// 2018: virtual account request
			if(responseId == MESSAGE.RES_VACCOUNT) {
				// For this response id the payload is cast to ResVaccount.
				BeanVaccount bean = ((ResVaccount) data).getIsUploaded();
				
				if (mContext != null) {
					// On success the account is saved under the matching bank's preference, so
					// selecting that bank again shows it without another request; a bank code
					// matching no branch saves nothing, though the text is still refreshed.
					if (bean.getResult().equals(MESSAGE.RET_SUCCESS)) {
						if (bean.getBank_code().equals(MESSAGE.BANK_KEB)) {
							pfl.setBankKEB(bean.getVaccount());
						} else if (bean.getBank_code().equals(MESSAGE.BANK_NH)) {
							pfl.setBankNH(bean.getVaccount());
						} else if (bean.getBank_code().equals(MESSAGE.BANK_WR)) {
							pfl.setBankWR(bean.getVaccount());
						} else if (bean.getBank_code().equals(MESSAGE.BANK_IBK)) {
							pfl.setBankIBK(bean.getVaccount());
						} else if (bean.getBank_code().equals(MESSAGE.BANK_KB)) {
							pfl.setBankKB(bean.getVaccount());
						} else if (bean.getBank_code().equals(MESSAGE.BANK_ER)) {
							pfl.setBankER(bean.getVaccount());
						} else if (bean.getBank_code().equals(MESSAGE.BANK_SH)) {
							pfl.setBankSH(bean.getVaccount());
						}
						txtSelVaccount.setText(obl.getCurVac(bean.getBank_code()));
					} else {
						obl.viewAlertDialog(mContext, getString(R.string.pu_title_info), getString(R.string.pu_was_err_ret));
					}
				}
			}
		}
		
		@Override
		public void OneboxNetworkError(int serviceId, int errorCode) {
			Log.e(TAG, "ERR_CODE[" + errorCode + "]");
			// Once the activity is destroyed no toast is shown, but the error code is still logged
			// above.
			if (mContext == null) return;
			if (errorCode == MESSAGE.ERR_EXCPT_CODE) {
				Toast.makeText(mContext, R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
			} else if (errorCode == MESSAGE.ERROR_NO_USIM) {
				Toast.makeText(mContext, R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
			} else if (errorCode == MESSAGE.ERR_DUP_CODE) {
				Toast.makeText(mContext, R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
			} else {
				// Any unrecognised code is appended to the generic message, so code 7 shows that
				// text followed by ERR_CODE[7].
				Toast.makeText(mContext, getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private void setBankCur() {
		// Stores the bank code for the spinner's current position as the current bank;
		// SPN_BANK_NONE stores the empty string that onCreate treats as no current bank, and a
		// position matching no case leaves the stored value unchanged.
		switch (spnBank.getSelectedItemPosition()) {
		case MESSAGE.SPN_BANK_NONE:
			pfl.setBankCur("");
			break;
		case MESSAGE.SPN_BANK_KEB:
			pfl.setBankCur(MESSAGE.BANK_KEB);
			break;
		case MESSAGE.SPN_BANK_NH:
			pfl.setBankCur(MESSAGE.BANK_NH);
			break;
		case MESSAGE.SPN_BANK_WR:
			pfl.setBankCur(MESSAGE.BANK_WR);
			break;
		case MESSAGE.SPN_BANK_IBK:
			pfl.setBankCur(MESSAGE.BANK_IBK);
			break;
		case MESSAGE.SPN_BANK_KB:
			pfl.setBankCur(MESSAGE.BANK_KB);
			break;
		case MESSAGE.SPN_BANK_ER:
			pfl.setBankCur(MESSAGE.BANK_ER);
			break;
		case MESSAGE.SPN_BANK_SH:
			pfl.setBankCur(MESSAGE.BANK_SH);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing mContext makes responses still pending on obc skip their UI updates.
		if (mContext != null) {
			mContext = null;
		}
		super.onDestroy();
	}
	
}
