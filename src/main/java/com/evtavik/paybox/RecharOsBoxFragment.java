/*
 * Recharges an overseas phone number from a stored balance, driven by server requests and the
 * responses they return. Creating the view requests the nation list, and picking a nation fills in
 * the dial code. Tapping the amount row requests rates for the full number, which fill the amount
 * spinner, and each pick recomputes the balance left. The check button validates the input and
 * opens a confirmation dialog whose left button sends the recharge. All responses come back
 * through one listener keyed by response id, which shares the rate, nation and dialog fields with
 * the click handlers.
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

public class RecharOsBoxFragment extends Fragment 
{
	/**
	 * Used as the log tag and also passed to the confirmation dialog.
	 */
	private static final String TAG = "RecharOsBoxFragment";

	private View			 rootView;
	/**
	 * The first view holds the balance with the currency prefix and commas, the second the balance
	 * left after the selected amount, the third the dial code prepended to the entered number.
	 */
	private TextView 		 txtRecharBoxBal, txtRecharBoxBal2, txtNationCode; 
	private EditText		 edtTelnum;
	private Spinner			 spnNation, spnAmount;
	private Button			 btnChk;
	private LinearLayout	 loAmtReq;
	private ImageView		 imgRefresh;
	private Animation		 anim_refresh;

	/**
	 * Shown once the recharge request is sent, and dismissed by the recharge response or by a
	 * network error.
	 */
	private ProgressDialog	 mProgressDialog = null;
	private	OsBoxDialog	  	 mDialog;
	/**
	 * bno is the latest nation list response and bro the latest rate response; bro's rate list is
	 * indexed by the amount spinner position everywhere below, so the spinner adapter must come
	 * from that same list.
	 */
	private BeanNationOverseas bno;	
	private BeanRateOverseas bro;

	private OneboxClient  	 obc;
	private OneboxLib 		 obl;
	private PreferencesLib	 pfl;
	
	/**
	 * Display strings built by the check button and handed to the confirmation dialog.
	 */
	private String telnum, amt, box_bal;

	/**
	 * param1 is not used, and the argument bundle stays empty.
	 */
	public static RecharOsBoxFragment newInstance(String param1) 
	{
		RecharOsBoxFragment fragment = new RecharOsBoxFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.frgm_rechar_os_box, container, false);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		pfl = new PreferencesLib(getContext());
	    
		obl = new OneboxLib(getContext());
		if(obl == null) obl = new OneboxLib(getContext());
		obl.setLangLocale();
		
		txtRecharBoxBal = (TextView) rootView.findViewById(R.id.txtRecharBoxBal);
		txtRecharBoxBal2= (TextView) rootView.findViewById(R.id.txtRecharBoxBal2);
		txtNationCode	= (TextView) rootView.findViewById(R.id.txtNationCode);
		edtTelnum 		= (EditText) rootView.findViewById(R.id.edtTelnum);
		spnNation 		= (Spinner)  rootView.findViewById(R.id.spnNation);
		spnAmount 		= (Spinner)  rootView.findViewById(R.id.spnAmount);
		btnChk			= (Button)	 rootView.findViewById(R.id.btnChk);
		loAmtReq		= (LinearLayout)  rootView.findViewById(R.id.loAmtReq);
		imgRefresh		= (ImageView) rootView.findViewById(R.id.imgRefresh);
		anim_refresh	=  AnimationUtils.loadAnimation(getContext(), R.anim.anim_refresh);

		// The client is created once and reused; its first request is the nation list, whose
		// response fills spnNation.
		if(obc == null) obc = new OneboxClient(getContext(), mListener);
		obc.reqNationOverseas();
		
		spnAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {
		    @Override
		    public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
				// An empty balance means none has been loaded, and parsing "" would throw, so the
				// recompute is skipped.
				if(txtRecharBoxBal.getText().toString().equals("")) {
					return;
				}
				
				// trimWonHwa must turn the displayed balance back into digits. Example: balance
				// 10000 and cut_amt 3000 give remain 7000, shown with commas; cut_amt 12000 gives
				// -2000, which is shown as 0.
				int remain = Integer.valueOf(obl.trimWonHwa(txtRecharBoxBal.getText().toString())) - Integer.parseInt(bro.getRate_list().get(pos).getCut_amt());
				if(remain < 0) {
					txtRecharBoxBal2.setText(obl.getWonHwa()+"0");
				} else {
					txtRecharBoxBal2.setText(obl.getWonHwa()+obl.setMoneyComma(String.valueOf(remain)));				
				}
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) { }
		});
		
		loAmtReq.setOnClickListener(new View.OnClickListener () {
		    @Override
		    public void onClick(View v) {
		    	// Empty numbers and numbers shorter than 4 characters get the same message.
		    	if(edtTelnum.getText().toString().equals("")) {
		    		Toast.makeText(getContext(), getResources().getString(R.string.tstErrTelnum), Toast.LENGTH_SHORT).show();
		    		return;
		    	} else if(edtTelnum.getText().toString().length() < 4) {
		    		Toast.makeText(getContext(), getResources().getString(R.string.tstErrTelnum), Toast.LENGTH_SHORT).show();
		    		return;
		    	}
		    	
		    	// The spin stops when the rate response or a network error arrives.
		    	imgRefresh.startAnimation(anim_refresh);	
		    	
		    	// Rates are looked up for the dial code plus the local number, so a nation must
		    	// have been picked first.
		    	String entirePhoneNumber = txtNationCode.getText().toString()+edtTelnum.getText().toString();
		    	if(obc == null) obc = new OneboxClient(getContext(), mListener);
		    	obc.reqRateOverseas(entirePhoneNumber);
		    }
		});
		
		btnChk.setOnClickListener(new View.OnClickListener () {
		    @Override
		    public void onClick(View v) {
		    	// A null bro means no rate lookup has run yet; a position below 0 means the
		    	// spinner has no selection.
		    	if(bro != null) {
			    	if(!(spnAmount.getSelectedItemPosition()>=0)) {
			    		Toast.makeText(getContext(), getResources().getString(R.string.tstErrAmtNull), Toast.LENGTH_SHORT).show();
			    		return;
			    	}
		    	} else {
		    		Toast.makeText(getContext(), getResources().getString(R.string.tstErrAmtNull), Toast.LENGTH_SHORT).show();
		    		return;
		    	}
		    	
		    	// cut_amt is the amount taken from the balance for the selected rate.
		    	String cut_amt = bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getCut_amt();	

		    	// Same remaining-balance formula as the spinner listener, an empty balance counting
		    	// as 0. A negative result means the balance cannot cover the selected amount, which
		    	// is rejected below.
		    	int remain = (txtRecharBoxBal.getText().toString().equals("") ? 0 : Integer.valueOf(obl.trimWonHwa(txtRecharBoxBal.getText().toString()))) - Integer.parseInt(bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getCut_amt());
		    	
		    	// The number is checked again here because it may have been cleared after the rate
		    	// lookup.
		    	if(edtTelnum.getText().toString().equals("")) {
		            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		            builder.setCancelable(false);
		            builder.setTitle(obl.fromHtml("<font color='#000000'>"+getString(R.string.pu_title_info)+"</font>"));
		            builder.setMessage(obl.fromHtml("<font color='#000000'>"+getString(R.string.tstErrTelnum)+"</font>"));
		            
		            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {
		                }
		            });
		            builder.show();  
		            return;
		    	}
		    	
		    	// A cut amount of zero or less is rejected before the balance check.
		    	if(!(Integer.valueOf(cut_amt) > 0)) {
		            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		            builder.setCancelable(false);
		            builder.setTitle(obl.fromHtml("<font color='#000000'>"+getString(R.string.pu_title_info)+"</font>"));
		            builder.setMessage(obl.fromHtml("<font color='#000000'>"+getString(R.string.tstErrAmtNull)+"</font>"));
		            
		            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {
		                }
		            });
		            builder.show();  
		            return;
		    	}

		    	// The balance cannot cover the selected amount.
		    	if(remain < 0) {
		            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		            builder.setCancelable(false);
		            builder.setTitle(obl.fromHtml("<font color='#000000'>"+getString(R.string.pu_title_info)+"</font>"));
		            builder.setMessage(obl.fromHtml("<font color='#000000'>"+getString(R.string.pu_bal_err)+"</font>"));
		            
		            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {
		                }
		            });
		            builder.show();  
		            return;
		    	}
		    	
		    	// Saved to fields so the confirmation dialog can show them.
		    	telnum = txtNationCode.getText().toString()+edtTelnum.getText().toString();
		    	// Example: cut_amt 3000 and req_amt 5000 give the currency prefix, then "3,000 (",
		    	// the money type, " 5,000)".
		    	amt = obl.getWonHwa()+obl.setMoneyComma(bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getCut_amt())+" ("+bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getMoney_type()+" "+obl.setMoneyComma(bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getReq_amt())+")";
		    	box_bal = txtRecharBoxBal2.getText().toString();

		    	// The left listener sends the recharge and the right one only closes the dialog.
		    	mDialog = new OsBoxDialog(getContext(), TAG, leftListener, rightListener, telnum, amt, box_bal);
		    	mDialog.show();
		    	
				DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
				int dev_w = dm.widthPixels;
				int dev_h = dm.heightPixels;
				// The popup is scaled from a 360 by 615 reference. Example: a 1080 by 1845 screen
				// gives 1080*280/360 = 840 wide and 1845*315/615 = 945 high.
				int dstPopWidth = dev_w * 280 / 360;
				int dstPopHeight = dev_h * 315 / 615;

				WindowManager.LayoutParams param = new WindowManager.LayoutParams();
				// copyFrom keeps the dialog's other window attributes, so only the size and
				// gravity change.
				param.copyFrom(mDialog.getWindow().getAttributes());

				param.width = dstPopWidth;
				param.height = dstPopHeight;
				param.gravity = Gravity.CENTER;

				mDialog.getWindow().setAttributes(param);
		    }
		});		
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // Tells the host activity that this fragment takes part in the options menu.
	    setHasOptionsMenu(true);
	} 
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases drawable callbacks and child views so the torn-down view tree holds no
		// references.
		unbindDrawables(rootView);
	}
	
	/**
	 * Recursive: it clears each background's callback, walks into the children first, then removes
	 * them. AdapterView is skipped because it does not support removeAllViews.
	 */
	private void unbindDrawables(View view) {
		if(view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if(view instanceof ViewGroup && !(view instanceof android.widget.AdapterView)) {
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
				Log.d(getClass().getSimpleName(), "unbindDrawables()"+i);
			}
			((ViewGroup) view).removeAllViews();
		}
	}	
	
	/**
	 * Handles every server response, branching on responseId; each branch casts data to the
	 * matching response type.
	 */
	private OneboxClientListener mListener = new OneboxClientListener() {
		@Override
		public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
			switch(responseId) {
				case MESSAGE.RES_BALANCE:
					// balance
					ResBalance rb = (ResBalance) data;
					BeanBalance balance = rb.getIsUploaded();
					
					// These views are null until onCreateView runs, so a response that arrives
					// earlier is ignored.
					if(txtRecharBoxBal != null && txtRecharBoxBal2 != null) {
						if(balance.getResult().equals(MESSAGE.RET_SUCCESS)) {
							txtRecharBoxBal.setText(obl.getWonHwa()+obl.setMoneyComma(balance.getBox_amt()));
							// Same remaining-balance formula as the spinner listener; it reads bro
							// and the current spinner position.
							int remain = Integer.valueOf(obl.trimWonHwa(txtRecharBoxBal.getText().toString())) - Integer.parseInt(bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getCut_amt());
							if(remain < 0) {
								txtRecharBoxBal2.setText(obl.getWonHwa()+"0");
							} else {
								txtRecharBoxBal2.setText(obl.getWonHwa()+obl.setMoneyComma(String.valueOf(remain)));
							}
						} else {
							// Clearing both texts on failure makes the spinner listener skip its
							// recompute.
							txtRecharBoxBal.setText("");
							txtRecharBoxBal2.setText("");
						}
					}					
					break;
				case MESSAGE.RES_NATION_OVERSEAS:
					// overseas nation list
					ResNationOverseas rno = (ResNationOverseas) data;
					bno = rno.getIsUploaded();

					// On success the nation adapter is set, and picking a nation copies its dial
					// code into txtNationCode.
					if(bno.getResult().equals(MESSAGE.RET_SUCCESS)) {
						if(getContext() != null && spnNation != null) {
							ArrayList<NationOverseas> bnList = bno.getNation_list();
							
							SpnOsNationAdapter mAdapter2 = new SpnOsNationAdapter(getActivity(), R.layout.spn_item_os_nation, bnList);
							spnNation.setAdapter(mAdapter2);
							spnNation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
									txtNationCode.setText(bno.getNation_list().get(position).getNation_code());
								}
								@Override
								public void onNothingSelected(AdapterView<?> parent) { }
							});
						}
					} else {
						// A failed nation list also clears the amount spinner, so no stale rates
						// stay selectable.
						if(getContext() != null && spnAmount != null) {
							Toast.makeText(getContext(), getResources().getString(R.string.tstErrOsRateReq), Toast.LENGTH_SHORT).show();							
							spnAmount.setAdapter(null);
						}
					}
					break;
				case MESSAGE.RES_RATE_OVERSEAS:
					// overseas rate list
					anim_refresh.cancel();
					
					ResRateOverseas ror = (ResRateOverseas) data;
					bro = ror.getIsUploaded();

					if(getContext() != null && spnAmount != null && txtRecharBoxBal2 != null) {
						if(bro.getResult().equals(MESSAGE.RET_SUCCESS)) {
							ArrayList<RateOverseas> objArray = bro.getRate_list();
							SpnOsRateAdapter mAdapter = new SpnOsRateAdapter(getActivity(), R.layout.spn_item, objArray);
							spnAmount.setAdapter(mAdapter);
						} else {
							Toast.makeText(getContext(), getResources().getString(R.string.tstErrOsRateReq), Toast.LENGTH_SHORT).show();							
							spnAmount.setAdapter(null);
							// With no rates there is no amount to deduct, so the balance left
							// equals the full balance.
							txtRecharBoxBal2.setText(txtRecharBoxBal.getText().toString());
						}
					}
					break;					
				case MESSAGE.RES_RECHAR_OS:
					// overseas recharge
					ResRecharOs rr2 = (ResRecharOs) data;
					BeanRecharOs recharOs = rr2.getIsUploaded();

					// Closes the progress shown by the left listener before any result dialog
					// appears.
					if(mProgressDialog != null) mProgressDialog.dismiss();
					if(getContext() != null) {
						if(recharOs.getResult().equals(MESSAGE.RET_SUCCESS)) {
				            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				            builder.setCancelable(false);
				            builder.setTitle(obl.fromHtml("<font color='#000000'>"+getString(R.string.pu_title_info)+"</font>"));
				            builder.setMessage(obl.fromHtml("<font color='#000000'>"+getString(R.string.pu_rechar_os_box_success).replace("\n", "<br/>")+"</font>"));
				            
				            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int id) {
				            		// OK after a success requests a new balance, whose response
				            		// updates both balance texts, then closes the confirmation
				            		// dialog.
				            		if(obc == null)  obc  = new OneboxClient(getContext(), mListener);
				            		obc.reqBalance();
				            		mDialog.cancel();
				                }
				            });
				            builder.show();  
						} else if(recharOs.getResult().equals(MESSAGE.RET_CARD_RECHAR_FAIL)) {
				            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				            builder.setCancelable(false);
				            builder.setTitle(obl.fromHtml("<font color='#000000'>"+getString(R.string.pu_title_info)+"</font>"));
				            builder.setMessage(obl.fromHtml("<font color='#000000'>"+getString(R.string.pu_rechar_err_ret).replace("\n", "<br/>")+"</font>"));
				            
				            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int id) {
				                	mDialog.cancel();
				                }
				            });
				            builder.show();
				            
						} else {
				            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				            builder.setCancelable(false);
				            builder.setTitle(obl.fromHtml("<font color='#000000'>"+getString(R.string.pu_title_info)+"</font>"));
				            builder.setMessage(obl.fromHtml("<font color='#000000'>"+getString(R.string.pu_was_err_ret)+"</font>"));
				            
				            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int id) {
				                	mDialog.cancel();
				                }
				            });
				            builder.show();  
						}
					}
					break;				
			}
		}

		@Override
		public void OneboxNetworkError(int serviceId, int errorCode) {
			// Stops the spin and the progress first, because they run even when the fragment is
			// detached and getContext is null.
			Log.e(TAG, "ERR_CODE["+errorCode+"]");
			anim_refresh.cancel();
			if(mProgressDialog != null) mProgressDialog.dismiss();
			if(getContext() == null) return;
			if (errorCode == MESSAGE.ERR_EXCPT_CODE) {
				Toast.makeText(getContext(), R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
			} else if (errorCode == MESSAGE.ERROR_NO_USIM) {
				Toast.makeText(getContext(), R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
			} else if (errorCode == MESSAGE.ERR_DUP_CODE) {
				Toast.makeText(getContext(), R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
			} else {
				// Codes without their own message are shown with the code appended.
				Toast.makeText(getContext(), getString(R.string.tstErrExcptCode)+"ERR_CODE["+errorCode+"]", Toast.LENGTH_SHORT).show();
			}				
		}
	};
	
	/**
	 * The confirmation dialog's left button sends the recharge request for the current selection.
	 */
	private View.OnClickListener leftListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Dashes are removed and both parts are trimmed before they are joined into the number
			// sent.
			String telnum = txtNationCode.getText().toString().replaceAll("-", "").trim()+edtTelnum.getText().toString().replaceAll("-", "").trim();
			String nation = txtNationCode.getText().toString().replaceAll("-", "").trim();
			String carrier= bro.getCarrier();
			// Here amt is the requested amount in the destination currency and point is the
			// deducted cut amount, unlike the amt display field.
			String amt = bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getReq_amt();
			String point = bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getCut_amt();
			// The stored language preference is sent as a string.
			String type = String.valueOf(pfl.getLangPre());
			
			if(obc == null) obc = new OneboxClient(getContext(), mListener);
			obc.reqRecharOs("M", telnum, nation, carrier, amt, point, type, "", "", "", "", "", "");

			// The progress stays up until the recharge response or a network error dismisses it.
			mProgressDialog = ProgressDialog.show(getActivity(), "", "waiting...");		
		}
	};	
	
	/**
	 * Closes the confirmation dialog without sending anything.
	 */
	private View.OnClickListener rightListener = new View.OnClickListener() {
		public void onClick(View v) {
			mDialog.cancel();
		}
	};	
}
