/*
 * Lets the user pick a bank and an amount, shows the virtual account for that bank, and sends a
 * box recharge by bank transfer once the user confirms in a dialog. Choosing a bank reads the
 * account cached in PreferencesLib. When none is cached, it asks the server through OneboxClient,
 * and the reply handler stores the account and the current bank code. The confirm button builds a
 * BoxBankDialog whose left button sends the recharge request and whose right button closes it.
 * Server replies and network errors for both requests come back through one OneboxClientListener,
 * which closes the progress dialog and shows the outcome.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class RecharBoxBankFragment extends Fragment {

    private static final String TAG = "RecharBoxBankFragment";

    private PreferencesLib pfl;
    /**
     * Created lazily on the first request and then reused for both the account lookup and the
     * recharge.
     */
    private OneboxClient obc;
    private OneboxLib obl;

    private TextView txtVaccount, txtAcctHd;
    private Spinner spnAmount, spnBank;
    private Button btnChk;

    private View rootView;
    /**
     * Set each time the confirm button opens the dialog and null until then, which the lookup
     * error handler checks.
     */
    private BoxBankDialog mDialog;

    /**
     * Copied into the dialog when it opens and not read again afterward.
     */
    private String bank, acct, acctHd, amt;

    /**
     * Shown after a recharge request is sent and dismissed by the recharge reply or a network
     * error; the account lookup does not use it.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * One handler for both requests this fragment sends, told apart by responseId.
     */
    private OneboxClientListener mListener = new OneboxClientListener() {
        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
            switch(responseId){
                case MESSAGE.RES_RECHAR_BOX:
                    ResRecharBox resRecharBox = (ResRecharBox)data;
                    BeanRecharBox beanRecharBox = resRecharBox.getIsUploaded();

                    // Dismissed before the context check, so the progress dialog closes even when
                    // the fragment is no longer attached.
                    if(mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    // Without a context the fragment is detached, so no alert is built and the
                    // reply is dropped.
                    if(getContext() != null) {
                        // On either outcome the OK button also closes the recharge dialog and
                        // returns the user to the bank form.
                        if(beanRecharBox.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
                            adb.setCancelable(false);
                            adb.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            adb.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_bank_success) + "</font>"));
                            adb.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    mDialog.cancel();
                                }
                            });
                            adb.show();
                        } else {
                            AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
                            adb.setCancelable(false);
                            adb.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            adb.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
                            adb.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    mDialog.cancel();
                                }
                            });
                            adb.show();
                        }
                    }
                    break;
                case MESSAGE.RES_VACCOUNT:
                    ResVaccount resVaccount = (ResVaccount)data;
                    BeanVaccount beanVaccount = resVaccount.getIsUploaded();

                    if(getContext() != null) {
                        // A successful lookup stores the account under the preference for its bank
                        // code, so choosing that bank again is served from the cache. A code that
                        // matches none of the seven is not stored but still becomes the current
                        // bank.
                        if(beanVaccount.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            if(beanVaccount.getBank_code().equals(MESSAGE.BANK_KEB)) {
                                pfl.setBankKEB(beanVaccount.getVaccount());
                            } else if (beanVaccount.getBank_code().equals(MESSAGE.BANK_NH)) {
                                pfl.setBankNH(beanVaccount.getVaccount());
                            } else if (beanVaccount.getBank_code().equals(MESSAGE.BANK_WR)) {
                                pfl.setBankWR(beanVaccount.getVaccount());
                            } else if (beanVaccount.getBank_code().equals(MESSAGE.BANK_IBK)) {
                                pfl.setBankIBK(beanVaccount.getVaccount());
                            } else if (beanVaccount.getBank_code().equals(MESSAGE.BANK_KB)) {
                                pfl.setBankKB(beanVaccount.getVaccount());
                            } else if (beanVaccount.getBank_code().equals(MESSAGE.BANK_ER)) {
                                pfl.setBankER(beanVaccount.getVaccount());
                            } else if (beanVaccount.getBank_code().equals(MESSAGE.BANK_SH)) {
                                pfl.setBankSH(beanVaccount.getVaccount());
                            }

                            // The current bank changes only after a successful lookup. A failed
                            // lookup leaves the previous bank code stored and the account blank.
                            pfl.setBankCur(beanVaccount.getBank_code());
                            // The text is read back through getCurVac for the returned code rather
                            // than taken straight from the reply.
                            txtVaccount.setText(obl.getCurVac(beanVaccount.getBank_code()));
                        } else {
                            AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
                            adb.setCancelable(false);
                            adb.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            adb.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
                            adb.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // the recharge dialog may not have been opened yet
                                    if(mDialog != null) {
                                        mDialog.cancel();
                                    }
                                }
                            });
                            adb.show();
                        }
                    }
                    break;
            }
        }

        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            Log.e(TAG, "ERR_CODE[" + errorCode + "]");

            if(mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if(getContext() == null) {
                return;
            }

            // Three known codes get their own message. Any other code shows the generic exception
            // text with the code appended, as in ERR_CODE[42].
            if(errorCode == MESSAGE.ERR_EXCPT_CODE) {
                Toast.makeText(getContext(), R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
            }
            else if(errorCode == MESSAGE.ERROR_NO_USIM) {
                Toast.makeText(getContext(), R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
            }
            else if(errorCode == MESSAGE.ERR_DUP_CODE) {
                Toast.makeText(getContext(), R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Left button of the confirm dialog: sends the recharge with the values currently on the form.
     */
    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dashes are stripped before sending, so "12-34" becomes "1234"; the account number
            // below gets the same treatment.
            String telnum = pfl.getTelnum().replaceAll("-", "").trim();
            // The amount comes from the spinner position through getSpnAmt, not from the displayed
            // item text.
            String amount = obl.getSpnAmt(spnAmount.getSelectedItemPosition());

            String langPre = String.valueOf(pfl.getLangPre());

            // The bank code is the stored current bank, which only a cached selection or a
            // successful lookup sets.
            String bank_code = pfl.getBankCur();
            String vaccount_vir = txtVaccount.getText().toString().replaceAll("-", "").trim();

            if(obc == null) {
                obc = new OneboxClient(getContext(), mListener);
            }

            obc.reqRecharBox("V", telnum, amount, langPre, "", "", "", "", bank_code, vaccount_vir);
            // Shown once the request call returns; the reply or error handler dismisses it.
            mProgressDialog = ProgressDialog.show(getActivity(), "", "waiting...");
        }
    };

    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Right button closes the dialog without sending anything.
            mDialog.cancel();
        }
    };

    public static RecharBoxBankFragment newInstance(String text) {
        RecharBoxBankFragment f = new RecharBoxBankFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frgm_rechar_box_bank, container, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        pfl = new PreferencesLib(this.getContext());
        obl = new OneboxLib(this.getContext());

        if(obl == null) {
            obl = new OneboxLib(this.getContext());
        }

        obl.setLangLocale();

        txtVaccount = (TextView)rootView.findViewById(R.id.txtVaccount);
        txtAcctHd = (TextView)rootView.findViewById(R.id.txtAcctHd);

        spnAmount = (Spinner) rootView.findViewById(R.id.spnAmount);
        spnBank = (Spinner) rootView.findViewById(R.id.spnBank);

        btnChk = (Button) rootView.findViewById(R.id.btnChk);

        String[] arrAmount = getResources().getStringArray(R.array.rechar_amt);
        ArrayList<String> myList = new ArrayList<String>();
        for(int i = 0 ; i < arrAmount.length ; i++) {
            myList.add(arrAmount[i]);
        }

        SpnDefAdapter spnDefAdapter = new SpnDefAdapter(getActivity(), R.layout.spn_item, myList);
        spnAmount.setAdapter(spnDefAdapter);

        ArrayList<BankImg> arrImg = obl.setBankImg();
        SpnBankAdapter spnBankAdapter = new SpnBankAdapter(getActivity(), R.layout.spn_item_img, arrImg);
        spnBank.setAdapter(spnBankAdapter);

        // Restores the last used bank. An empty stored code selects position 0 and leaves the
        // account blank.
        if(!pfl.getBankCur().equals("")) {
            spnBank.setSelection(obl.getCurBankSpn(pfl.getBankCur()));
            txtVaccount.setText(obl.getCurVac(pfl.getBankCur()));
        } else {
            spnBank.setSelection(0);
            txtVaccount.setText("");
        }

        // The account holder label is fixed text; it is not read from the server or from
        // preferences.
        txtAcctHd.setText("예시상사");

        spnBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String retVaccount = "";
                String retBankCd = "";

                // Maps the spinner position to that bank's cached account and code. SPN_BANK_NONE
                // or any unlisted position leaves both empty.
                switch(position) {
                    case MESSAGE.SPN_BANK_NONE:
                        break;
                    case MESSAGE.SPN_BANK_KEB:
                        retVaccount = pfl.getBankKEB();
                        retBankCd = MESSAGE.BANK_KEB;
                        break;
                    case MESSAGE.SPN_BANK_NH:
                        retVaccount = pfl.getBankNH();
                        retBankCd = MESSAGE.BANK_NH;
                        break;
                    case MESSAGE.SPN_BANK_WR:
                        retVaccount = pfl.getBankWR();
                        retBankCd = MESSAGE.BANK_WR;
                        break;
                    case MESSAGE.SPN_BANK_IBK:
                        retVaccount = pfl.getBankIBK();
                        retBankCd = MESSAGE.BANK_IBK;
                        break;
                    case MESSAGE.SPN_BANK_KB:
                        retVaccount = pfl.getBankKB();
                        retBankCd = MESSAGE.BANK_KB;
                        break;
                    case MESSAGE.SPN_BANK_ER:
                        retVaccount = pfl.getBankER();
                        retBankCd = MESSAGE.BANK_ER;
                        break;
                    case MESSAGE.SPN_BANK_SH:
                        retVaccount = pfl.getBankSH();
                        retBankCd = MESSAGE.BANK_SH;
                        break;
                }

                // A cached account is shown right away. An empty one clears the text (the previous
                // bank's account must not be sent) and starts a server lookup, and the 2018 reply
                // fills in the text later.
                if(!retBankCd.equals("")) {
                    if(retVaccount.equals("")) {
                        txtVaccount.setText("");
                        if(obc == null) {
                            obc = new OneboxClient(getContext(), mListener);
                        }

                        obc.reqVaccount(retBankCd);
                    } else {
                        // Only this cached path sets the current bank here; the lookup path sets
                        // it in the reply handler once the account arrives.
                        pfl.setBankCur(retBankCd);
                        txtVaccount.setText(obl.getCurVac(retBankCd));
                    }
                } else {
                    // With no bank selected the text is cleared and the stored current bank is
                    // kept.
                    txtVaccount.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bank name comes from the stored current bank, not the spinner. After a
                // failed lookup it still names the previous bank, but the account is blank, so the
                // empty check below stops the dialog.
                bank = obl.getBankName(pfl.getBankCur());
                acct = txtVaccount.getText().toString();
                acctHd = txtAcctHd.getText().toString();
                // The amount label is the prefix from getWonHwa followed by setMoneyComma applied
                // to the spinner amount.
                amt = obl.getWonHwa() + obl.setMoneyComma(obl.getSpnAmt(spnAmount.getSelectedItemPosition()));

                if (txtVaccount.getText().toString().equals("")) {
                    Toast.makeText(getContext(), getResources().getString(R.string.tstErrVacNull), Toast.LENGTH_SHORT).show();
                } else {
                    mDialog = new BoxBankDialog(getContext(), "RecharBoxBankFragment", leftListener, rightListener, bank, acct, acctHd, amt);

                    // The window is sized after show() from the screen metrics, scaling a 280 x
                    // 315 box against a 360 x 615 reference; a 1080 x 1845 pixel screen gives 840
                    // x 945.
                    mDialog.show();

                    DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
                    int wDialog = (dm.widthPixels * 280) / 360;
                    int hDialog = (dm.heightPixels * 315) / 615;

                    WindowManager.LayoutParams winLayoutParam = new WindowManager.LayoutParams();

                    // copyFrom keeps the dialog's other window attributes; only width, height and
                    // gravity are overridden.
                    winLayoutParam.copyFrom(mDialog.getWindow().getAttributes());

                    winLayoutParam.width = wDialog;
                    winLayoutParam.height = hDialog;
                    winLayoutParam.gravity = Gravity.CENTER;

                    mDialog.getWindow().setAttributes(winLayoutParam);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases drawable callbacks and child views of the whole tree when the fragment's view
        // is destroyed.
        unbindDrawables(rootView);
    }

    /**
     * Walks the tree depth first. It clears each background's callback so the drawable no longer
     * refers to its view, then detaches the children of each ViewGroup.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException;
        // its children stay attached.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
                Log.d(getClass().getSimpleName(), "unbindDrawables()" + i);
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
