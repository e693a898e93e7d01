/*
 * Recharges a phone number in another country by card: the user picks a nation, enters the number
 * and card details, chooses an amount, confirms and submits. onCreateView wires the form and asks
 * the server for the nation list. Picking a nation sets the code shown in txtNationCode. Tapping
 * the amount area sends that code plus the number to ask for rates, and the returned list fills
 * the amount spinner. The check button validates every field and opens an OsCardDialog, whose
 * confirm button sends the recharge request. All server replies arrive in mListener and share bno,
 * bro, credit_card and the dialogs with the click handlers, so a rate reply must arrive before a
 * recharge can be confirmed.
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

// 해외충전 카드
public class RecharOsCardFragment extends Fragment {
    /**
     * Log tag for this screen; it is also passed to OsCardDialog when the confirmation dialog is
     * built.
     */
    private static final String TAG = "RecharItncCardFragment";
    private View rootView;
    /**
     * Shown by leftListener while the recharge request is pending, and dismissed by either the
     * recharge response or a network error.
     */
    private ProgressDialog mProgressDialog = null;

    private TextView txtNationCode;
    private ImageView imgRefresh;
    private LinearLayout loAmtReq;
    /**
     * Spins on imgRefresh while a rate request is pending; both the rate response and
     * OneboxNetworkError cancel it.
     */
    private Animation anim_refresh;

    private EditText edtTelnum;
    private EditText edtCardNo1,  edtCardNo2,  edtCardNo3,  edtCardNo4;
    private EditText edtMonth,  edtYear;
    private EditText edtPasswd,  edtBirthDay;
    private Spinner spnNation;
    private Spinner spnAmount;
    private Button btnChk;
    private ScrollView scrlCard;

    /**
     * Last nation-list reply; the nation spinner's selection listener reads nation codes from it
     * by position.
     */
    private BeanNationOverseas bno;
    /**
     * Last rate reply, null until the first one arrives; the check button, the amount text and
     * leftListener all index its rate list by the amount spinner's position.
     */
    private BeanRateOverseas bro;

    private OneboxLib obl;
    private OneboxClient obc;
    private PreferencesLib pfl;
    /**
     * Confirmation dialog created by the check button; leftListener confirms from it,
     * rightListener and every recharge-result OK button cancel it.
     */
    private OsCardDialog mDialog;
    /**
     * Full 16-digit card number set in leftListener and stored, encoded, in preferences only after
     * a successful recharge, so the next onCreateView can prefill it.
     */
    private String credit_card;


    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static RecharOsCardFragment newInstance(String mDefMnu){
        RecharOsCardFragment frgmDetail = new RecharOsCardFragment();

        Bundle bundle = new Bundle();
        frgmDetail.setArguments(bundle);
        return frgmDetail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the form layout and stretches it to fill the container in both directions.
        rootView = inflater.inflate(R.layout.frgm_rechar_os_card, container, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pfl = new PreferencesLib(getContext());
        obc = new OneboxClient(getContext(), mListener);
        if((obl = new OneboxLib(getContext())) == null) obl = new OneboxLib(getContext());
        obl.setLangLocale();

        txtNationCode = (TextView) rootView.findViewById(R.id.txtNationCode);

        imgRefresh = (ImageView) rootView.findViewById(R.id.imgRefresh);
        // Loaded once here and reused for every rate request started from loAmtReq.
        anim_refresh = AnimationUtils.loadAnimation(getContext(), R.anim.anim_refresh);

        edtTelnum = (EditText) rootView.findViewById(R.id.edtTelnum);
        edtCardNo1 = (EditText) rootView.findViewById(R.id.edtCardNo1);
        edtCardNo2 = (EditText) rootView.findViewById(R.id.edtCardNo2);
        edtCardNo3 = (EditText) rootView.findViewById(R.id.edtCardNo3);
        edtCardNo4 = (EditText) rootView.findViewById(R.id.edtCardNo4);

        edtMonth = (EditText) rootView.findViewById(R.id.edtMonth);
        edtYear = (EditText) rootView.findViewById(R.id.edtYear);
        scrlCard = (ScrollView) rootView.findViewById(R.id.scrlCard);

        spnNation = (Spinner) rootView.findViewById(R.id.spnNation);
        spnAmount = (Spinner) rootView.findViewById(R.id.spnAmount);

        btnChk = (Button) rootView.findViewById(R.id.btnChk);
        loAmtReq = (LinearLayout) rootView.findViewById(R.id.loAmtReq);

        if(obc == null) obc = new OneboxClient(getContext(), mListener);
        // Requests the nation list as soon as the view exists; the RES_NATION_OVERSEAS branch of
        // mListener fills spnNation when the reply arrives.
        obc.reqNationOverseas();

        edtPasswd = (EditText) rootView.findViewById(R.id.edtPasswd);
        edtBirthDay = (EditText) rootView.findViewById(R.id.edtBirthDay);

        // Once the two-character password field is full, focus moves on to the birthday field.
        edtPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the whole field length rather than the typed count, so pasting two
                // characters also advances focus.
                if (edtPasswd.getText().toString().length() == 2) {
                    if(edtBirthDay != null)
                        edtBirthDay.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Once the six-digit birthday is full, the keyboard closes and the form scrolls to the
        // bottom so the check button comes into view.
        edtBirthDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtBirthDay.getText().toString().length() == 6) {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtYear.getWindowToken(), 0);
                    // The 100 ms delay gives the window time to lay out again after the keyboard
                    // hides before scrolling to the end.
                    scrlCard.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrlCard.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 100);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Focus starts on the first card group; it moves to the month field below if a saved card
        // number prefills all groups.
        edtCardNo1.requestFocus();
        // Decodes the stored card number and splits it into 4-digit groups: a 16-character value
        // fills all four fields with characters 0–3, 4–7, 8–11 and 12–15, while a shorter one
        // fills only the groups it fully covers.
        if(!OneboxLib.aes256Decode(pfl.getCardNo()).equals("")) {
            if (OneboxLib.aes256Decode(pfl.getCardNo()).length() >= 4)
                edtCardNo1.setText(OneboxLib.aes256Decode(pfl.getCardNo()).substring(0, 4));
            if (OneboxLib.aes256Decode(pfl.getCardNo()).length() >= 8)
                edtCardNo2.setText(OneboxLib.aes256Decode(pfl.getCardNo()).substring(4,8));
            if (OneboxLib.aes256Decode(pfl.getCardNo()).length() >= 12)
                edtCardNo3.setText(OneboxLib.aes256Decode(pfl.getCardNo()).substring(8,12));
            if (OneboxLib.aes256Decode(pfl.getCardNo()).length() >= 16)
                edtCardNo4.setText(OneboxLib.aes256Decode(pfl.getCardNo()).substring(12,16));
            edtMonth.requestFocus();
        }

        // The auto-advance watchers are attached only after the prefill above, so the setText
        // calls there do not trigger the focus jumps below.
        edtCardNo1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A fourth digit in a card group moves focus to the next group, then from the last
                // group to the month field.
                if (edtCardNo1.getText().toString().length() == 4)
                    edtCardNo2.requestFocus();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtCardNo2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtCardNo2.getText().toString().length() == 4)
                    edtCardNo3.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtCardNo3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtCardNo3.getText().toString().length() == 4)
                    edtCardNo4.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtCardNo4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtCardNo4.getText().toString().length() == 4)
                    edtMonth.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A two-digit month moves focus to the year field.
                if (edtMonth.getText().toString().length() == 2)
                    edtYear.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A two-digit year moves focus to the password field.
                if (edtYear.getText().toString().length() == 2) {
                    if(edtPasswd != null)
                        edtPasswd.requestFocus();
                    else {
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtYear.getWindowToken(), 0);

                        scrlCard.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrlCard.fullScroll(View.FOCUS_DOWN);
                            }
                        }, 100);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Requests the rate list for the entered number; the number must be non-empty and at least
        // four characters, otherwise only a toast is shown.
        loAmtReq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edtTelnum.getText().toString().equals("")) {
                    Toast.makeText(getContext(), getResources().getString(R.string.tstErrTelnum), Toast.LENGTH_SHORT).show();
                } else if(edtTelnum.getText().toString().length() < 4) {
                    Toast.makeText(getContext(), getResources().getString(R.string.tstErrTelnum), Toast.LENGTH_SHORT).show();
                } else {
                    imgRefresh.startAnimation(anim_refresh);
                    // The request number is the displayed nation code followed by the typed
                    // number, so with code 84 and number 901234567 the server receives
                    // 84901234567.
                    String telnum = txtNationCode.getText().toString() + edtTelnum.getText().toString();
                    if(obc == null) obc = new OneboxClient(getContext(), mListener);
                    // The reply reaches mListener as RES_RATE_OVERSEAS, which stops the animation
                    // and fills spnAmount.
                    obc.reqRateOverseas(telnum);
                }
            }
        });

        // Validates the form in a fixed order (rates, phone, amount, card groups, expiry,
        // password, birthday) and stops at the first failure with its own message; only a fully
        // valid form opens the confirmation dialog.
        btnChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No rate reply yet, or a spinner with no adapter or no selection (position -1),
                // means there is no amount to charge.
                if(bro == null || spnAmount.getSelectedItemPosition() < 0) {
                    Toast.makeText(getContext(), getResources().getString(R.string.tstErrAmtNull), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The same spinner position indexes bro's rate list here, in the amount text and
                // in leftListener; this stays valid because the spinner adapter is built from that
                // same list.
                String strCutAmt = (bro.getRate_list().get(spnAmount.getSelectedItemPosition())).getCut_amt();

                if(edtTelnum.getText().toString().equals("")) {
                    AlertDialog.Builder infBuilder = new AlertDialog.Builder(getContext());
                    infBuilder.setCancelable(false);
                    infBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                    infBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.tstErrTelnum) + "</font>"));
                    infBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    infBuilder.show();
                } else if(Integer.valueOf(strCutAmt) <= 0) {
                    // A cut amount of zero or below is rejected like a missing amount.
                    Toast.makeText(getContext(), getResources().getString(R.string.tstErrAmtNull), Toast.LENGTH_SHORT).show();
                } else if(
                    edtCardNo1.getText().toString().equals("") ||
                    edtCardNo2.getText().toString().equals("") ||
                    edtCardNo3.getText().toString().equals("") ||
                    edtCardNo4.getText().toString().equals("") ||
                    edtCardNo1.getText().toString().length() != 4 ||
                    edtCardNo2.getText().toString().length() != 4 ||
                    edtCardNo3.getText().toString().length() != 4 ||
                    edtCardNo4.getText().toString().length() != 4) {
                    // Each card group must hold exactly four characters, so all four groups
                    // together make 16 digits.
                    AlertDialog.Builder infBuilder = new AlertDialog.Builder(getContext());
                    infBuilder.setCancelable(false);
                    infBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                    infBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puErrCard) + "</font>"));
                    infBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    infBuilder.show();
                } else if(
                    edtMonth.getText().toString().equals("") ||
                    edtYear.getText().toString().equals("") ||
                    edtMonth.getText().toString().length() != 2 ||
                    edtYear.getText().toString().length() != 2 ||
                    Integer.valueOf(edtMonth.getText().toString()) > 12 ||
                    Integer.valueOf(edtMonth.getText().toString()) == 0) {

                    // Expiry needs a two-digit month and year, and the month must be 01–12, so
                    // "00" and "13" are both rejected.
                    AlertDialog.Builder infBuilder = new AlertDialog.Builder(getContext());
                    infBuilder.setCancelable(false);
                    infBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                    infBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puErrVaild) + "</font>"));
                    infBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    infBuilder.show();

                } else if(edtPasswd.getText().toString().equals("") || edtPasswd.getText().toString().length() != 2) {
                    // The password field must hold exactly two characters.
                    AlertDialog.Builder infBuilder = new AlertDialog.Builder(getContext());
                    infBuilder.setCancelable(false);
                    infBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                    infBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puErrPasswd) + "</font>"));
                    infBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    infBuilder.show();
                } else if(edtBirthDay.getText().toString().equals("") || edtBirthDay.getText().toString().length() != 6) {
                    // The birthday must be exactly six characters, read below as YYMMDD.
                    AlertDialog.Builder infBuilder = new AlertDialog.Builder(getContext());
                    infBuilder.setCancelable(false);
                    infBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                    infBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puErrBirth) + "</font>"));
                    infBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    infBuilder.show();
                } else {
                    // Splits YYMMDD into year, month and day; for "850715" that gives 85, 7 and
                    // 15.
                    String birthDay   = edtBirthDay.getText().toString();
                    int birthYear = Integer.valueOf(birthDay.substring(0,2));
                    int birthMonth = Integer.valueOf(birthDay.substring(2,4));
                    int birthDate = Integer.valueOf(birthDay.substring(4,6));
                    // Rejects a year from 10 to 49 inclusive, a month outside 1–12 and a day
                    // outside 1–31; "850715" passes, while "300715" fails on the year and "851315"
                    // fails on the month.
                    if((birthYear > 9 && birthYear < 50) || birthMonth <= 0 || birthMonth >= 13 || birthDate <= 0 || birthDate >= 32) {
                        AlertDialog.Builder infBuilder = new AlertDialog.Builder(getContext());
                        infBuilder.setCancelable(false);
                        infBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        infBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puChkBirth) + "</font>"));
                        infBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        infBuilder.show();
                        // Clears the bad birthday and puts focus back so it can be typed again;
                        // the birthday watcher then fires once six digits are re-entered.
                        edtBirthDay.setText("");
                        edtBirthDay.requestFocus();
                    } else {
                        // Only the first three groups are shown in the confirmation dialog, and
                        // the last group is replaced by four asterisks.
                        String cardNo = edtCardNo1.getText().toString() + "-" + edtCardNo2.getText().toString() + "-" + edtCardNo3.getText().toString() + "-" + "****";
                        String telNo = edtTelnum.getText().toString();
                        // Builds the shown amount as the won sign plus the comma-formatted cut
                        // amount, followed by the currency type and comma-formatted requested
                        // amount in parentheses.
                        String amount = obl.getWonHwa() + obl.setMoneyComma(bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getCut_amt()) +
                                " (" + bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getMoney_type() + " " + obl.setMoneyComma(bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getReq_amt()) + ")";

                        // leftListener sends the recharge and rightListener just cancels; both
                        // read the form fields as they stand when pressed.
                        mDialog = new OsCardDialog(getContext(), TAG, leftListener, rightListener, cardNo, telNo, amount);

                        mDialog.show();

                        // Sizes the dialog to a fixed share of the screen: width is 280/360 and
                        // height 509/615 of the display.
                        DisplayMetrics dpm = getActivity().getResources().getDisplayMetrics();
                        int dpw = dpm.widthPixels;
                        int dph = dpm.heightPixels;

                        int pw  = 0;
                        int ph  = 0;

                        // Multiplying before dividing keeps integer precision; a 1080×1920 screen
                        // gives 1080*280/360 = 840 and 1920*509/615 = 1587 pixels.
                        pw  = (dpw * 280) / 360;
                        ph  = (dph * 509) / 615;

                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        Window window = mDialog.getWindow();
                        // Starts from the shown window's current attributes so that only width,
                        // height and gravity change; show() must come first so the window has
                        // attributes to copy.
                        params.copyFrom(window.getAttributes());

                        params.width = pw;
                        params.height = ph;
                        params.gravity = Gravity.CENTER;

                        mDialog.getWindow().setAttributes(params);
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Receives every server reply for this screen: the nation list, the rate list and the recharge
     * result, plus network errors.
     */
    private OneboxClientListener mListener = new OneboxClientListener() {
        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
            // Dispatches on responseId. 2012 carries the nation list, 2008 the rate list and 2009 the
            // recharge result. Each case casts data to its own response type, so a code and its
            // type must stay paired. "0000" is the success result in all three.
            switch(responseId) {
                case MESSAGE.RES_NATION_OVERSEAS :
                    // Stored in the field because the spinner's selection listener reads it later
                    // by position.
                    bno = ((ResNationOverseas)data).getIsUploaded();

                    if (bno.getResult().equals(MESSAGE.RET_SUCCESS)) {
                        // Skips the UI update when the fragment is no longer attached, since the
                        // reply can arrive after the view is gone.
                        if(getContext() != null && spnNation != null) {
                            ArrayList<NationOverseas> lstNation = bno.getNation_list();

                            SpnOsNationAdapter adapter = new SpnOsNationAdapter(getActivity(), R.layout.spn_item_os_nation, lstNation);
                            spnNation.setAdapter(adapter);
                            // Each selection copies that nation's code into txtNationCode, which
                            // loAmtReq and leftListener prefix to the phone number.
                            spnNation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    if(txtNationCode != null)
                                        txtNationCode.setText(bno.getNation_list().get(position).getNation_code());
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                    } else {
                        // On a failed nation reply, shows the rate-request error toast and clears
                        // the amount spinner.
                        if(getContext() != null && spnAmount != null) {
                            Toast.makeText(getContext(), getResources().getString(R.string.tstErrOsRateReq), Toast.LENGTH_SHORT).show();
                            spnAmount.setAdapter(null);
                        }
                    }
                    break;
                case MESSAGE.RES_RATE_OVERSEAS :
                    // Stops the refresh animation started by loAmtReq whatever the reply's result.
                    anim_refresh.cancel();
                    // bro is replaced even on failure; clearing the adapter below then leaves the
                    // spinner position at -1, so the check button still refuses to continue.
                    bro = ((ResRateOverseas)data).getIsUploaded();

                    if(getContext() != null && spnAmount != null) {
                        if(bro.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            // Rebuilding the adapter from bro's rate list keeps spinner positions
                            // aligned with the indexes used by the check button and leftListener.
                            SpnOsRateAdapter adapter = new SpnOsRateAdapter(getActivity(), R.layout.spn_item, bro.getRate_list());
                            spnAmount.setAdapter(adapter);
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.tstErrOsRateReq), Toast.LENGTH_SHORT).show();
                            spnAmount.setAdapter(null);
                        }
                    }
                    break;
                case MESSAGE.RES_RECHAR_OS :
                    BeanRecharOs brn = ((ResRecharOs)data).getIsUploaded();

                    // Closes the waiting dialog opened by leftListener before any result dialog
                    // appears.
                    if(mProgressDialog != null)
                        mProgressDialog.dismiss();

                    if (getContext() != null) {
                        if (brn.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            // Saves the submitted card number, encoded, only after a successful
                            // recharge; onCreateView decodes it to prefill the card groups next
                            // time.
                            pfl.setCardNo(OneboxLib.aes256Encode(credit_card));

                            //success alertdialog
                            AlertDialog.Builder infBuilder = new AlertDialog.Builder(getContext());
                            infBuilder.setCancelable(false);
                            infBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            // Line breaks in the message string are turned into <br/> because the
                            // text passes through fromHtml, which would otherwise fold them into
                            // spaces.
                            infBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_success).replace("\n", "<br/>") + "</font>"));
                            infBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Dismissing the result also cancels the confirmation dialog,
                                    // so the user lands back on the form; the same applies in
                                    // every branch below.
                                    mDialog.cancel();
                                }
                            });
                            infBuilder.show();
                        } else if (brn.getResult().equals(MESSAGE.RET_ERR_RECHAR_MAX_DAY) || brn.getResult().equals(MESSAGE.RET_ERR_RECHAR_MAX_MONTH)) {
                            // The daily and monthly limit results share one message.
                            AlertDialog.Builder infBuilder = new AlertDialog.Builder(getContext());
                            infBuilder.setCancelable(false);
                            infBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            infBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_err_limit) + "</font>"));
                            infBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            infBuilder.show();
                        } else if (brn.getResult().equals(MESSAGE.RET_CARD_RECHAR_FAIL)) {
                            AlertDialog.Builder infBuilder = new AlertDialog.Builder(getContext());
                            infBuilder.setCancelable(false);
                            infBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            infBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_err_ret).replace("\n", "<br/>") + "</font>"));
                            infBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            infBuilder.show();
                        } else if (brn.getResult().equals(MESSAGE.RET_CARDNO_ERR)) {
                            AlertDialog.Builder infBuilder = new AlertDialog.Builder(getContext());
                            infBuilder.setCancelable(false);
                            infBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            infBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_cardno_err).replace("\n", "<br/>") + "</font>"));
                            infBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            infBuilder.show();
                        } else if (brn.getResult().equals(MESSAGE.RET_EXPIRED_ERR)) {
                            AlertDialog.Builder infBuilder = new AlertDialog.Builder(getContext());
                            infBuilder.setCancelable(false);
                            infBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            infBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_expired_err).replace("\n", "<br/>") + "</font>"));
                            infBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            infBuilder.show();
                        } else if (brn.getResult().equals(MESSAGE.RET_PASSWD_ERR)) {
                            AlertDialog.Builder infBuilder = new AlertDialog.Builder(getContext());
                            infBuilder.setCancelable(false);
                            infBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            infBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_passwd_err).replace("\n", "<br/>") + "</font>"));
                            infBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            infBuilder.show();
                        } else if (brn.getResult().equals(MESSAGE.RET_ETC_ERR)) {
                            AlertDialog.Builder infBuilder = new AlertDialog.Builder(getContext());
                            infBuilder.setCancelable(false);
                            infBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            infBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_etc_err).replace("\n", "<br/>") + "</font>"));
                            infBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            infBuilder.show();
                        } else if (brn.getResult().equals(MESSAGE.RET_BALANCE_SHORTAGE)) {
                            AlertDialog.Builder infBuilder = new AlertDialog.Builder(getContext());
                            infBuilder.setCancelable(false);
                            infBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            infBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_balance_err).replace("\n", "<br/>") + "</font>"));
                            infBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            infBuilder.show();
                        } else {
                            // 그외 오류는 실패로 처리
                            AlertDialog.Builder infBuilder = new AlertDialog.Builder(getContext());
                            infBuilder.setCancelable(false);
                            infBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            infBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puErrCardRechar).replace("\n", "<br/>") + "</font>"));
                            infBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });
                            infBuilder.show();
                        }
                    }
                    break;
            }
        }

        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            // Stops the rate animation and the waiting dialog first, so neither stays up after a
            // failed request.
            Log.e(TAG, "ERR_CODE[" + errorCode + "]");
            anim_refresh.cancel();

            if(mProgressDialog != null)
                mProgressDialog.dismiss();
            // Toasts need a context, so nothing more is shown once the fragment is detached.
            if(getContext() == null)
                return;

            // Known error codes get their own message, and any other code is appended to the
            // general error text.
            if(errorCode == MESSAGE.ERR_EXCPT_CODE)
                Toast.makeText(getContext(), R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
            else if(errorCode == MESSAGE.ERROR_NO_USIM)
                Toast.makeText(getContext(), R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
            else if(errorCode == MESSAGE.ERR_DUP_CODE)
                Toast.makeText(getContext(), R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getContext(), getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode + "]", Toast.LENGTH_SHORT).show();
        }
    };

    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Removes dashes and surrounding spaces from the code and number before joining them,
            // so "84" and "90-123-4567" become "84901234567".
            String telnum = txtNationCode.getText().toString().replaceAll("-", "").trim() + edtTelnum.getText().toString().replaceAll("-","").trim();
            String nation_code = txtNationCode.getText().toString().replaceAll("-", "").trim();
            String carrier = bro.getCarrier();
            // Reads the requested and cut amounts from the currently selected rate entry, the same
            // entry the confirmation dialog displayed.
            String req_amt = bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getReq_amt();
            String cut_amt = bro.getRate_list().get(spnAmount.getSelectedItemPosition()).getCut_amt();
            String lang_pref = String.valueOf(pfl.getLangPre());
            // Kept in a field rather than a local because the recharge response saves it on
            // success.
            credit_card = edtCardNo1.getText().toString() + edtCardNo2.getText().toString() + edtCardNo3.getText().toString() + edtCardNo4.getText().toString();
            // Expiry is sent as MMYY, so month 07 and year 27 become "0727".
            String credit_term = edtMonth.getText().toString() + edtYear.getText().toString();
            String card_passwd = edtPasswd.getText().toString();
            String card_birth = edtBirthDay.getText().toString();

            if(obc == null) obc = new OneboxClient(getContext(), mListener);
            // The reply comes back through mListener as RES_RECHAR_OS.
            obc.reqRecharOs("C", telnum, nation_code, carrier, req_amt, cut_amt, lang_pref, credit_card, credit_term, card_passwd, card_birth, "", "");

            // The waiting dialog opens after the request is queued and is closed by the response
            // or by a network error.
            mProgressDialog = ProgressDialog.show(getActivity(), "", "waiting...");
        }
    };

    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the confirmation dialog without sending anything; the form keeps its values.
            mDialog.cancel();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lets this fragment take part in the host activity's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the view tree's drawables and children when the view is torn down.
        unbindDrawables(rootView);
    }

    /**
     * Walks the tree depth-first, detaching each background drawable's callback and then emptying
     * each container after its children have been handled.
     */
    private void unbindDrawables(View view) {
        if(view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView subclasses are skipped because their removeAllViews throws
        // UnsupportedOperationException, which is why spinners are left intact.
        if(view instanceof ViewGroup && !(view instanceof AdapterView)) {
            // The child count is read on each pass, but nothing is removed until the loop ends, so
            // every child is visited.
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
                Log.d(getClass().getSimpleName(), "unbindDrawables()" + i);
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
