/*
 * Lets the user recharge a phone number with a flat-rate plan paid by credit card, sending each
 * step as an asynchronous OneboxClient request whose answer arrives in mListener, matched by
 * responseId. onCreateView binds the form, prefills the card number saved in preferences, wires
 * focus auto-advance between fields and asks for the telecom list. Choosing a telecom asks for its
 * plans, and choosing a plan stores its three remark texts in plan_data, plan_voice and plan_sms.
 * The check button validates the form and asks for points, and only the points answer builds the
 * FlatrateCardDialog; its left button sends the recharge and its right button closes it. The
 * recharge answer dismisses the progress dialog and reports the result code, and on success it
 * saves the encrypted card number that leftListener left in credit_card.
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
import java.util.Arrays;

public class RecharFlatrateCardFragment extends Fragment {
    /**
     * Returns a new fragment carrying an empty arguments Bundle.
     */
    public static RecharFlatrateCardFragment newInstance(final String param) {
        final RecharFlatrateCardFragment fragment = new RecharFlatrateCardFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Log tag for network errors, also passed to FlatrateCardDialog when the confirmation dialog
     * is built.
     */
    private static final String TAG = "RecharFlatCardFragment";
    private View rootView;
    /**
     * Preferences access: it supplies the saved phone number, the encrypted card number and the
     * language value, and it receives the new encrypted card number after a successful recharge.
     */
    private PreferencesLib pfl;
    /**
     * Helper used for locale setup, card-number encryption and decryption, the mobile-number
     * check, HTML text in every alert and comma formatting of the point amount.
     */
    private OneboxLib obl;
    /**
     * Network client created with mListener; the telecom-list, plan-list, points and recharge
     * requests sent from this class are all answered through that listener.
     */
    private OneboxClient obc;
    /**
     * Set only when the recharge is sent; the recharge answer and the network-error callback both
     * dismiss it.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Card number joined from the four groups, set by leftListener when the recharge is sent and
     * read back by the recharge success handler, which encrypts and stores it. It therefore holds
     * the fields as they were at send time, not at answer time.
     */
    private String credit_card;
    /**
     * Remark texts of the currently selected plan, written by the plan spinner listener and passed
     * into the confirmation dialog when the points answer arrives; they stay null until a plan row
     * has been selected.
     */
    private String plan_data, plan_voice, plan_sms;

    private EditText edtTelnum, edtCardNo1, edtCardNo2, edtCardNo3, edtCardNo4, edtMonth, edtYear;
    private ScrollView scrlCard;
    private Button btnChk;
    private Spinner spnTelecom, spnPhonePlan;
    private EditText edtPasswd, edtBirthDay;
    /**
     * Confirmation dialog, created anew on each successful points answer. rightListener and the OK
     * button of each recharge-result alert call cancel on it, so those paths expect it to have
     * been built.
     */
    private FlatrateCardDialog mDialog;

    /**
     * Inflates the form, creates the helpers and the client, restores the saved phone number and
     * card digits, attaches the input watchers and the button handler, and sends the telecom-list
     * request that starts the spinner chain. Order matters: the card digits are written before the
     * card watchers are attached, and the request goes out only after every view field has been
     * assigned, which the answer handler relies on.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frgm_rechar_flatrate_card,
                container, false);
        // Forces the inflated root to fill its parent in both directions, replacing the params
        // that inflate(..., false) derived from the container.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        pfl = new PreferencesLib(getContext());

        // mListener is an instance field initializer, so it is already assigned here even though
        // it is declared further down.
        obc = new OneboxClient(this.getContext(), mListener);

        obl = new OneboxLib(this.getContext());
        if (obl == null) {
            obl = new OneboxLib(this.getContext());
        }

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
        spnTelecom = (Spinner) rootView.findViewById(R.id.spnTelecom);
        spnPhonePlan = (Spinner) rootView.findViewById(R.id.spnPhonePlan);
        edtPasswd = (EditText) rootView.findViewById(R.id.edtPasswd);
        edtBirthDay = (EditText) rootView.findViewById(R.id.edtBirthDay);

        edtPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The password field takes two characters; reaching exactly two moves focus to the
                // birthday field. The test is on the whole field length, so pasting two characters
                // at once also advances, while deleting below two never moves focus back.
                if (edtPasswd.getText().toString().length() == 2) {
                    if (edtBirthDay != null)
                        edtBirthDay.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edtBirthDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A six-character birthday finishes the form: the keyboard is hidden and the form
                // is scrolled to its bottom.
                if (edtBirthDay.getText().toString().length() == 6) {
                    InputMethodManager obj = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The token comes from edtYear, but every view attached to the same window
                    // returns that window's token, so the keyboard opened for the birthday field
                    // is hidden as well.
                    obj.hideSoftInputFromWindow(edtYear.getWindowToken(), 0);

                    // The scroll is posted to run 100 ms later instead of right away, so it
                    // happens after the hide request and after the view tree has had time to
                    // re-layout; fullScroll(FOCUS_DOWN) then jumps to the bottom of the ScrollView
                    // content.
                    scrlCard.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrlCard.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 100L);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        // The stored number is trimmed and passed through CallLib.addSlash for display. Validation
        // strips every '-' before checking, so such characters do not count toward the
        // 11-character test.
        edtTelnum.setText(CallLib.addSlash(pfl.getTelnum().trim()));

        //이전에 등록된 카드번호를 보여준다
        edtCardNo1.requestFocus();

        // Prefills the card groups from the stored value decoded with aes256Decode; when the
        // decoded text is empty the groups stay blank and focus stays on the first group.
        if (!obl.aes256Decode(pfl.getCardNo()).equals("")) {
            String enc_card_no = obl.aes256Decode(pfl.getCardNo());
            // Each group is filled only when the decoded text is long enough for it: a
            // 16-character value fills all four, a 10-character value fills groups 1 and 2 only
            // (substring(0,4) and (4,8)), and characters past the 16th are ignored.
            if (enc_card_no.length() >= 4) {
                edtCardNo1.setText(obl.aes256Decode(pfl.getCardNo()).substring(0, 4));
            }
            if (enc_card_no.length() >= 8) {
                edtCardNo2.setText(obl.aes256Decode(pfl.getCardNo()).substring(4, 8));
            }
            if (enc_card_no.length() >= 12) {
                edtCardNo3.setText(obl.aes256Decode(pfl.getCardNo()).substring(8, 12));
            }
            if (enc_card_no.length() >= 16) {
                edtCardNo4.setText(obl.aes256Decode(pfl.getCardNo()).substring(12, 16));
            }
            // Focus jumps to the expiry month whenever a stored value exists, even if a short
            // value filled only some groups. The auto-advance watchers below are attached after
            // these setText calls, so the prefill cannot trigger their focus jumps.
            edtMonth.requestFocus();
        }

        //카드번호 4자리 입력후, 다음 edit 에 자동 입력.
        //1
        edtCardNo1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Auto-advance: when a group holds four characters, focus moves to the next group.
                // Groups 2 and 3 chain the same way, group 4 hands over to the month field, and
                // deleting characters never moves focus backwards.
                if (edtCardNo1.getText().toString().length() == 4) {
                    edtCardNo2.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //2
        edtCardNo2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (edtCardNo2.getText().toString().length() == 4) {
                    edtCardNo3.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //3
        edtCardNo3.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (edtCardNo3.getText().toString().length() == 4) {
                    edtCardNo4.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //4
        edtCardNo4.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (edtCardNo4.getText().toString().length() == 4) {
                    edtMonth.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //month 2자릿수 입력후 다음자리에 입력
        edtMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Two month characters move focus to the year; the month value itself is checked
                // only when the button is pressed.
                if (edtMonth.getText().toString().length() == 2) {
                    edtYear.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edtYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Two year characters move focus to the password field. The else branch, which
                // hides the keyboard and scrolls down like the birthday watcher, runs only when
                // edtPasswd is null.
                if (edtYear.getText().toString().length() == 2) {
                    if (edtPasswd != null) {
                        edtPasswd.requestFocus();
                    } else {
                        InputMethodManager obj = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        obj.hideSoftInputFromWindow(edtYear.getWindowToken(), 0);

                        scrlCard.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrlCard.fullScroll(View.FOCUS_DOWN);
                            }
                        }, 100L);
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //통신사 리스트 요청
        obc.reqTelecom();

        // Validates the whole form in place and sends nothing unless every check passes. Each
        // failure shows a non-cancellable alert whose OK button does nothing beyond closing it, so
        // the user stays on the form to correct the field.
        btnChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The phone number must be non-empty and, with every '-' removed, pass
                // obl.chkMobile and be exactly 11 characters long; a 13-character value with two
                // dashes reduces to 11 and passes the length test. This check comes before all
                // others, and its failure alert is the outermost else at the end of the handler.
                if (!edtTelnum.getText().toString().equals("") &&
                        obl.chkMobile(edtTelnum.getText().toString().replaceAll("-", "")) &&
                        (edtTelnum.getText().toString().replaceAll("-", "").length() == 11)) {
                    // Both spinners start with a placeholder row built with "0" ids (see the 2022
                    // and 2023 responses), so "0" here means the prompt row is still selected; a
                    // spinner whose list has not arrived has no row and counts as the prompt. The
                    // checks run in a fixed order: telecom, plan, card, expiry, password,
                    // birthday. Only the first failure is reported.
                    if (spnTelecom.getSelectedItem() == null || ((Telecom) spnTelecom.getSelectedItem()).getMvno_id().equals("0")) {
                        // Alert title and message are wrapped in a black font tag and parsed by
                        // obl.fromHtml. setCancelable(false) means back presses and outside taps
                        // do not close it, so the user must press OK.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);
                        builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.txtErrTelecom) + "</font>"));
                        builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        builder.show();
                    } else if (spnPhonePlan.getSelectedItem() == null || ((PhonePlan) spnPhonePlan.getSelectedItem()).getMvno_id().equals("0")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);
                        builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.txtErrFlatrate) + "</font>"));
                        builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        builder.show();
                    } else if (!edtCardNo1.getText().toString().equals("")
                            && !edtCardNo2.getText().toString().equals("")
                            && !edtCardNo3.getText().toString().equals("")
                            && !edtCardNo4.getText().toString().equals("")
                            && edtCardNo1.getText().toString().length() == 4
                            && edtCardNo2.getText().toString().length() == 4
                            && edtCardNo3.getText().toString().length() == 4
                            && edtCardNo4.getText().toString().length() == 4) {
                        //유효기간 검증
                        if (!edtMonth.getText().toString().equals("")
                                && !edtYear.getText().toString().equals("")
                                && edtMonth.getText().toString().length() == 2
                                && edtYear.getText().toString().length() == 2
                                && Integer.valueOf(edtMonth.getText().toString()) <= 12
                                && Integer.valueOf(edtMonth.getText().toString()) != 0) {

                            // Reaching this point means all four card groups are exactly four
                            // characters and the expiry passed. Month and year are two characters
                            // each, and the month must be 01 to 12 by integer value, so "00" and
                            // "13" fail while "07" passes. The year value is not range-checked.
                            String passwd = edtPasswd.getText().toString();
                            String birth = edtBirthDay.getText().toString();

                            //비밀번호 검증
                            if (!passwd.equals("") && passwd.length() == 2) {
                                //생년월일 검증
                                if (!birth.equals("")
                                        && birth.length() == 6) {
                                    // The birthday text is split into three two-character numbers;
                                    // for "950314" the variables get month 95, day 3 and year 14,
                                    // using the names as declared.
                                    int month = Integer.valueOf(birth.substring(0, 2));
                                    int day = Integer.valueOf(birth.substring(2, 4));
                                    int year = Integer.valueOf(birth.substring(4, 6));

                                    // Rejects the birthday when the first pair is 10 to 49, the
                                    // second pair is outside 1 to 12, or the third pair is outside
                                    // 1 to 31. Tracing "950314": 95 is not in 10 to 49, 3 is in 1
                                    // to 12 and 14 is in 1 to 31, so it passes. "300101" fails on
                                    // its first pair and "951301" fails on its second.
                                    if (((month > 9) && (month < 50)) ||
                                            (day <= 0) || (day >= 13) ||
                                            (year <= 0) || (year >= 32)) {
                                        //생년월일 오류
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                        builder.setCancelable(false);
                                        builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                        builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puChkBirth) + "</font>"));
                                        builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }
                                        });
                                        builder.show();
                                        // On a range error the birthday is cleared and refocused
                                        // so it can be typed again; the other failure branches
                                        // leave their fields as they are.
                                        edtBirthDay.setText("");
                                        edtBirthDay.requestFocus();
                                    } else {
                                        //모든 조건이 맞으면 포인트를 조회한다
                                        PhonePlan phonePlan = (PhonePlan) spnPhonePlan.getSelectedItem();

                                        // obc is assigned in onCreateView; if it is null here it
                                        // is rebuilt with the same listener, so the points answer
                                        // still reaches mListener.
                                        if (obc == null) {
                                            obc = new OneboxClient(getContext(), mListener);
                                        }
                                        // Only when every check passes are points requested for
                                        // the plan's recharge amount. The answer comes back as
                                        // responseId 2016, which opens the confirmation dialog.
                                        obc.reqGetPt("C", "P", phonePlan.getRecharge_amt());
                                    }
                                } else {
                                    //생년월일 오류
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder.setCancelable(false);
                                    builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                    builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puErrBirth) + "</font>"));
                                    builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    });
                                    builder.show();
                                }
                            } else {
                                // Password failure: the field must hold exactly two characters.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setCancelable(false);
                                builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puErrPasswd) + "</font>"));
                                builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                builder.show();
                            }
                        } else {
                            // Expiry failure covers an empty or one-character month or year, and a
                            // month value of 0 or above 12.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puErrVaild) + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            builder.show();
                        }
                    } else {
                        // Card failure: any group that is empty or not exactly four characters
                        // lands here, before the expiry, password or birthday are looked at.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);
                        builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                        builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puErrCard) + "</font>"));
                        builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        builder.show();
                    }
                } else {
                    // Phone-number failure: the number is empty, rejected by chkMobile, or not 11
                    // characters after removing '-'.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setCancelable(false);
                    builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                    builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.tstErrTelnum) + "</font>"));
                    builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.show();
                }
            }
        });
        return rootView;
    }

    /**
     * Left button of the confirmation dialog: sends the actual recharge request, answered as
     * responseId 2024.
     */
    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the recharge using the form as it stands when the left button is pressed. The
            // phone number loses its '-' characters and surrounding spaces, and the language value
            // from preferences is converted with String.valueOf.
            String user_telnum = edtTelnum.getText().toString().replace("-", "").trim();
            String user_locale = String.valueOf(pfl.getLangPre());

            //카드번호 4자리씩 입력된 값을 합친다
            credit_card = edtCardNo1.getText().toString()
                    + edtCardNo2.getText().toString()
                    + edtCardNo3.getText().toString()
                    + edtCardNo4.getText().toString();
            // Expiry is sent as four characters, the month pair first and then the year pair.
            String expiry_date = edtMonth.getText().toString() + edtYear.getText().toString();
            String cardPswd = edtPasswd.getText().toString();
            String birthday = edtBirthDay.getText().toString();
            // Both spinners are read again here. The validation before the points request made
            // sure neither was on its placeholder row at that moment.
            Telecom telecom = (Telecom) spnTelecom.getSelectedItem();
            PhonePlan phonePlan = (PhonePlan) spnPhonePlan.getSelectedItem();

            if (obc == null) {
                obc = new OneboxClient(getContext(), mListener);
            }
            obc.reqRecharFlatrate(
                    "C",
                    user_telnum,
                    telecom.getMvno_id(),
                    phonePlan.getGoods_cd(),
                    phonePlan.getGoods_seq(),
                    phonePlan.getRecharge_amt(),
                    user_locale,
                    credit_card,
                    expiry_date,
                    cardPswd,
                    birthday,
                    "",
                    ""
            );

            // The progress dialog opens after the request call returns and stays until the
            // recharge answer or a network error dismisses it. The confirmation dialog is left
            // open underneath.
            mProgressDialog = ProgressDialog.show(getActivity(), "",
                    "waiting...");
        }
    };

    /**
     * Right button of the confirmation dialog: it closes the dialog without sending anything. The
     * dialog that owns this button is the one stored in mDialog when it was shown.
     */
    private View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDialog.cancel();
        }
    };

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the fragment as taking part in the options menu once the host activity exists.
        setHasOptionsMenu(true);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the discarded view tree, starting from the root inflated in onCreateView.
        unbindDrawables(rootView);

    }

    /**
     * Walks the tree depth-first. Each view's background drawable loses its callback, which
     * otherwise points back at the view, and each child subtree is processed before the parent's
     * children are removed.
     */
    private void unbindDrawables(final View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView subclasses such as the two spinners are not descended into, because
        // AdapterView.removeAllViews throws UnsupportedOperationException; their own backgrounds
        // are still cleared above. Removal happens after the loop so the child indices stay valid
        // while iterating.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));

                Log.d(this.getClass().getSimpleName(), "unbindDrawables()" + i);
            }
            ((ViewGroup) view).removeAllViews();
        }

    }

    /**
     * Single callback for every answer the client delivers to this fragment. Each response handler
     * checks getContext() before using resources, because an answer can arrive after the fragment
     * has detached; in that case the answer is ignored, apart from dismissing the progress dialog.
     */
    private OneboxClientListener mListener = new OneboxClientListener() {
        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId,
                                   Object data) {

            // Each responseId matches one request type: 2016 points, 2022 telecom list, 2023 plan
            // list, 2024 recharge.
            switch (responseId) {
                case MESSAGE.RES_GET_POINT: {
                    // 멤버십 포인트 조회

                    ResGetPt resObj = (ResGetPt) data;
                    // For this responseId, data is a ResGetPt whose bean carries the result code
                    // and the point amount.
                    BeanGetPt objBean = resObj.getIsUploaded();

                    if (getContext() != null) {
                        // Success opens the confirmation dialog. Its card text shows the first
                        // three groups and masks the fourth, so groups 1234, 5678, 9012 and 3456
                        // display as 1234-5678-9012-****.
                        if (objBean.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            //포인트 받음
                            String card_no = edtCardNo1.getText().toString() + "-"
                                    + edtCardNo2.getText().toString() + "-"
                                    + edtCardNo3.getText().toString() + "-"
                                    + "****";

                            String rechar_telnum = edtTelnum.getText().toString();
                            // The point amount is comma-formatted for display, while the recharge
                            // amount passed to the dialog is the plan's raw value.
                            String point = obl.setMoneyComma(objBean.getPoint_amt());

                            Telecom telecom = (Telecom) spnTelecom.getSelectedItem();
                            PhonePlan phonePlan = (PhonePlan) spnPhonePlan.getSelectedItem();

                            // The dialog gets both button listeners, the current spinner
                            // selections and the plan_* remarks saved by the plan spinner, so what
                            // it shows comes from the same selections leftListener sends.
                            mDialog = new FlatrateCardDialog(getContext(), TAG,
                                    leftListener, rightListener,
                                    card_no,
                                    rechar_telnum,
                                    telecom.getMvno_name(),
                                    phonePlan.getGoods_name(),
                                    phonePlan.getRecharge_amt(),
                                    plan_data,
                                    plan_voice,
                                    plan_sms,
                                    point
                            );
                            mDialog.show();

                            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
                            int rec_x = 360;
                            int rec_y = 615;

                            // Dialog size scales a 280 by 450 box from a 360 by 615 reference
                            // screen with integer division. On a 1080 by 1920 display the width is
                            // 1080*280/360 = 840 px, and the height is 1920*450/615 = 1404 px,
                            // with 1404.87 truncated.
                            int width = (dm.widthPixels * 280) / rec_x;
                            int height = (dm.heightPixels * 450) / rec_y;

                            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

                            // The current window attributes are copied first so that only width,
                            // height and gravity change; the new attributes are applied after
                            // show().
                            params.copyFrom(mDialog.getWindow().getAttributes());

                            params.width = width;
                            params.height = height;
                            params.gravity = Gravity.CENTER;
                            mDialog.getWindow().setAttributes(params);
                        } else {
                            // Points failure: an error alert is shown and no new confirmation
                            // dialog is built, so nothing can be sent for this attempt.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // 포인트 조회 실패 시에는 확인 다이얼로그가 아직 없을 수 있다
                                    if (mDialog != null) {
                                        mDialog.cancel();
                                    }
                                }
                            });
                            builder.show();
                        }
                    }
                    break;
                }

                // Telecom-list answer to the request sent from onCreateView. Success fills the
                // telecom spinner with a placeholder row followed by the received entries; failure
                // leaves both spinners with only their placeholder rows.
                case MESSAGE.RES_TELECOM: {
                    // Telecom List 요청후 받음
                    ResTelecom resObj = (ResTelecom) data;
                    final BeanTelecom telecom = resObj.getIsUploaded();
                    // A list that arrives after the fragment has left its activity is dropped.
                    if (getContext() == null)
                        break;

                    if (telecom.getResult().equals(MESSAGE.RET_SUCCESS)) {

                        // The placeholder row is inserted at index 0, so the received telecoms
                        // move to positions 1 and up behind it.
                        Telecom frist_telecom = new Telecom("0", getString(R.string.txtSelectTelecom), "0");
                        ArrayList<Telecom> temp_telecom_list = telecom.getMvno_list();
                        temp_telecom_list.add(0, frist_telecom);

                        SpnTelecomAdapter adapter = new SpnTelecomAdapter(getActivity(), R.layout.spn_item, temp_telecom_list);
                        spnTelecom.setAdapter(adapter);

                        spnTelecom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // Every selection, the placeholder row included, sends a plan
                                // request for that row's mvno id and goods code. The plan spinner
                                // is then rebuilt from the answer, so changing the telecom
                                // replaces the whole plan list.
                                String mvno_id = telecom.getMvno_list().get(i).getMvno_id();
                                String temp_goods_cd = telecom.getMvno_list().get(i).getGoods_cd();

                                obc.reqPhonePlan(mvno_id, temp_goods_cd);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    } else {
                        // On failure both spinners get fresh one-row lists, and no selection
                        // listener is attached in this branch, so nothing here requests plans.
                        Telecom def_telecom = new Telecom("0", getString(R.string.txtSelectTelecom), "0");
                        final ArrayList<Telecom> temp_telecom_list = new ArrayList<Telecom>(Arrays.asList(def_telecom));

                        SpnTelecomAdapter adapter = new SpnTelecomAdapter(getActivity(), R.layout.spn_item, temp_telecom_list);
                        spnTelecom.setAdapter(adapter);

                        PhonePlan def_plan = new PhonePlan("0", "0", "0", "0", getString(R.string.txtSelectFlatrate), "", "", "");
                        final ArrayList<PhonePlan> temp_plan_list = new ArrayList<PhonePlan>(Arrays.asList(def_plan));

                        SpnPhonePlanAdapter planAdapter = new SpnPhonePlanAdapter(getActivity(), R.layout.spn_item, temp_plan_list);
                        spnPhonePlan.setAdapter(planAdapter);
                    }

                    break;
                }

                case MESSAGE.RES_PHONEPLAN: {
                    //요금제 리스트 요청후 받음
                    ResPhonePlan resObj = (ResPhonePlan) data;
                    // Plan-list answer, produced by a telecom selection.
                    final BeanPhonePlan phoneplan = resObj.getIsUploaded();
                    if (getContext() == null)
                        break;

                    // As with the telecom list, the placeholder goes in at position 0 of the list
                    // the listener later indexes with the spinner position. On failure only the
                    // placeholder is left, so no plan of the previously chosen telecom stays
                    // selectable.
                    if (phoneplan.getResult().equals(MESSAGE.RET_SUCCESS)) {
                        PhonePlan frist_plna = new PhonePlan("0", "0", "0", "0", getString(R.string.txtSelectFlatrate), "", "", "");
                        ArrayList<PhonePlan> temp_phonePlan_list = phoneplan.getPlan_list();
                        temp_phonePlan_list.add(0, frist_plna);

                        // The adapter and the listener are replaced on each plan answer, so only
                        // the latest telecom's plans can be chosen.
                        SpnPhonePlanAdapter adapter = new SpnPhonePlanAdapter(getActivity(), R.layout.spn_item, temp_phonePlan_list);
                        spnPhonePlan.setAdapter(adapter);

                        spnPhonePlan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // A selection copies the chosen plan's three remark texts into the
                                // plan_* fields, which the points handler later passes to the
                                // confirmation dialog, and shows them in the three detail views.
                                // The views are looked up on each selection rather than cached.
                                plan_data = phoneplan.getPlan_list().get(i).getRemark_d();
                                plan_voice = phoneplan.getPlan_list().get(i).getRemark_v();
                                plan_sms = phoneplan.getPlan_list().get(i).getRemark_s();

                                AutoResizeTextView tv_plan_d = (AutoResizeTextView) rootView.findViewById(R.id.txtDataPlanDetail);
                                AutoResizeTextView tv_plan_v = (AutoResizeTextView) rootView.findViewById(R.id.txtVoicePlanDetail);
                                AutoResizeTextView tv_plan_s = (AutoResizeTextView) rootView.findViewById(R.id.txtSmsPlanDetail);

                                tv_plan_d.setText(plan_data);
                                tv_plan_v.setText(plan_voice);
                                tv_plan_s.setText(plan_sms);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    } else {
                        PhonePlan def_plan = new PhonePlan("0", "0", "0", "0", getString(R.string.txtSelectFlatrate), "", "", "");
                        final ArrayList<PhonePlan> temp_plan_list = new ArrayList<PhonePlan>(Arrays.asList(def_plan));

                        SpnPhonePlanAdapter planAdapter = new SpnPhonePlanAdapter(getActivity(), R.layout.spn_item, temp_plan_list);
                        spnPhonePlan.setAdapter(planAdapter);
                    }
                    break;
                }

                case MESSAGE.RES_RECHAR_FLATRATE: {
                    //충전 요청후 응답받음
                    ResRecharFlatrate resObj = (ResRecharFlatrate) data;
                    BeanRecharFlatrate objBean = resObj.getIsUploaded();

                    // The progress dialog is dismissed before the context check, so it does not
                    // stay on screen when the fragment has detached.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    if (getContext() != null) {
                        // Success stores credit_card, the number actually sent, encrypted with
                        // aes256Encode; onCreateView decodes this preference to prefill the card
                        // groups next time.
                        if (objBean.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            //성공시
                            pfl.setCardNo(obl.aes256Encode(credit_card));

                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            // Newline characters in this message are replaced with the br tag,
                            // because fromHtml treats a raw newline as ordinary whitespace; the
                            // messages below that use replace get the same treatment.
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_pps_rechar_success).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Each result alert's OK button also cancels the confirmation
                                    // dialog, so whatever the outcome, the user returns to the
                                    // form; every branch below does the same.
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        } else if (objBean.getResult().equals("E305") ||
                                   objBean.getResult().equals("E306")){
                            // E305 : 최소 충전 금액 미달
                            // E306 : 최대 충전 금액 초과
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            // Both limit codes show the same pu_rechar_err_limit message.
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_err_limit) + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        } else if (objBean.getResult().equals(MESSAGE.RET_CARD_RECHAR_FAIL)) {
                            // RET_CARD_RECHAR_FAIL and RET_FLATRATE_BOXMONEY further down both
                            // show pu_rechar_err_ret.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_err_ret).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        } else if (objBean.getResult().equals(MESSAGE.RET_PPS_NOT_PPS)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_not_pps).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        } else if (objBean.getResult().equals(MESSAGE.RET_PPS_NOT_MP)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_not_mp).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        } else if (objBean.getResult().equals(MESSAGE.RET_PPS_NO_CARD)) {
                            //E082: CARD 정보 누락
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_no_card) + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        } else if (objBean.getResult().equals(MESSAGE.RET_PPS_EXPIRED)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_expired) + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        } else if (objBean.getResult().equals(MESSAGE.RET_PPS_STOP)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_stop) + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        } else if (objBean.getResult().equals(MESSAGE.RET_PPS_KT_PW)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_kt_pw) + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        } else if (objBean.getResult().equals(MESSAGE.RET_PPS_LG_LANG)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_err_pps_lg_lang) + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        } else if (objBean.getResult().equals(MESSAGE.RET_CARDNO_ERR)) {
                            //E310:카드번호 오류
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_cardno_err).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        } else if (objBean.getResult().equals(MESSAGE.RET_EXPIRED_ERR)) {
                            //E311: 카드 유효기간 오류
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_expired_err).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        } else if (objBean.getResult().equals(MESSAGE.RET_PASSWD_ERR)) {
                            //E312: 비밀번호 오류
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_passwd_err).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        } else if (objBean.getResult().equals(MESSAGE.RET_ETC_ERR)) {
                            //E313: 기타 오류
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_etc_err).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        } else if (objBean.getResult().equals(MESSAGE.RET_BALANCE_SHORTAGE)) {
                            //E314: 잔액부족 오류
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_balance_err).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        } else if (objBean.getResult().equals(MESSAGE.RET_FLATRATE_BOXMONEY)) {
                            // Same message as RET_CARD_RECHAR_FAIL above.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_err_ret).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        } else if (objBean.getResult().equals(MESSAGE.RET_MVNO_ERR)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_rechar_flatmvno_err).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        } else {
                            // Any result code not matched above falls back to the generic
                            // puErrCardRechar message.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.puErrCardRechar).replace("\n", "<br/>") + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDialog.cancel();
                                }
                            });
                            builder.show();
                        }
                    }
                    break;
                }
            }
        }

        // Transport-level failure for any request. It carries no responseId, so every failed
        // request is handled the same way.
        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            Log.e(TAG, "ERR_CODE[" + errorCode + "]");
            // The progress dialog is dismissed even when the failed request was not the recharge;
            // calling dismiss on a dialog that is not showing has no visible effect.
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            if (getContext() == null)
                return;

            // Three known codes each get their own toast. Any other code is appended to the
            // generic message, so code 7 shows the tstErrExcptCode text followed by ERR_CODE[7].
            if (errorCode == MESSAGE.ERR_EXCPT_CODE) {
                Toast.makeText(getContext(), R.string.tstErrExcptCode,
                        Toast.LENGTH_SHORT).show();
            } else if (errorCode == MESSAGE.ERROR_NO_USIM) {
                Toast.makeText(getContext(),
                        R.string.tstNoUsimCode, Toast.LENGTH_SHORT)
                        .show();
            } else if (errorCode == MESSAGE.ERR_DUP_CODE) {
                Toast.makeText(getContext(),
                        R.string.tstErrDupCode, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(
                        getContext(),
                        getString(R.string.tstErrExcptCode) + "ERR_CODE[" + errorCode
                                + "]", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
