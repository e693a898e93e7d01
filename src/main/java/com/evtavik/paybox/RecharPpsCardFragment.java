/*
 * Collects a phone number, a card number in four 4-character fields, an expiry month and year, a
 * 2-character password and a 6-digit birth date, then runs a two-step network exchange to recharge
 * a prepaid account from that card. onCreateView wires auto-advancing text fields and pre-fills
 * the card number saved in pfl. When btnChk is pressed it validates every field before calling
 * obc.reqGetPt. The shared mListener receives the point lookup and opens a PpsCardDialog whose
 * leftListener calls obc.reqRecharPps, and that result is shown in an alert whose OK button closes
 * the dialog. The card number sent in the second request is kept in credit_card, so a successful
 * reply can store it, encoded, for the next pre-fill.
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
import android.widget.Toast;

import java.util.ArrayList;

public class RecharPpsCardFragment extends Fragment {
    /**
     * Used both as the log tag in OneboxNetworkError and as an argument to the PpsCardDialog
     * constructor.
     */
    private static final String TAG = "RecharPpsCardFragment";

    /**
     * Assigned only by leftListener while a recharge request is pending. The recharge-result
     * branch and OneboxNetworkError dismiss it when it is non-null, and it stays null until the
     * first recharge is sent.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Kept so onDestroyView can walk and detach the whole inflated tree.
     */
    private View rootView;
    private EditText edtTelnum;
    private EditText edtCardNo1, edtCardNo2, edtCardNo3, edtCardNo4;
    private EditText edtPasswd;
    private EditText edtBirthDay;
    private EditText edtMonth, edtYear;
    private Button btnChk;
    private Spinner spnAmount;
    private ScrollView scrlCard;

    /**
     * pfl supplies the saved phone number, the saved card number and the value sent as
     * card_rechar_type. obc sends both requests. obl validates the phone number and formats
     * messages and amounts.
     */
    private PreferencesLib pfl;
    private OneboxClient obc;
    private OneboxLib obl;

    /**
     * Set in the point-lookup branch of mListener. The recharge-result alerts and rightListener
     * cancel it without a null check, while the failed-lookup alert checks for null first.
     */
    private PpsCardDialog mDialog;
    /**
     * Holds the 16 concatenated card characters taken when leftListener sends the recharge. The
     * success branch of mListener encodes and stores this value, not the current field text.
     */
    private String credit_card;

    /**
     * Builds the fragment with an empty argument Bundle attached through setArguments.
     */
    public static RecharPpsCardFragment newInstance(String param) {
        RecharPpsCardFragment fragment = new RecharPpsCardFragment();
        Bundle bundle = new Bundle();

        fragment.setArguments(bundle);

        return fragment;
    }

    public RecharPpsCardFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the helpers before looking up views, then attaches the watchers and the button
     * handler, and returns rootView. The saved card number is filled in before the card watchers
     * are attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        rootView = inflater.inflate(R.layout.frgm_rechar_pps_card, container, false);
        // Forces the inflated root to fill its parent in both directions, replacing the layout
        // params set during inflation.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        pfl = new PreferencesLib(getContext());

        // mListener is a field initializer, so it is assigned when the fragment is constructed and
        // is non-null here even though it is declared further down.
        obc = new OneboxClient(getContext(), mListener);

        obl = new OneboxLib(getContext());
        if (obl == null) obl = new OneboxLib(getContext());
        obl.setLangLocale();

        edtTelnum = (EditText) rootView.findViewById(R.id.edtTelnum);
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

        // The watchers form a focus chain: card groups 1 to 4, then month, year, password and
        // birth date. Each one reads its own field's text rather than the CharSequence argument
        // and moves focus when that field reaches its full length.
        edtPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Tests for exactly two characters, so focus jumps whenever an edit leaves that
                // length, not only when the second character is typed.
                if(edtPasswd.getText().toString().length() == 2){
                    if(edtBirthDay != null){
                        edtBirthDay.requestFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        edtBirthDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The birth date ends the chain. At six characters the soft keyboard is hidden and
                // the scroll view is sent to its bottom, bringing the lower part of the form into
                // view.
                if(edtBirthDay.getText().toString().length() == 6){
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // edtYear's window token is used here; any view in the same window gives the
                    // token the input method needs.
                    imm.hideSoftInputFromWindow(edtYear.getWindowToken(), 0);

                    // postDelayed defers the scroll by 100 ms, so it runs after this text-change
                    // callback and the keyboard-hide request have returned.
                    scrlCard.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrlCard.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    },100);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // The phone field is refilled from pfl each time the view is created, and the value is
        // trimmed before it goes through CallLib.addSlash.
        edtTelnum.setText(CallLib.addSlash(pfl.getTelnum().trim()));

        // Default focus. It is replaced by edtMonth below when a saved card number decodes to a
        // non-empty string.
        edtCardNo1.requestFocus();

        // Pre-fill runs before the card watchers are attached below, so these setText calls do not
        // trigger the auto-advance focus jumps. When the decoded value is empty, nothing is
        // filled.
        if(!OneboxLib.aes256Decode(pfl.getCardNo()).equals("")) {
            String card_no = OneboxLib.aes256Decode(pfl.getCardNo());

            // Each group is filled only if the decoded string is long enough. A 10-character value
            // fills groups 1 and 2 (indices 0-4 and 4-8) and leaves groups 3 and 4 empty.
            // Characters past index 16 are ignored.
            if (card_no.length() >= 4) {
                edtCardNo1.setText(OneboxLib.aes256Decode(pfl.getCardNo()).substring(0, 4));
            }

            if (card_no.length() >= 8) {
                edtCardNo2.setText(OneboxLib.aes256Decode(pfl.getCardNo()).substring(4, 8));
            }

            if (card_no.length() >= 12) {
                edtCardNo3.setText(OneboxLib.aes256Decode(pfl.getCardNo()).substring(8, 12));
            }

            if (card_no.length() >= 16) {
                edtCardNo4.setText(OneboxLib.aes256Decode(pfl.getCardNo()).substring(12, 16));
            }

            // Focus skips to the expiry month even when only some groups were filled.
            edtMonth.requestFocus();
        }

        // Each card group advances focus at four characters: group 1 to 2, 2 to 3 and 3 to 4.
        edtCardNo1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(edtCardNo1.getText().toString().length() == 4){
                    edtCardNo2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        edtCardNo2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(edtCardNo2.getText().toString().length() == 4){
                    edtCardNo3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        edtCardNo3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(edtCardNo3.getText().toString().length() == 4){
                    edtCardNo4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        edtCardNo4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last card group hands focus to the expiry month.
                if(edtCardNo4.getText().toString().length() == 4){
                    edtMonth.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Two month characters move focus to the year field.
        edtMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(edtMonth.getText().toString().length() == 2){
                    edtYear.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        edtYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At two year characters focus goes to the password field. The else branch repeats
                // the keyboard-hide and delayed scroll of the birth-date watcher and runs only if
                // edtPasswd was not found in the layout.
                if(edtYear.getText().toString().length() == 2){
                    if(edtPasswd != null){
                        edtPasswd.requestFocus();
                    } else {
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtYear.getWindowToken(), 0);

                        scrlCard.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrlCard.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        },100);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Spinner entries come from a string-array resource. The displayed text is not read later,
        // because every amount read goes through obl.getSpnAmt with the selected position.
        String[] rechar_amt = getResources().getStringArray(R.array.rechar_pps_amt);

        ArrayList<String> AmtList = new ArrayList<>();

        // The resource array is copied into an ArrayList, which is what SpnDefAdapter is
        // constructed with here.
        for (String i : rechar_amt) AmtList.add(i);

        SpnDefAdapter dataAdapter = new SpnDefAdapter(getActivity(), R.layout.spn_item, AmtList);

        spnAmount.setAdapter(dataAdapter);

        // Validates in a fixed order: phone, card groups, expiry, password, then birth date. The
        // first failing check shows its own non-cancelable info alert and stops. Only when all
        // checks pass is the point lookup sent; no request goes out on any failure.
        btnChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dashes are stripped before both the obl.chkMobile check and the length test, so
                // "123-4567-8901" counts as 11 digits. The empty test is on the raw text.
                if(!edtTelnum.getText().toString().equals("") && obl.chkMobile(edtTelnum.getText().toString().replaceAll("-", "")) && edtTelnum.getText().toString().replaceAll("-", "").length() == 11) {
                    // All four groups must hold exactly four characters; the length tests already
                    // imply the non-empty tests.
                    if(!edtCardNo1.getText().toString().equals("") && !edtCardNo2.getText().toString().equals("")
                    && !edtCardNo3.getText().toString().equals("") && !edtCardNo4.getText().toString().equals("")
                    && edtCardNo1.getText().toString().length() == 4 && edtCardNo2.getText().toString().length() == 4
                    && edtCardNo3.getText().toString().length() == 4 && edtCardNo4.getText().toString().length() == 4) {
                        // Month and year need exactly two characters, and the month must parse to
                        // 1 through 12: "07" gives 7 and passes, while "00" and "13" fail. The
                        // year is checked for length only. Because && short-circuits, an empty
                        // month is rejected before Integer.valueOf sees it.
                        if(!edtMonth.getText().toString().equals("") && !edtYear.getText().toString().equals("")
                        && edtMonth.getText().toString().length() == 2 && edtYear.getText().toString().length() == 2
                        && Integer.valueOf(edtMonth.getText().toString()) <= 12 && Integer.valueOf(edtMonth.getText().toString()) != 0 ) {
                            String passwd = edtPasswd.getText().toString();
                            String birth = edtBirthDay.getText().toString();

                            // The password must be exactly two characters.
                            if (!passwd.equals("") && passwd.length() == 2) {
                                if (!birth.equals("") && birth.length() == 6) {
                                    // The six birth digits are read as three two-digit pairs:
                                    // "850312" gives 85, 3 and 12.
                                    int birth_year = Integer.valueOf(birth.substring(0, 2));
                                    int birth_month = Integer.valueOf(birth.substring(2, 4));
                                    int birth_date = Integer.valueOf(birth.substring(4, 6));
                                    // Rejects a first pair from 10 through 49, a middle pair
                                    // outside 1-12, or a last pair outside 1-31. For "850312" no
                                    // clause holds, so the lookup proceeds. "200312" fails on the
                                    // first pair and "851312" on month 13.
                                    if ((birth_year > 9 && birth_year < 50) || birth_month <= 0 || birth_month >= 13 || birth_date <= 0 || birth_date >= 32){
                                        AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                                        msgBuilder.setCancelable(false);
                                        msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                        msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puChkBirth) + "</font>"));
                                        // The OK handler is empty because AlertDialog closes
                                        // itself when a button is pressed.
                                        msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });

                                        msgBuilder.show();

                                        // The rejected date is cleared and refocused so it can be
                                        // retyped. show() does not block, so this runs right after
                                        // the alert appears.
                                        edtBirthDay.setText("");
                                        edtBirthDay.requestFocus();
                                    } else {
                                        // The amount is resolved from the spinner position by
                                        // obl.getSpnAmt, not from the item text.
                                        String amt = obl.getSpnAmt(spnAmount.getSelectedItemPosition());

                                        // obc is normally set in onCreateView. It is recreated
                                        // here with the same listener if it is null.
                                        if (obc == null) {
                                            obc = new OneboxClient(getContext(), mListener);
                                        }

                                        // Starts step one. The reply arrives in mListener under
                                        // MESSAGE.RES_GET_POINT, and no progress dialog is shown
                                        // for this request.
                                        obc.reqGetPt("C", "P", amt);
                                    }
                                } else {
                                    // Reached when the birth date is empty or not six characters.
                                    AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                                    msgBuilder.setCancelable(false);
                                    msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                    msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puErrBirth) + "</font>"));
                                    msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });

                                    msgBuilder.show();
                                }
                            } else {
                                // Reached when the password is empty or not two characters.
                                AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                                msgBuilder.setCancelable(false);
                                msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puErrPasswd) + "</font>"));
                                msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                                msgBuilder.show();
                            }
                        } else {
                            // Reached when month or year has the wrong length or the month is
                            // outside 1-12.
                            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                            msgBuilder.setCancelable(false);
                            msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puErrVaild) + "</font>"));
                            msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                            msgBuilder.show();
                        }
                    } else {
                        // Reached when any card group is not exactly four characters.
                        AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                        msgBuilder.setCancelable(false);
                        msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puErrCard) + "</font>"));
                        msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        msgBuilder.show();
                    }
                } else {
                    // Reached when the phone number is empty, is rejected by obl.chkMobile, or is
                    // not 11 characters once dashes are removed.
                    AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                    msgBuilder.setCancelable(false);
                    msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                    msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.tstErrTelnum) + "</font>"));
                    msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    msgBuilder.show();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lets this fragment contribute to the host activity's options menu; without it the
        // fragment's menu callbacks are not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases drawable callbacks and child views of the tree held in rootView once the view
        // hierarchy is torn down.
        unbindDrawables(rootView);
    }

    /**
     * Recursive. It clears the view's background callback, repeats the same for each child, and
     * then removes all children from the group.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            // A drawable holds a callback reference to its view. Setting it to null breaks that
            // link, so the drawable no longer points at the destroyed view.
            view.getBackground().setCallback(null);
        }

        // AdapterView is excluded because its removeAllViews throws UnsupportedOperationException;
        // its children belong to its adapter.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            // Children are visited by index before removeAllViews, so the child count stays stable
            // during the loop.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));

                // Logs each visited child index at debug level under the class's simple name.
                Log.d(getClass().getSimpleName(), "unbindDrawables()" + i);
            }

            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Receives results for both requests. The responseId value picks the branch, and unknown ids are
     * ignored.
     */
    private OneboxClientListener mListener = new OneboxClientListener() {
        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
            BeanRecharPps recharPps;
            BeanGetPt getpt;

            // serviceId and errCode are not read here.
            switch (responseId) {
                // prepaid recharge result
                case MESSAGE.RES_RECHAR_PPS:
                    // data is cast to ResRecharPps. getIsUploaded returns the bean whose getResult
                    // string is compared against the MESSAGE codes below.
                    recharPps = ((ResRecharPps) data).getIsUploaded();

                    // Dismissed before the context check, so the waiting dialog closes even if the
                    // fragment is no longer attached.
                    if (mProgressDialog != null) mProgressDialog.dismiss();

                    // getContext returns null once the fragment is detached. The alerts are then
                    // skipped, because the builder needs a context.
                    if (getContext() != null) {
                        // Result codes are matched one by one, and each known code selects its own
                        // message string. Anything unmatched falls through to the puErrCardRechar
                        // message. Every alert's OK button cancels mDialog.
                        if (recharPps.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            // The card number is saved only on success, encoded with
                            // OneboxLib.aes256Encode. onCreateView decodes it to pre-fill the four
                            // groups next time.
                            pfl.setCardNo(OneboxLib.aes256Encode(credit_card));

                            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                            msgBuilder.setCancelable(false);
                            msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            // Newlines in this resource string become <br/> tags before the text
                            // is wrapped in the font markup for obl.fromHtml. Several messages
                            // below get the same treatment; others are passed unchanged.
                            msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_pps_rechar_success).replace("\n", "<br/>") + "</font>"));
                            msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Closing the result alert also closes the confirmation dialog
                                    // that the point lookup opened.
                                    mDialog.cancel();
                                }
                            });

                            msgBuilder.show();
                        } else if (recharPps.getResult().equals(MESSAGE.RET_ERR_RECHAR_MAX_DAY) || recharPps.getResult().equals(MESSAGE.RET_ERR_RECHAR_MAX_MONTH)) {
                            // The daily and monthly limit codes share one message.
                            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                            msgBuilder.setCancelable(false);
                            msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_err_limit) + "</font>"));
                            msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });

                            msgBuilder.show();
                        } else if (recharPps.getResult().equals(MESSAGE.RET_CARD_RECHAR_FAIL)) {
                            // A card-recharge failure code gets its own multi-line message.
                            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                            msgBuilder.setCancelable(false);
                            msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_err_ret).replace("\n", "<br/>") + "</font>"));
                            msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });

                            msgBuilder.show();
                        } else if (recharPps.getResult().equals(MESSAGE.RET_PPS_NOT_PPS)) {
                            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                            msgBuilder.setCancelable(false);
                            msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_not_pps).replace("\n", "<br/>") + "</font>"));
                            msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });

                            msgBuilder.show();
                        } else if (recharPps.getResult().equals(MESSAGE.RET_PPS_NOT_MP)) {
                            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                            msgBuilder.setCancelable(false);
                            msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_not_mp).replace("\n", "<br/>") + "</font>"));
                            msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });

                            msgBuilder.show();
                        } else if (recharPps.getResult().equals(MESSAGE.RET_PPS_NO_CARD)) {
                            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                            msgBuilder.setCancelable(false);
                            msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_no_card) + "</font>"));
                            msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });

                            msgBuilder.show();
                        } else if (recharPps.getResult().equals(MESSAGE.RET_PPS_EXPIRED)) {
                            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                            msgBuilder.setCancelable(false);
                            msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_expired) + "</font>"));
                            msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });

                            msgBuilder.show();
                        } else if (recharPps.getResult().equals(MESSAGE.RET_PPS_STOP)) {
                            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                            msgBuilder.setCancelable(false);
                            msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_stop) + "</font>"));
                            msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });

                            msgBuilder.show();
                        } else if (recharPps.getResult().equals(MESSAGE.RET_PPS_KT_PW)) {
                            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                            msgBuilder.setCancelable(false);
                            msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_kt_pw) + "</font>"));
                            msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });

                            msgBuilder.show();
                        } else if (recharPps.getResult().equals(MESSAGE.RET_PPS_LG_LANG)) {
                            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                            msgBuilder.setCancelable(false);
                            msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_lg_lang) + "</font>"));
                            msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });

                            msgBuilder.show();
                        } else if (recharPps.getResult().equals(MESSAGE.RET_CARDNO_ERR)) {
                            // Card-number, expiry and password error codes each have a matching
                            // message, and all three have newlines converted.
                            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                            msgBuilder.setCancelable(false);
                            msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_cardno_err).replace("\n", "<br/>") + "</font>"));
                            msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });

                            msgBuilder.show();
                        } else if (recharPps.getResult().equals(MESSAGE.RET_EXPIRED_ERR)) {
                            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                            msgBuilder.setCancelable(false);
                            msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_expired_err).replace("\n", "<br/>") + "</font>"));
                            msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });

                            msgBuilder.show();
                        } else if (recharPps.getResult().equals(MESSAGE.RET_PASSWD_ERR)) {
                            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                            msgBuilder.setCancelable(false);
                            msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_passwd_err).replace("\n", "<br/>") + "</font>"));
                            msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });

                            msgBuilder.show();
                        } else if (recharPps.getResult().equals(MESSAGE.RET_ETC_ERR)) {
                            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                            msgBuilder.setCancelable(false);
                            msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_etc_err).replace("\n", "<br/>") + "</font>"));
                            msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });

                            msgBuilder.show();
                        } else if (recharPps.getResult().equals(MESSAGE.RET_BALANCE_SHORTAGE)) {
                            // A balance-shortage code gets its own message.
                            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                            msgBuilder.setCancelable(false);
                            msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_balance_err).replace("\n", "<br/>") + "</font>"));
                            msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });

                            msgBuilder.show();
                        } else {
                            // Fallback for any result code not matched above.
                            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                            msgBuilder.setCancelable(false);
                            msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puErrCardRechar).replace("\n", "<br/>") + "</font>"));
                            msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.cancel();
                                }
                            });

                            msgBuilder.show();
                        }
                    }

                    break;
                // point lookup result
                case MESSAGE.RES_GET_POINT:
                    // data is cast to ResGetPt. The bean's getPoint_amt value feeds the point line
                    // of the dialog.
                    getpt = ((ResGetPt) data).getIsUploaded();

                    if (getContext() != null) {
                        // Only a success result opens the confirmation dialog; any other result
                        // shows a single generic alert.
                        if (getpt.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            // Built from the current field text with the last group masked: groups
                            // "1234", "5678" and "9012" give "1234-5678-9012-****". The fourth
                            // group is never shown.
                            String mobile = edtCardNo1.getText().toString() + "-" + edtCardNo2.getText().toString() + "-" + edtCardNo3.getText().toString() + "-" + "****";
                            String tel = edtTelnum.getText().toString();
                            // The amount text is obl.getWonHwa followed by the comma-formatted
                            // amount for the selected spinner position.
                            String amount = obl.getWonHwa() + obl.setMoneyComma(obl.getSpnAmt(spnAmount.getSelectedItemPosition()));
                            String user_point = obl.setMoneyComma(getpt.getPoint_amt());

                            // A new dialog replaces any earlier one on each successful lookup.
                            // leftListener sends the recharge and rightListener cancels.
                            mDialog = new PpsCardDialog(getContext(), TAG, leftListener, rightListener, mobile, tel, amount, user_point);
                            mDialog.show();

                            // The dialog size is scaled from the screen as widthPixels * 280 / 360
                            // by heightPixels * 450 / 615, multiplying before the integer
                            // division. On a 1080 x 1920 screen that gives 840 x 1404 pixels.
                            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
                            int width = dm.widthPixels * 280 / 360;
                            int height = dm.heightPixels * 450 / 615;

                            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

                            // Copying the window's current attributes keeps its other settings, so
                            // only width, height and gravity are overwritten. This is done after
                            // show(), so it applies to the window already on screen.
                            params.copyFrom(mDialog.getWindow().getAttributes());
                            params.width = width;
                            params.height = height;
                            params.gravity = Gravity.CENTER;

                            mDialog.getWindow().setAttributes(params);
                        } else {
                            // Any non-success lookup result gets the same message.
                            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(getContext());

                            msgBuilder.setCancelable(false);
                            msgBuilder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            msgBuilder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
                            msgBuilder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Null-checked because no PpsCardDialog may exist yet when the
                                    // first lookup fails.
                                    if (mDialog != null) mDialog.cancel();
                                }
                            });

                            msgBuilder.show();
                        }
                    }

                    break;
            }
        }

        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            // Logs the code before any UI work, so it is recorded even when the fragment is
            // detached.
            Log.e(TAG, "ERR_CODE[" + errorCode + "]");

            // The waiting dialog is dismissed before the detach check, matching the recharge
            // branch.
            if (mProgressDialog != null) mProgressDialog.dismiss();
            if (getContext() == null) return;

            // Three codes get dedicated toasts. Any other code falls through to the generic text
            // with the number appended, so code 42 shows the tstErrExcptCode text followed by
            // ERR_CODE[42].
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

    /**
     * Runs step two when the PpsCardDialog invokes it: gathers the form values, sends
     * obc.reqRecharPps, then shows the waiting dialog. It reads the fields as they are now, with
     * no second round of validation.
     */
    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tel, amt, card_rechar_type, expired, sn, pwd;

            // Dashes are removed and the result is trimmed, so "123-4567-8901" is sent as
            // "12345678901".
            tel = edtTelnum.getText().toString().replace("-", "").trim();
            amt = obl.getSpnAmt(spnAmount.getSelectedItemPosition());
            // The value from pfl.getLangPre is sent in its String.valueOf form in the
            // card_rechar_type slot.
            card_rechar_type = String.valueOf(pfl.getLangPre());
            // Stored in the field, not a local, so the success branch of mListener saves the same
            // 16 characters that were sent even if the fields change while the request is pending.
            credit_card = edtCardNo1.getText().toString() + edtCardNo2.getText().toString() + edtCardNo3.getText().toString() + edtCardNo4.getText().toString();
            // Month followed by year: "07" and "27" give "0727".
            expired = edtMonth.getText().toString() + edtYear.getText().toString();
            pwd = edtPasswd.getText().toString();
            // The six-digit birth date is sent as sn.
            sn = edtBirthDay.getText().toString();

            // Recreated with the same listener if onCreateView's instance is missing.
            if (obc == null) obc = new OneboxClient(getContext(), mListener);

            // The reply arrives in mListener under MESSAGE.RES_RECHAR_PPS. The last two arguments
            // are passed as empty strings.
            obc.reqRecharPps("C", tel, amt, card_rechar_type, credit_card, expired, pwd, sn, "", "");

            // Shown after the request is sent and kept in mProgressDialog, so either the response
            // or the network-error callback can dismiss it.
            mProgressDialog = ProgressDialog.show(getActivity(), "", "waiting...");
        }
    };

    /**
     * Cancels the confirmation dialog without sending the recharge.
     */
    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDialog.cancel();
        }
    };
}
