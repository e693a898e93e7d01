/*
 * Runs a card top-up form for a stored balance. The form takes four 4-digit card-number fields, a
 * 2-digit expiry month and year, a 2-character password and a 6-digit birth date. Text watchers
 * move focus forward as each field fills. The check button validates the fields in a fixed order
 * and opens a BoxCardDialog showing a masked number and the price. That dialog's left button sends
 * the request through OneboxClient and shows a progress dialog. Replies reach mListener, which on
 * success saves the encoded card number in preferences and asks for a new balance; otherwise it
 * shows a result-specific alert.
 */
package com.evtavik.paybox;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RecharBoxCardFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RecharBoxCardFragment extends Fragment {
    /**
     * Written to the log and also passed to BoxCardDialog as its second constructor argument.
     */
    private static final String TAG = "RecharItncCardFragment";
    private View rootView;
    /**
     * Created on first use, either when a request is sent or when the success alert is confirmed,
     * and then reused; it always reports back to mListener.
     */
    private OneboxClient obc;
    private OneboxLib obl;
    private PreferencesLib pfl;
    /**
     * Replaced each time the check button passes validation; the alert handlers and rightListener
     * close whichever instance was opened last.
     */
    private BoxCardDialog mDialog;
    private TextView txtRecharBoxBal;
    private EditText edtCardNo1, edtCardNo2, edtCardNo3, edtCardNo4;
    private EditText edtMonth, edtYear, edtPasswd, edtBirthDay;
    private ScrollView scrlCard;
    /**
     * Set in leftListener at the moment the request is sent and read back when the success reply
     * arrives. The saved value is therefore the number that was sent, even if the fields were
     * edited in between.
     */
    private String credit_card;
    private Button btnChk;
    private Spinner spnAmount;
    /**
     * Shown after a recharge request; both the response callback and the network-error callback
     * dismiss it.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Handles only the balance and recharge response ids; the switch has no default, so any other
     * responseId is ignored.
     */
    private OneboxClientListener mListener = new OneboxClientListener() {
        @Override
        public void OneboxResponse(int serviceId, final String errCode, int responseId, final Object data) {
            switch(responseId) {
                case MESSAGE.RES_BALANCE: // box balance response
                    // The cast depends on responseId matching the payload type; a balance id
                    // carrying another object type would throw ClassCastException.
                    BeanBalance beansBalANS = ((ResBalance)data).getIsUploaded();

                    // Skips the update when the balance view has not yet been assigned by
                    // onCreateView.
                    if (txtRecharBoxBal != null) {
                        if (beansBalANS.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            // The balance is shown as the currency prefix from getWonHwa followed
                            // by the comma-grouped amount from setMoneyComma.
                            if (txtRecharBoxBal != null) txtRecharBoxBal.setText(obl.getWonHwa() + obl.setMoneyComma(beansBalANS.getBox_amt()));
                        }
                        else {
                            // A failed balance reply blanks the label rather than leaving an older
                            // figure on screen.
                            if (txtRecharBoxBal != null) txtRecharBoxBal.setText("");
                        }
                    }
                    break;
                case MESSAGE.RES_RECHAR_BOX: // box recharge response
                    BeanRecharBox beansANS = ((ResRecharBox)data).getIsUploaded();

                    // Dismissed before the context check, so the spinner closes even when the
                    // fragment is no longer attached.
                    if (mProgressDialog != null) mProgressDialog.dismiss();

                    // Without a context nothing else happens: no alert is shown and the card
                    // number is not saved, even on success.
                    if(getContext() != null) {
                        if(beansANS.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            // Saved only on success. onCreateView decodes it later to prefill the
                            // four card fields.
                            pfl.setCardNo(obl.aes256Encode(credit_card));

                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_success).replace("\n", "<br/>") + "</font>"));
                            // On the success path the balance refresh waits until the user taps
                            // OK; the confirmation dialog is closed at that point too.
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    if (obc == null) obc = new OneboxClient(getContext(), mListener);
                                    obc.reqBalance();

                                    if (mDialog != null) mDialog.cancel();
                                }
                            });
                            builder.show();
                        }
                        else if(beansANS.getResult().equals(MESSAGE.RET_ERR_RECHAR_MAX_DAY) || beansANS.getResult().equals(MESSAGE.RET_ERR_RECHAR_MAX_MONTH)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_err_limit) + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Confirming this alert also closes the confirmation dialog,
                                    // which returns the user to the form with their input still in
                                    // place.
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        }
                        else if(beansANS.getResult().equals(MESSAGE.RET_CARD_RECHAR_FAIL)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_err_ret).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        }
                        else if(beansANS.getResult().equals(MESSAGE.RET_CARDNO_ERR)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_cardno_err).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        }
                        else if(beansANS.getResult().equals(MESSAGE.RET_EXPIRED_ERR)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_expired_err).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        }
                        else if(beansANS.getResult().equals(MESSAGE.RET_PASSWD_ERR)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_passwd_err).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        }
                        else if(beansANS.getResult().equals(MESSAGE.RET_ETC_ERR)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_etc_err).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        }
                        else if(beansANS.getResult().equals(MESSAGE.RET_BALANCE_SHORTAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_balance_err).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        }
                        else
                        {
                            // Any result code not matched above, including unknown ones, lands
                            // here with a generic recharge-failure message.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puErrCardRechar).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    if (mDialog != null) mDialog.cancel();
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
            Log.e(TAG, "ERR_CODE[" + errorCode + "]");
            if(mProgressDialog != null) mProgressDialog.dismiss();
            if(getContext() == null) return;

            if(errorCode == MESSAGE.ERR_EXCPT_CODE) {
                Toast.makeText(getContext(), R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
            }
            else if(errorCode == MESSAGE.ERROR_NO_USIM) {
                Toast.makeText(getContext(), R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
            }
            else if(errorCode == MESSAGE.ERR_DUP_CODE) {
                Toast.makeText(getContext(), R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
            }
            else {
                // Codes with no dedicated message show the generic text followed by the raw code.
                // For example, code 7 shows the text and then "ERR_CODE[7]".
                Toast.makeText(getContext(), getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of this fragment.
     */
    public static RecharBoxCardFragment newInstance(String item) {
        RecharBoxCardFragment fragment = new RecharBoxCardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this public no-argument constructor, so it must stay.
     */
    public RecharBoxCardFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frgm_rechar_box_card, container, false);
        // Forces the inflated root to fill its parent in both directions.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The preference and helper objects are built here, before any listener that uses them can
        // fire.
        pfl = new PreferencesLib(getContext());

        obl = new OneboxLib(getContext());
        if(obl == null) obl = new OneboxLib(getContext());
        obl.setLangLocale();

        txtRecharBoxBal = (TextView)rootView.findViewById(R.id.txtRecharBoxBal);

        edtCardNo1 = (EditText) rootView.findViewById(R.id.edtCardNo1);
        edtCardNo2 = (EditText) rootView.findViewById(R.id.edtCardNo2);
        edtCardNo3 = (EditText) rootView.findViewById(R.id.edtCardNo3);
        edtCardNo4 = (EditText) rootView.findViewById(R.id.edtCardNo4);

        edtMonth = (EditText) rootView.findViewById(R.id.edtMonth);
        edtYear = (EditText) rootView.findViewById(R.id.edtYear);

        scrlCard = (ScrollView) rootView.findViewById(R.id.scrlCard);
        btnChk = (Button) rootView.findViewById(R.id.btnChk);
        spnAmount = (Spinner) rootView.findViewById(R.id.spnAmount);

        edtPasswd = (EditText) rootView.findViewById(R.id.edtPasswd);
        edtBirthDay = (EditText) rootView.findViewById(R.id.edtBirthDay);

        // A 2-character password moves focus to the birth-date field.
        edtPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtPasswd.getText().toString().length() == 2) {
                    if (edtBirthDay != null) edtBirthDay.requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        });

        edtBirthDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At six birth-date characters the keyboard is hidden and the scroll view is
                // scrolled to the bottom. The scroll is posted with a 100 ms delay rather than run
                // directly.
                if (edtBirthDay.getText().toString().length() == 6) {
                    InputMethodManager mgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses edtYear's window token; every field sits in the same window, so the
                    // keyboard closes either way.
                    mgr.hideSoftInputFromWindow(edtYear.getWindowToken(), 0);

                    scrlCard.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrlCard.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 100L);
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        });

        // Focus starts on the first card field and moves to the month field only when a saved
        // number exists.
        edtCardNo1.requestFocus();
        // The saved value is decoded and split by length. "1111222233334444" fills
        // 1111/2222/3333/4444, while a 10-character value fills only the first two fields and an
        // empty result skips the prefill.
        if (!obl.aes256Decode(pfl.getCardNo()).equals("")) {
            String strCardNo = obl.aes256Decode(pfl.getCardNo());
            if (strCardNo.length() >= 4) edtCardNo1.setText(obl.aes256Decode(pfl.getCardNo()).substring(0, 4));
            if (strCardNo.length() >= 8) edtCardNo2.setText(obl.aes256Decode(pfl.getCardNo()).substring(4, 8));
            if (strCardNo.length() >= 12) edtCardNo3.setText(obl.aes256Decode(pfl.getCardNo()).substring(8, 12));
            if (strCardNo.length() >= 16) edtCardNo4.setText(obl.aes256Decode(pfl.getCardNo()).substring(12, 16));

            edtMonth.requestFocus();
        }

        // The card-number watchers are added after the prefill above, so filling the fields from
        // preferences does not trigger these focus jumps.
        edtCardNo1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires whenever the length becomes exactly 4. This includes deleting back down to
                // 4 characters, which also moves focus to the next field.
                if (edtCardNo1.getText().toString().length() == 4)
                    edtCardNo2.requestFocus();
            }
            @Override
            public void afterTextChanged(Editable s) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        });

        edtCardNo2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtCardNo2.getText().toString().length() == 4)
                    edtCardNo3.requestFocus();
            }
            @Override
            public void afterTextChanged(Editable s) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        });

        edtCardNo3.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtCardNo3.getText().toString().length() == 4)
                    edtCardNo4.requestFocus();
            }
            @Override
            public void afterTextChanged(Editable s) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        });

        edtCardNo4.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A complete fourth group moves focus to the expiry month.
                if (edtCardNo4.getText().toString().length() == 4)
                    edtMonth.requestFocus();
            }
            @Override
            public void afterTextChanged(Editable s) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        });

        edtMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Two month characters move focus to the year.
                if (edtMonth.getText().toString().length() == 2)
                    edtYear.requestFocus();
            }
            @Override
            public void afterTextChanged(Editable s) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        });

        edtYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // edtPasswd is assigned earlier in onCreateView, so focus normally moves to the
                // password. The else branch hides the keyboard and scrolls to the bottom instead.
                if (edtYear.getText().toString().length() == 2) {
                    if (edtPasswd != null) {
                        edtPasswd.requestFocus();
                    } else {
                        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(edtYear.getWindowToken(), 0);

                        scrlCard.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrlCard.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }, 100L);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        });

        String[] arrAmount;
        // The spinner lists this string array. Later the selected position, not the text, is
        // passed to getSpnAmt to get the amount.
        arrAmount = getResources().getStringArray(R.array.rechar_amt);

        ArrayList<String> tempArrayList = new ArrayList<>();

        for (String item : arrAmount) {
            tempArrayList.add(item);
        }

        // Create a custom spinner adapter
        SpnDefAdapter adapter = new SpnDefAdapter(getActivity(), R.layout.spn_item, tempArrayList);
        spnAmount.setAdapter(adapter);

        // Checks run in order: card number, expiry, password, birth-date length, then birth-date
        // ranges. The first failure shows an alert and stops, and only a full pass opens the
        // confirmation dialog.
        btnChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four groups must hold exactly four characters.
                if (edtCardNo1.getText().toString().equals("") || edtCardNo2.getText().toString().equals("") || edtCardNo3.getText().toString().equals("") || edtCardNo4.getText().toString().equals("")
                        || edtCardNo1.getText().toString().length() != 4 || edtCardNo2.getText().toString().length() != 4 || edtCardNo3.getText().toString().length() != 4 || edtCardNo4.getText().toString().length() != 4) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setCancelable(false);
                    builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                    builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puErrCard) + "</font>"));
                    builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.show();
                } else {

                    // The length checks come first, so the month is parsed only when both fields
                    // hold two characters. The month must be 01–12, so "00" and "13" are rejected;
                    // the year has only a length check.
                    if (edtMonth.getText().toString().equals("") || edtYear.getText().toString().equals("")
                            || edtMonth.getText().toString().length() != 2 || edtYear.getText().toString().length() != 2
                            || Integer.valueOf(edtMonth.getText().toString()) > 12
                            || Integer.valueOf(edtMonth.getText().toString()) == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);
                        builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puErrVaild) + "</font>"));
                        builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        builder.show();
                    } else {

                        // Read only after the card number and expiry have passed.
                        String strPasswd = edtPasswd.getText().toString();
                        String strBirthDay = edtBirthDay.getText().toString();

                        if (strPasswd.equals("") || strPasswd.length() != 2) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puErrPasswd) + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                            builder.show();
                        } else {

                            if (strBirthDay.equals("") || strBirthDay.length() != 6) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setCancelable(false);
                                builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puErrBirth) + "</font>"));
                                builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                                builder.show();
                            } else {

                                // The birth date is split by position into two-digit year, month
                                // and day. For example, "851231" gives 85, 12 and 31.
                                int yy = Integer.valueOf(strBirthDay.substring(0, 2));
                                int mm = Integer.valueOf(strBirthDay.substring(2, 4));
                                int dd = Integer.valueOf(strBirthDay.substring(4, 6));

                                // Rejects a two-digit year from 10 to 49. Only 00–09 and 50–99
                                // pass. Month must be 1–12 and day 1–31, with no per-month day
                                // check. For example, "851231" and "850231" pass, while "300101"
                                // fails.
                                if ((yy > 9 && yy < 50) || mm <= 0 || mm >= 13 || dd <= 0 || dd >= 32) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder.setCancelable(false);
                                    builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                    builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puChkBirth) + "</font>"));
                                    builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                                    builder.show();

                                    // A range failure clears the birth date and puts focus back on
                                    // it so it can be retyped.
                                    edtBirthDay.setText("");
                                    edtBirthDay.requestFocus();

                                } else {
                                    // Masks the last group. For example, 1111/2222/3333/4444 is
                                    // shown as "1111-2222-3333-****".
                                    String cardNo = edtCardNo1.getText().toString() + "-" + edtCardNo2.getText().toString() + "-" + edtCardNo3.getText().toString() + "-****";
                                    // The price uses the same spinner position that leftListener
                                    // later sends as the charge.
                                    String price = obl.getWonHwa() + obl.setMoneyComma(obl.getSpnAmt(spnAmount.getSelectedItemPosition()));

                                    // The left and right listeners become the dialog's two
                                    // buttons: send the request, or close.
                                    mDialog = new BoxCardDialog(getContext(), TAG, leftListener, rightListener, cardNo, price);
                                    mDialog.show();
                                    // The dialog is sized from the screen after show(). On a
                                    // 1080×1920 screen the width is 1080*280/360 = 840 and the
                                    // height is 1920*509/615 = 1589, using integer division.
                                    DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
                                    int dw = dm.widthPixels * 280 / 360;
                                    int dh = dm.heightPixels * 509 / 615;
                                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                                    // Copies the current window attributes, so only width, height
                                    // and gravity change.
                                    params.copyFrom(mDialog.getWindow().getAttributes());
                                    params.width = dw;
                                    params.height = dh;
                                    params.gravity = Gravity.CENTER;
                                    mDialog.getWindow().setAttributes(params);
                                }
                            }
                        }
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Builds the recharge request from the form and preferences, then sends it.
     */
    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Hyphens are stripped from the stored number. For example, "12-34-56" becomes
            // "123456".
            String TELNUM = pfl.getTelnum().replaceAll("-","").trim();
            String CHARGE = obl.getSpnAmt(spnAmount.getSelectedItemPosition());
            String langPre = String.valueOf(pfl.getLangPre());
            // The four groups are joined without separators, which is the layout the prefill in
            // onCreateView splits back apart.
            credit_card = edtCardNo1.getText().toString() + edtCardNo2.getText().toString() + edtCardNo3.getText().toString() + edtCardNo4.getText().toString();
            // Month first, then year. For example, "07" and "29" give "0729".
            String VALIDDATE = edtMonth.getText().toString() + edtYear.getText().toString();
            String PASSWD = edtPasswd.getText().toString();
            String BIRTHDAY = edtBirthDay.getText().toString();

            if (obc == null) obc = new OneboxClient(getContext(), mListener);
            obc.reqRecharBox("C", TELNUM, CHARGE, langPre, credit_card, VALIDDATE, PASSWD, BIRTHDAY, "", "");

            // Not dismissed here; it stays up until mListener gets either a response or a network
            // error.
            mProgressDialog = ProgressDialog.show(getActivity(), "", "waiting...");
        }
    };

    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the confirmation without sending anything; the form keeps its input.
            mDialog.cancel();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks the host activity to include this fragment in its options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Runs after super.onDestroyView(), walking the view tree that onCreateView inflated.
        unbindDrawables(rootView);
    }

    /**
     * Clears each background drawable's callback, then recurses into every child of a ViewGroup
     * before removing all the children. AdapterView is skipped because its removeAllViews throws
     * UnsupportedOperationException. Children are removed only after the loop, so the loop's
     * indices stay valid while it runs.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
                Log.d(getClass().getSimpleName(), "unbindDrawables()" + i);
            }
            ((ViewGroup) view).removeAllViews();

        }
    }
}
