/*
 * Lets the user recharge through an internet virtual bank account: pick a bank, see that bank's
 * account number, enter a phone number and amount, then confirm. Selecting a bank shows the
 * account stored in PreferencesLib, or asks the server for one through the shared OneboxClient,
 * which is created on first need. The confirm button first asks the server for point figures, and
 * a success reply opens an ItncBankDialog summary. Its left button sends the recharge request
 * while a progress dialog shows. Every server reply arrives in mListener, which is assigned near
 * the end of onCreateView, so requests can only start after it is set.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 인터넷 가상계좌 리필 Fragment
 */
public class RecharItncBankFragment extends Fragment {

	private final static String TAG = "RecharItncBankFragment";

	private Button btnChk;

	private ProgressDialog mProgressDialog = null;
	private View rootView;
	private ItncBankDialog mDialog;
	private TextView txtAcctHd, txtVaccount;
	private EditText edtTelnum;
	private Spinner spnArsLang, spnAmount, spnBank;
	private OneboxClient obc = null;
	private PreferencesLib pfl;
	private OneboxLib obl;


	/**
	 * newInstance constructor for creating fragment with arguments
	 */
	public static RecharItncBankFragment newInstance(String param1) {
		// The param1 argument is not stored; the fragment gets an empty argument bundle.
		RecharItncBankFragment fragment = new RecharItncBankFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frgm_rechar_itnc_bank, container, false);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// pfl holds the per-bank account numbers, the current bank code and the language setting
		// that the rest of the fragment reads and writes.
		pfl = new PreferencesLib(getContext());

		// 인스턴스 생성
		obl = new OneboxLib(getContext());
		if (obl == null)
			obl = new OneboxLib(getContext());
		obl.setLangLocale();


		txtVaccount = (TextView) rootView.findViewById(R.id.txtVaccount);
		txtAcctHd = (TextView) rootView.findViewById(R.id.txtAcctHd);

		edtTelnum = (EditText) rootView.findViewById(R.id.edtTelnum);

		spnArsLang = (Spinner) rootView.findViewById(R.id.spnArsLang);
		spnAmount = (Spinner) rootView.findViewById(R.id.spnAmount);
		spnBank = (Spinner) rootView.findViewById(R.id.spnBank);		// 계좌

		btnChk = (Button) rootView.findViewById(R.id.btnChk);

		// 전화번호 입력에 슬레쉬 추가 입력
		edtTelnum.setText(CallLib.addSlash(pfl.getTelnum().trim()));
		// The hyphenated number is built from the stored phone number, trimmed first so stray
		// spaces are not kept.
		edtTelnum.setSelection(edtTelnum.length());		// 커서 맨끝으로

		// 안내음성 어레이 생성
		String[] arsLangSpn = getResources().getStringArray(R.array.ars_lang);		// arsLang spinner
		ArrayList<String> arsLang = new ArrayList<>();
		for (String item : arsLangSpn)
			arsLang.add(item);

		SpnDefAdapter adapterArsLang = new SpnDefAdapter(getActivity(), R.layout.spn_item, arsLang);
		spnArsLang.setAdapter(adapterArsLang);
		// Starts the voice-guide spinner at the position obl maps from the saved language setting.
		spnArsLang.setSelection(obl.getArsLangSpn(pfl.getLangPre()));


		// 금액 박스에 어레이 삽입
		String[] amountSpn = getResources().getStringArray(R.array.rechar_amt);		// amount spinner
		ArrayList<String> amount = new ArrayList<>();
		for (String item : amountSpn)
			amount.add(item);

		SpnDefAdapter spnAdapter = new SpnDefAdapter(getActivity(), R.layout.spn_item, amount);
		spnAmount.setAdapter(spnAdapter);


		// 이미지가 삽입된 계좌 스피너
		ArrayList<BankImg> bankList = obl.setBankImg();
		// 이미지 어댑터 설정
		SpnBankAdapter spnBankAdapter = new SpnBankAdapter(getActivity(), R.layout.spn_item_img, bankList);
		spnBank.setAdapter(spnBankAdapter);


		// A saved current bank restores both the spinner position and its account text. With no
		// saved bank the spinner starts at position 0 with an empty account, so the confirm button
		// will refuse to proceed.
		if (!pfl.getBankCur().equals("")) {
			spnBank.setSelection(obl.getCurBankSpn(pfl.getBankCur()));
			txtVaccount.setText(obl.getCurVac(pfl.getBankCur()));
		} else {
			spnBank.setSelection(0);
			txtVaccount.setText("");
		}


		txtAcctHd.setText("\uc608\uc2dc\uc0c1\uc0ac");							// 고정

		// 은행명 선택시 계좌번호 표시
		spnBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String bankCur = "", bankCode = "";
				// Maps the spinner position to that bank's stored account and its code. A position
				// matching no case, including the "none" entry, leaves bankCode empty, and the
				// account text is then cleared.
				switch (position) {
					case MESSAGE.SPN_BANK_NONE:
						break;
					case MESSAGE.SPN_BANK_KEB:
						bankCur = pfl.getBankKEB();
						bankCode = MESSAGE.BANK_KEB;
						break;
					case MESSAGE.SPN_BANK_NH:
						bankCur = pfl.getBankNH();
						bankCode = MESSAGE.BANK_NH;
						break;
					case MESSAGE.SPN_BANK_WR:
						bankCur = pfl.getBankWR();
						bankCode = MESSAGE.BANK_WR;
						break;
					case MESSAGE.SPN_BANK_IBK:
						bankCur = pfl.getBankIBK();
						bankCode = MESSAGE.BANK_IBK;
						break;
					case MESSAGE.SPN_BANK_KB:
						bankCur = pfl.getBankKB();
						bankCode = MESSAGE.BANK_KB;
						break;
					case MESSAGE.SPN_BANK_ER:
						bankCur = pfl.getBankER();
						bankCode = MESSAGE.BANK_ER;
						break;
					case MESSAGE.SPN_BANK_SH:
						bankCur = pfl.getBankSH();
						bankCode = MESSAGE.BANK_SH;
						break;
				}
				if (!bankCode.equals("")) {
					// With no cached account for this bank, the shown one is cleared and one is
					// requested from the server; the 2018 response stores it and makes it current.
					if (bankCur.equals("")) {
						txtVaccount.setText("");
						if (obc == null)
							obc = new OneboxClient(getContext(), mListener);
						obc.reqVaccount(bankCode);

					} else {
						// A bank with a stored account becomes current at once. A bank without one
						// only becomes current when the server's account reply succeeds.
						pfl.setBankCur(bankCode);
						txtVaccount.setText(obl.getCurVac(bankCode));
					}

				} else {
					txtVaccount.setText("");
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});


		// 확인
		btnChk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The amount string comes from the selected spinner position through obl, not from
				// the displayed text.
				String charAmt = obl.getSpnAmt(spnAmount.getSelectedItemPosition());		// 금액

				// The account text is the gate here: it is empty until a bank with a known account
				// is selected, so no point request goes out without one.
				if (txtVaccount.getText().toString().equals("")) {
					Toast.makeText(getContext(), getResources().getString(R.string.tstErrVacNull), Toast.LENGTH_SHORT).show();
				} else if (!obl.chkMobile(edtTelnum.getText().toString().replaceAll("-", "")) || edtTelnum.getText().toString().replaceAll("-", "").length() != 11) {
					AlertDialog.Builder build = new AlertDialog.Builder(getContext());
					build.setCancelable(false);
					build.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
					build.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.tstErrTelnum) + "</font>"));
					build.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					build.show();

				} else {
					if (obc == null)
						obc = new OneboxClient(getContext(), mListener);
					// Only asks for the point and promotion figures. The recharge itself is sent
					// later from leftListener, once the user confirms the dialog opened by the
					// RES_GET_POINT reply.
					obc.reqGetPt("V", "I", charAmt);
				}

			}
		});


		// 결과 콜백 생성
		mListener = new OneboxClientListener() {
			public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
				switch (responseId) {
					case MESSAGE.RES_VACCOUNT:		// 가상계좌 발급

						final BeanVaccount vaccount = ((ResVaccount) data).getIsUploaded();
						// A reply can arrive after the fragment has been detached; with no context
						// the UI work is skipped. This covers this reply and the two below.
						if (getContext() == null)
							break;
						// On success the account is stored under the slot for the returned bank
						// code. That bank is then made current and shown, so the next selection of
						// it uses the stored value instead of another request.
						if (vaccount.getResult().equals(MESSAGE.RET_SUCCESS)) {
							if (vaccount.getBank_code().equals(MESSAGE.BANK_KEB)) {
								pfl.setBankKEB(vaccount.getVaccount());
							} else if (vaccount.getBank_code().equals(MESSAGE.BANK_NH)) {
								pfl.setBankNH(vaccount.getVaccount());
							} else if (vaccount.getBank_code().equals(MESSAGE.BANK_WR)) {
								pfl.setBankWR(vaccount.getVaccount());
							} else if (vaccount.getBank_code().equals(MESSAGE.BANK_IBK)) {
								pfl.setBankIBK(vaccount.getVaccount());
							} else if (vaccount.getBank_code().equals(MESSAGE.BANK_KB)) {
								pfl.setBankKB(vaccount.getVaccount());
							} else if (vaccount.getBank_code().equals(MESSAGE.BANK_ER)) {
								pfl.setBankER(vaccount.getVaccount());
							} else if (vaccount.getBank_code().equals(MESSAGE.BANK_SH)) {
								pfl.setBankSH(vaccount.getVaccount());
							}

							pfl.setBankCur(vaccount.getBank_code());
							txtVaccount.setText(obl.getCurVac(vaccount.getBank_code()));
						} else {
							AlertDialog.Builder build = new AlertDialog.Builder(getContext());
							build.setCancelable(false);
							build.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
							build.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
							build.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (mDialog != null)
										mDialog.cancel();
								}
							});
							build.show();
						}
						break;
					case MESSAGE.RES_GET_POINT:			// 실제 포인트 요청에 대한 결과

						BeanGetPt gepRet = ((ResGetPt) data).getIsUploaded();
						if (getContext() == null)
							break;
						if (gepRet.getResult().equals(MESSAGE.RET_SUCCESS)) {
							String bankCur = obl.getBankName(pfl.getBankCur());
							String bankNo = txtVaccount.getText().toString();
							String bankNm = txtAcctHd.getText().toString();
							String telNum = edtTelnum.getText().toString();
							// The amount is read again from the spinner when the reply arrives,
							// then prefixed with the currency sign and comma-formatted. The point
							// amount gets no currency prefix, unlike the coupon amount.
							String telAmt = obl.getWonHwa() + obl.setMoneyComma(obl.getSpnAmt(spnAmount.getSelectedItemPosition()));
							String pointAmt = obl.setMoneyComma(gepRet.getPoint_amt());
							String couponAmt = obl.getWonHwa() + obl.setMoneyComma(gepRet.getPromo_amt());

							mDialog = new ItncBankDialog(getContext(), TAG, leftListener, rightListener, bankCur, bankNo, bankNm, telNum, telAmt, pointAmt, couponAmt);
							mDialog.show();

							DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
							// Multiplication runs before integer division so the fraction is not
							// truncated to zero. For example, a 1080-pixel width gives
							// 1080*280/360 = 840, and a 1920-pixel height gives 1920*560/615 =
							// 1748.
							int wid = dm.widthPixels * 280 / 360;
							int hig = dm.heightPixels * 560 / 615;

							WindowManager.LayoutParams params = new WindowManager.LayoutParams();
							// Starts from the dialog window's current attributes so only size and
							// gravity change. The window exists at this point because show() has
							// already run.
							params.copyFrom(mDialog.getWindow().getAttributes());
							params.width = wid;
							params.height = hig;
							params.gravity = Gravity.CENTER;
							mDialog.getWindow().setAttributes(params);
						} else {

							AlertDialog.Builder build = new AlertDialog.Builder(getContext());
							build.setCancelable(false);
							build.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
							build.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
							build.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (mDialog != null)
										mDialog.cancel();
								}
							});
							build.show();

						}
						break;

					case MESSAGE.RES_RECHAR_ITNC:		// 리필 하기

						BeanRecharItnc reRet = ((ResRecharItnc) data).getIsUploaded();
						// The progress dialog opened by leftListener is dismissed before the
						// context check, so it is closed even when the fragment has detached.
						if (mProgressDialog != null)
							mProgressDialog.dismiss();

						if (getContext() == null)
							break;
						if (reRet.getResult().equals(MESSAGE.RET_SUCCESS)) {

							AlertDialog.Builder build = new AlertDialog.Builder(getContext());
							build.setCancelable(false);
							build.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
							build.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_bank_success) + "</font>"));
							build.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									mDialog.cancel();
								}
							});
							build.show();

						} else {

							AlertDialog.Builder build = new AlertDialog.Builder(getContext());
							build.setCancelable(false);
							build.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
							build.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
							build.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									mDialog.cancel();
								}
							});
							build.show();
						}
						break;
				}
			}

			@Override
			public void OneboxNetworkError(int serviceId, int errorCode) {
				Log.e(TAG, "ERR_CODE[" + errorCode + "]");
				// Dismissed first for the same reason as in the recharge reply: a network failure
				// must not leave the waiting dialog on screen.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (getContext() == null)
					return;

				// The three known error codes each map to their own toast. Any other code shows
				// the generic message with the numeric code appended.
				if (errorCode == MESSAGE.ERR_EXCPT_CODE) {
					Toast.makeText(getContext(), R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
				} else if (errorCode == MESSAGE.ERROR_NO_USIM) {
					Toast.makeText(getContext(), R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
				} else if (errorCode == MESSAGE.ERR_DUP_CODE) {
					Toast.makeText(getContext(), R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getContext(), getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
				}
			}
		};


		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Marks the fragment as taking part in the host activity's options menu.
		setHasOptionsMenu(true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Tears down the whole inflated hierarchy when the view is destroyed, so drawables stop
		// referring to views of a dead layout.
		unbindDrawables(rootView);
	}

	// 배경 콜백 해제 후 자식 뷰를 재귀적으로 제거
	private void unbindDrawables(View view) {
		// Clearing the background's callback breaks the drawable's link back to this view.
		// Children are handled depth-first before their parent is emptied.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// AdapterView subclasses such as the Spinners are skipped, because AdapterView does not
		// support removeAllViews and throws on it; their backgrounds are still unhooked.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
				Log.d(getClass().getSimpleName(), "unbindDrawables()" + i);
			}
			((ViewGroup) view).removeAllViews();
		}
	}


	// 확인
	private View.OnClickListener leftListener = new View.OnClickListener() {

		public void onClick(View v) {

			// Every value is read at tap time from the current widgets and preferences. Phone and
			// account numbers have hyphens removed, and the bank code is the current one kept in
			// pfl.
			String telNum = edtTelnum.getText().toString().replaceAll("-", "").trim();
			String telAmt = obl.getSpnAmt(spnAmount.getSelectedItemPosition());
			String arsLang = obl.getSpnArsLang(spnArsLang.getSelectedItemPosition());
			String apiLang = String.valueOf(pfl.getLangPre());
			String payType = "V";
			String bankCd = pfl.getBankCur();
			String vacNum = txtVaccount.getText().toString().replaceAll("-", "").trim();
			String coupon = "";
			String couponPin = "";


			if (obc == null)
				obc = new OneboxClient(getContext(), mListener);
			// Coupon, coupon PIN and two further fields are sent as empty strings. The payment
			// type is the same "V" used for the point request.
			obc.reqRecharItnc(payType, telNum, telAmt, arsLang, apiLang, coupon, couponPin, "", "", bankCd, vacNum);
			// Shown right after sending, and dismissed by the RES_RECHAR_ITNC reply or by
			// OneboxNetworkError.
			mProgressDialog = ProgressDialog.show(getActivity(), "", "waiting...");

		}

	};


	/**
	 * Closes the summary dialog without sending anything.
	 */
	private View.OnClickListener rightListener = new View.OnClickListener() {

		public void onClick(View v) {
			mDialog.cancel();
		}

	};


	/**
	 * Null until onCreateView builds it. Field initializers run at construction, so leftListener
	 * and rightListener exist before it, but they only read it when tapped.
	 */
	private OneboxClientListener mListener = null;


}
