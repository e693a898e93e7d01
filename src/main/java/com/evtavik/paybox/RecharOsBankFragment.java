/*
 * Runs an overseas mobile top-up paid by bank transfer. When the view is created it asks the
 * server for the nation list, fills the bank spinner and restores any stored virtual account.
 * Tapping the amount row requests rates for nation code plus phone number, which fill the amount
 * spinner. The check button validates the input and opens OsBankDialog, whose left button sends
 * the recharge request. Every server reply arrives in mListener, keyed by responseId, which stores
 * the shared fields bno and bro that later clicks read, so rates must be fetched before a recharge
 * can be confirmed.
 */
package com.evtavik.paybox;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Holds the screen's widgets, the last nation and rate replies, and the confirmation dialog, all
 * of which the listeners below share.
 */
public class RecharOsBankFragment extends Fragment
{
/** LOG TAG */
private static final String TAG = "RecharOsBankFragment";


/** LIBRARIES */
private OneboxLib obl;
/**
 * Stores one virtual account per bank plus the current bank code; the bank spinner listener reads
 * it and the virtual-account reply writes it.
 */
private PreferencesLib pfl;

private View rootView;

/** LAYOUT */
private ProgressDialog	mProgressDialog	= null;
private TextView		txtNationCode;
private TextView		txtVaccount;
private TextView		txtAcctHd;
private EditText		edtTelnum;
private Spinner			spnNation;
private Spinner			spnAmount;
private Spinner			spnBank;
private Button			btnChk;
private LinearLayout	loAmtReq;
private ImageView		imgRefresh;

/** ANIMATION */
private Animation		anim_refresh;

/** VO */
private BeanNationOverseas		bno;
/**
 * Last rate reply; its rate_list is indexed by the amount spinner's position in both the check
 * button and leftListener, and it stays null until the first rate reply arrives.
 */
private BeanRateOverseas		bro;

/**
 * Created lazily at each request site with mListener, so every reply is handled by that single
 * listener.
 */
private OneboxClient			obc;
/**
 * Assigned only by the check button; the alert buttons after a recharge or account reply cancel
 * it.
 */
private OsBankDialog			mDialog;

/**
 * Filled just before the confirmation dialog is built and passed to its constructor.
 */
private String bank, acct, acctHd, telnum, amt;


/**
 * param1 is not stored, and the arguments bundle stays empty.
 */
public static RecharOsBankFragment newInstance(String param1)
{
	RecharOsBankFragment fragment = new RecharOsBankFragment();
	Bundle args = new Bundle();
	fragment.setArguments(args);
	return fragment;
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
{
	rootView = inflater.inflate(R.layout.frgm_rechar_os_bank, container, false);
	rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

	/** GET PREFERENCE */
	pfl = new PreferencesLib(getContext());

	/** GET LIBRARY */
	obl = new OneboxLib(getContext());
	if ( obl == null ) { obl = new OneboxLib(getContext()); }
	obl.setLangLocale();

	/** GET LAYOUT */
	txtNationCode		= (TextView) rootView.findViewById (R.id.txtNationCode);
	txtVaccount			= (TextView) rootView.findViewById (R.id.txtVaccount);
	txtAcctHd			= (TextView) rootView.findViewById (R.id.txtAcctHd);
	edtTelnum			= (EditText) rootView.findViewById (R.id.edtTelnum);
	spnNation			= (Spinner)  rootView.findViewById (R.id.spnNation);
	spnAmount			= (Spinner)  rootView.findViewById (R.id.spnAmount);
	spnBank				= (Spinner)  rootView.findViewById (R.id.spnBank);
	btnChk				= (Button)   rootView.findViewById (R.id.btnChk);
	loAmtReq			= (LinearLayout) rootView.findViewById (R.id.loAmtReq);
	imgRefresh  	    = (ImageView)rootView.findViewById (R.id.imgRefresh);
	anim_refresh        = AnimationUtils.loadAnimation(getContext(), R.anim.anim_refresh);

	/** REQUEST NATION CODE */
	if ( obc == null ) { obc = new OneboxClient(getContext(), mListener); }
	// The reply is asynchronous; until it fills spnNation, txtNationCode keeps whatever text the
	// layout gives it.
	obc.reqNationOverseas();

	/** SET BANK SPINNER */
	ArrayList<BankImg> bankData = obl.setBankImg();
	SpnBankAdapter adapterBank = new SpnBankAdapter(getActivity(), R.layout.spn_item_img, bankData);
	spnBank.setAdapter(adapterBank);

	// An empty current-bank code means no bank has been chosen before; otherwise the spinner
	// position and account text are restored from that code through obl.
	if ( ! pfl.getBankCur().equals("") )
	{
		spnBank.setSelection(obl.getCurBankSpn(pfl.getBankCur()));
		txtVaccount.setText(obl.getCurVac(pfl.getBankCur()));
	}
	else
	{
		spnBank.setSelection(0);
		txtVaccount.setText("");
	}

	/** SET ACCOUNT HOLDER NAME */
	txtAcctHd.setText("예시주식회사");

	/** SET AMT SPINNER LISTENER */
	spnAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onNothingSelected(AdapterView<?> parent) { }

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			/** DO NOTHING */
		}
	});

	/** SET BANK SPINNER LISTENER */
	spnBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onNothingSelected(AdapterView<?> parent) { }

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			String vac = "";
			String bnkCode = "";

			// Maps the spinner position to a bank code and that bank's cached account, for example
			// position SPN_BANK_NH gives BANK_NH and pfl.getBankNH().
			switch (position)
			{
				case MESSAGE.SPN_BANK_KEB: vac = pfl.getBankKEB();  bnkCode = MESSAGE.BANK_KEB; break;
				case MESSAGE.SPN_BANK_NH: vac = pfl.getBankNH();   bnkCode = MESSAGE.BANK_NH; break;
				case MESSAGE.SPN_BANK_WR: vac = pfl.getBankWR();   bnkCode = MESSAGE.BANK_WR; break;
				case MESSAGE.SPN_BANK_IBK: vac = pfl.getBankIBK();  bnkCode = MESSAGE.BANK_IBK; break;
				case MESSAGE.SPN_BANK_KB: vac = pfl.getBankKB();   bnkCode = MESSAGE.BANK_KB; break;
				case MESSAGE.SPN_BANK_ER: vac = pfl.getBankER();   bnkCode = MESSAGE.BANK_ER; break;
				case MESSAGE.SPN_BANK_SH: vac = pfl.getBankSH();   bnkCode = MESSAGE.BANK_SH; break;
				default: vac = "";
			}

			// A position matching no case leaves bnkCode empty, so the account text is cleared.
			if ( ! bnkCode.equals("") )
			{
				// With no cached account the server is asked; the RES_VACCOUNT branch caches the
				// reply and sets the current bank, so the current bank only changes once that
				// reply succeeds.
				if ( vac.equals("") )
				{
					if ( obc == null ) { obc = new OneboxClient(getContext(), mListener); }
					obc.reqVaccount(bnkCode);
				}
				else
				{
					pfl.setBankCur(bnkCode);
					txtVaccount.setText(obl.getCurVac(bnkCode));
				}
			}
			else
			{
				txtVaccount.setText("");
			}
		}
	});

	/** SET AMT LAYOUT LISTENER */
	loAmtReq.setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			/** CHECK NULL OR LENGTH (TELNUM) */
			if ( edtTelnum.getText().toString().equals("") )
			{
				Toast.makeText(getContext(), getResources().getString(R.string.tstErrTelnum), Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Numbers shorter than four characters are rejected: "123" shows the error toast,
				// "1234" proceeds.
				if ( edtTelnum.getText().toString().length() < 4 )
				{
					Toast.makeText(getContext(), getResources().getString(R.string.tstErrTelnum), Toast.LENGTH_SHORT).show();
				}
				else
				{
					/** ANIMATION REFRESH ICON */
					imgRefresh.startAnimation(anim_refresh);

					/** CONCAT TELNUM */
					String telnum = txtNationCode.getText().toString() + edtTelnum.getText().toString();

					/** REQUEST OVERSEAS RATE */
					if ( obc == null ) { obc = new OneboxClient(getContext(), mListener); }
					// The nation code is prepended with no separator, for example "63" and
					// "9171234567" become "639171234567"; the RES_RATE_OVERSEAS reply stops the
					// animation and fills spnAmount.
					obc.reqRateOverseas(telnum);
				}
			}
		}
	});

	/** SET CHK LISTENER */
	btnChk.setOnClickListener(new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// getSelectedItemPosition returns -1 when the spinner has no items or its adapter was
			// cleared after a failed reply, so this also catches an empty amount list.
			if ( bro != null && spnAmount.getSelectedItemPosition() >= 0 )
			{
				/** CHOICE DENOM */
				String denomCUT = bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getCut_amt();

				/** VALIDATE INPUT */
				if ( edtTelnum.getText().toString().equals("") )
				{
					Toast.makeText(getContext(), getResources().getString(R.string.tstErrTelnum), Toast.LENGTH_SHORT).show();
				}
				else if ( Integer.valueOf(denomCUT).intValue() <= 0 )
				{
					Toast.makeText(getContext(), getResources().getString(R.string.tstErrAmtNull), Toast.LENGTH_SHORT).show();
				}
				else if ( txtVaccount.getText().toString().equals("") )
				{
					Toast.makeText(getContext(), getResources().getString(R.string.tstErrVacNull), Toast.LENGTH_SHORT).show();
				}
				else
				{
					/** SET DIALOG TEXT */
					bank	= obl.getBankName(pfl.getBankCur());
					acct	= txtVaccount.getText().toString();
					acctHd	= txtAcctHd.getText().toString();
					telnum	= txtNationCode.getText().toString() + edtTelnum.getText().toString();
					// Builds the won sign, the formatted cut amount, then the money type and
					// formatted request amount in parentheses, all from the same rate_list entry.
					amt		= obl.getWonHwa() + obl.setMoneyComma(bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getCut_amt()) + " ("
							+ bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getMoney_type() + " "
							+ obl.setMoneyComma(bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getReq_amt()) + ")";

					/** SHOW DIALOG */
					mDialog = new OsBankDialog(getContext(), "RecharOsBankFragment", leftListener, rightListener, bank, acct, acctHd, telnum, amt);
					mDialog.show();

					/** MODAL SIZE */
					DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
					// Scales the dialog to 280/360 of screen width and 509/615 of height; on a
					// 1080x1920 screen that gives 840 and 976320/615, truncated by integer
					// division to 1587.
					int width  = (dm.widthPixels  * 280) / 360;
					int height = (dm.heightPixels * 509) / 615;
					WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					// Copying first keeps the dialog's other window attributes; only size and
					// gravity are replaced, and the change is applied after show().
					params.copyFrom(mDialog.getWindow().getAttributes());
					params.width  = width;
					params.height = height;
					params.gravity = Gravity.CENTER;
					mDialog.getWindow().setAttributes(params);
				}
			}
			else
			{
				Toast.makeText(getContext(), getResources().getString(R.string.tstErrAmtNull), Toast.LENGTH_SHORT).show();
			}
		}
	});

	return rootView;
}

@Override
public void onActivityCreated(Bundle savedInstanceState)
{
	super.onActivityCreated(savedInstanceState);
	setHasOptionsMenu(true);
}

@Override
public void onDestroyView()
{
	super.onDestroyView();
	// Walks the destroyed view tree so drawables no longer hold callbacks to its views.
	unbindDrawables(rootView);
}

/**
 * Recurses depth-first: each background's callback is cleared, then children are processed before
 * their parent's removeAllViews. AdapterView is skipped because its removeAllViews throws
 * UnsupportedOperationException.
 */
private void unbindDrawables(View view)
{
	if (view.getBackground() != null)
	{
		view.getBackground().setCallback(null);
	}
	if (view instanceof ViewGroup  && !(view instanceof AdapterView))
	{
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
		{
			unbindDrawables(((ViewGroup) view).getChildAt(i));

			Log.d(this.getClass().getSimpleName(), "unbindDrawables()" + i);
		}
		((ViewGroup) view).removeAllViews();
	}
}

/** OneboxClient Listener */
private OneboxClientListener mListener = new OneboxClientListener()
{
	// Replies can arrive after the fragment has left its activity, so each branch checks
	// getContext before touching views or resources.
	public void OneboxResponse(int serviceId, String errCode, int responseId, Object data)
	{
		// responseId selects the reply type: 2012 nation list, 2008 rate list, 2009 recharge result,
		// 2018 virtual account. Any other code is ignored.
		switch (responseId)
		{
			case MESSAGE.RES_NATION_OVERSEAS: /** RESPONSE NATION */
				ResNationOverseas resNation = (ResNationOverseas) data;
				// Kept in a field because the nation spinner listener reads the code from it on
				// every selection.
				bno = resNation.getIsUploaded();

				if ( bno.getResult().equals(MESSAGE.RET_SUCCESS) )
				{
					if ( getContext() != null && spnNation != null )
					{
						ArrayList<NationOverseas> nationData = bno.getNation_list();
						SpnOsNationAdapter adapterNation = new SpnOsNationAdapter(getActivity(), R.layout.spn_item_os_nation, nationData);
						spnNation.setAdapter(adapterNation);
						spnNation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
						{
							@Override
							public void onNothingSelected(AdapterView<?> parent) { }
							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
							{
								// The chosen nation's code becomes the prefix for every phone
								// number sent later.
								txtNationCode.setText(bno.getNation_list().get(position).getNation_code());
							}
						});
					}
				}
				else
				{
					// A failed nation reply shows the rate error toast and clears the amount
					// spinner instead of filling the nation list.
					if ( getContext() != null && spnAmount != null )
					{
						Toast.makeText(getContext(), getResources().getString(R.string.tstErrOsRateReq), Toast.LENGTH_SHORT).show();
						spnAmount.setAdapter(null);
					}
				}
				break;

			case MESSAGE.RES_RATE_OVERSEAS: /** RESPONSE AMT */
				// Stops the refresh animation started by the amount-row tap before any other
				// check, even when the fragment is detached.
				anim_refresh.cancel();

				ResRateOverseas resRate = (ResRateOverseas) data;
				bro = resRate.getIsUploaded();

				if ( getContext() != null && spnAmount != null )
				{
					if ( bro.getResult().equals(MESSAGE.RET_SUCCESS) )
					{
						SpnOsRateAdapter adapter = new SpnOsRateAdapter(getActivity(), R.layout.spn_item, bro.getRate_list());
						spnAmount.setAdapter(adapter);
					}
					else
					{
						Toast.makeText(getContext(), getResources().getString(R.string.tstErrOsRateReq), Toast.LENGTH_SHORT).show();
						spnAmount.setAdapter(null);
					}
				}
				break;

			case MESSAGE.RES_RECHAR_OS: /** RESPONSE RECHAR */
				ResRecharOs rro = (ResRecharOs) data;
				BeanRecharOs resRecharOs = rro.getIsUploaded();

				// The progress dialog is dismissed before the context check so it closes even when
				// the fragment is detached.
				if ( mProgressDialog != null ) { mProgressDialog.dismiss(); }
				if ( getContext() == null ) break;

				if ( resRecharOs.getResult().equals(MESSAGE.RET_SUCCESS) )
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setCancelable(false);
					builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
					builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_bank_success) + "</font>"));
					builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// OK on the alert also cancels the confirmation dialog that the check
							// button opened.
							mDialog.cancel();
						}
					});
					builder.show();
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setCancelable(false);
					builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
					builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
					builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							mDialog.cancel();
						}
					});
					builder.show();
				}

				break;

			case MESSAGE.RES_VACCOUNT: /** RESPONSE VACCOUNT */
				ResVaccount vac = (ResVaccount) data;
				BeanVaccount resVac = vac.getIsUploaded();

				if ( getContext() != null )
				{
					if ( resVac.getResult().equals(MESSAGE.RET_SUCCESS) )
					{
						// The bank code picks which per-bank preference stores the account; a code
						// matching none stores nothing but is still set as current below.
						if ( resVac.getBank_code().equals(MESSAGE.BANK_KEB) ) { pfl.setBankKEB(resVac.getVaccount()); } // KEB
						else if ( resVac.getBank_code().equals(MESSAGE.BANK_NH) ) { pfl.setBankNH(resVac.getVaccount()); } // NH
						else if ( resVac.getBank_code().equals(MESSAGE.BANK_WR) ) { pfl.setBankWR(resVac.getVaccount()); } // WR
						else if ( resVac.getBank_code().equals(MESSAGE.BANK_IBK) ) { pfl.setBankIBK(resVac.getVaccount()); } // IBK
						else if ( resVac.getBank_code().equals(MESSAGE.BANK_KB) ) { pfl.setBankKB(resVac.getVaccount()); } // KB
						else if ( resVac.getBank_code().equals(MESSAGE.BANK_ER) ) { pfl.setBankER(resVac.getVaccount()); } // ER
						else if ( resVac.getBank_code().equals(MESSAGE.BANK_SH) ) { pfl.setBankSH(resVac.getVaccount()); } // SH

						// Making this bank current and showing its account lets the check button
						// pass the empty-account test.
						pfl.setBankCur(resVac.getBank_code());
						txtVaccount.setText(obl.getCurVac(resVac.getBank_code()));
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setCancelable(false);
						builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
						builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
						builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								/** BANK DIALOG MAY NOT BE OPEN YET */
								if ( mDialog != null ) { mDialog.cancel(); }
							}
						});
						builder.show();
					}
				}
				break;
		}
	}

	public void OneboxNetworkError(int serviceId, int errorCode)
	{
		// Network failures cancel the animation and progress dialog the same way a reply would.
		Log.e(TAG, "ERR_CODE[" + errorCode + "]");

		/** CANCEL ANIMATION */
		anim_refresh.cancel();

		/** DISMISS PROGRESS */
		if ( mProgressDialog != null ) { mProgressDialog.dismiss(); }
		if ( getContext() == null ) { return; }

		// Three known codes get their own toasts; any other code shows the generic message with
		// the code appended.
		if (errorCode == MESSAGE.ERR_EXCPT_CODE)
			Toast.makeText(getContext(), R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
		else if (errorCode == MESSAGE.ERROR_NO_USIM)
			Toast.makeText(getContext(), R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
		else if (errorCode == MESSAGE.ERR_DUP_CODE)
			Toast.makeText(getContext(), R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(getContext(), getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
	}
};

/** OSBANKDIALOG LISTENER */
private View.OnClickListener leftListener = new View.OnClickListener()
{
	public void onClick(View v)
	{
		/** REQUEST RECHAR OS */
		String telnum	= txtNationCode.getText().toString().replaceAll("-","").trim() + edtTelnum.getText().toString().replaceAll("-","").trim();
		String oscode   = txtNationCode.getText().toString().replaceAll("-","").trim();
		// Carrier comes from the rate reply, while the amounts come from the entry at the amount
		// spinner's current position, the same index the check button used.
		String provider = bro.getCarrier();
		String recharge = bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getReq_amt();
		String price    = bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getCut_amt();
		// The kind code is fixed, and the web, pay and remark fields are sent empty.
		String kind		= "V";
		String lang		= String.valueOf(pfl.getLangPre());
		String web_url	= "";
		String pay_code	= "";
		String pay_acct	= "";
		String remark2	= "";
		// The bank code comes from preferences and the account from the on-screen text, not from
		// the fields set for the dialog.
		String bank		= pfl.getBankCur();
		String acctno	= txtVaccount.getText().toString();

		if ( obc == null ) { obc = new OneboxClient(getContext(), mListener); }
		obc.reqRecharOs(kind, telnum, oscode, provider, recharge, price, lang, web_url, pay_code, pay_acct, remark2, bank, acctno);

		/** SHOW PROGRESS */
		mProgressDialog = ProgressDialog.show(getActivity(), "", "waiting...");
	}
};

/** OSBANKDIALOG LISTENER */
private View.OnClickListener rightListener = new View.OnClickListener()
{
	// Closes the confirmation dialog without sending a request.
	public void onClick(View v)
	{
		/** CANCEL DIALOG */
		mDialog.cancel();
	}
};
}
