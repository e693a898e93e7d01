/*
 * Collects a mobile number, a 16-character card number split over four fields, an expiry, a
 * two-character password and a six-character birth date, then drives a two-step card recharge
 * through OneboxClient. Pressing btnChk validates the fields in a fixed order and, if all pass,
 * sends reqGetPt. The RES_GET_POINT reply in mListener opens ItncCardDialog; its left button
 * (leftListener) sends reqRecharItnc and its right button (rightListener) closes it. The
 * RES_RECHAR_ITNC reply dismisses the progress dialog, saves the card number through pfl on
 * success, and shows a result alert whose OK closes ItncCardDialog. The fields obc, mDialog,
 * mProgressDialog and credit_card carry state between these callbacks, so all listeners rely on
 * onCreateView having bound the views first.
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
import java.util.List;

public class RecharItncCardFragment extends Fragment{

    /**
     * Written to the log on network errors and passed to ItncCardDialog when it is created.
     */
    private static final String TAG = "RecharItncCardFragment";

    /**
     * Created lazily by whichever of btnChk or leftListener sends a request first, then reused for
     * both requests; mListener receives every reply.
     */
    private OneboxClient obc = null;
    /**
     * Supplies the stored phone number, the encoded card number and the language preference; the
     * card number is written back only after a successful recharge.
     */
    private PreferencesLib pfl = null;
    private OneboxLib obl = null;

    private View rootView = null;

    /**
     * Shown by leftListener right after reqRecharItnc is sent and dismissed by the recharge reply
     * or by OneboxNetworkError. Both check for null, because a network error can also arrive for
     * reqGetPt, before any progress dialog exists.
     */
    private ProgressDialog mProgressDialog = null;

    private EditText edtTelnum = null;
    private EditText edtCardNo1 = null;
    private EditText edtCardNo2 = null;
    private EditText edtCardNo3 = null;
    private EditText edtCardNo4 = null;
    private EditText edtMonth = null;
    private EditText edtYear = null;
    private Spinner spnArsLang = null;
    private Spinner spnAmount = null;

    private Button btnChk = null;

    private EditText edtPasswd = null;
    private EditText edtBirthDay = null;

    private ScrollView scrlCard = null;
    /**
     * Raw 16-character card number assembled in leftListener when the request is sent. The success
     * branch of RES_RECHAR_ITNC reads it back to store it, so it must keep its value between those
     * two steps.
     */
    private String credit_card = null;

    /**
     * Confirmation dialog created on a successful RES_GET_POINT. The OK buttons of the result
     * alerts and rightListener cancel it.
     */
    private ItncCardDialog mDialog = null;

    public static RecharItncCardFragment newInstance(String inPhoneNo) {
        RecharItncCardFragment fragment = new RecharItncCardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public RecharItncCardFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // container itself; the MATCH_PARENT params then make it fill that container.
        rootView = inflater.inflate(R.layout.frgm_rechar_itnc_card, container, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        pfl = new PreferencesLib(getContext());

        obl = new OneboxLib(getContext());
        obl.setLangLocale();

        edtTelnum = (EditText) rootView.findViewById(R.id.edtTelnum);
        edtCardNo1 = (EditText) rootView.findViewById(R.id.edtCardNo1);
        edtCardNo2 = (EditText) rootView.findViewById(R.id.edtCardNo2);
        edtCardNo3 = (EditText) rootView.findViewById(R.id.edtCardNo3);
        edtCardNo4 = (EditText) rootView.findViewById(R.id.edtCardNo4);
        edtMonth = (EditText) rootView.findViewById(R.id.edtMonth);
        edtYear = (EditText) rootView.findViewById(R.id.edtYear);

        scrlCard = (ScrollView) rootView.findViewById(R.id.scrlCard);

        spnArsLang = (Spinner) rootView.findViewById(R.id.spnArsLang);
        spnAmount = (Spinner) rootView.findViewById(R.id.spnAmount);

        btnChk = (Button) rootView.findViewById(R.id.btnChk);

        edtPasswd = (EditText)rootView.findViewById(R.id.edtPasswd);
        edtBirthDay = (EditText)rootView.findViewById(R.id.edtBirthDay);

        // Two-character password: as soon as the second character is typed, focus jumps to the
        // birth date field.
        edtPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)  {
                if (edtPasswd.getText().toString().length() == 2) {
                    if (edtBirthDay != null) {
                        edtBirthDay.requestFocus();
                    }
                }
            }
        });

        edtBirthDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)  {
                // The birth date is the last field in the chain. At six characters the keyboard is
                // hidden, and 100 ms later, via postDelayed on the UI thread, the scroll view is
                // moved to its bottom.
                if(edtBirthDay.getText().toString().length()==6){
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtYear.getWindowToken(), 0);

                    scrlCard.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrlCard.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 100L);
                }
            }
        });

        // The stored number is trimmed and then formatted by CallLib.addSlash for display; the
        // btnChk check strips dashes from it again before validating.
        edtTelnum.setText(CallLib.addSlash(pfl.getTelnum().trim()));
        edtCardNo1.requestFocus();

        // Pre-fills the card fields from the stored value decoded by obl.aes256Decode. It cuts the
        // value into 4-character groups and fills a group only when the decoded text is long
        // enough: a 10-character value fills groups 1 and 2 and leaves 3 and 4 empty. These
        // setText calls run before the card watchers below are attached, so pre-filling does not
        // trigger the focus jumps. Any non-empty decoded value then moves focus to the month field
        // instead of the first card field.
        if(!obl.aes256Decode(pfl.getCardNo()).equals("")){
            if(obl.aes256Decode(pfl.getCardNo()).length()>=4){
                edtCardNo1.setText(obl.aes256Decode(pfl.getCardNo()).substring(0, 4));
            }

            if(obl.aes256Decode(pfl.getCardNo()).length()>=8){
                edtCardNo2.setText(obl.aes256Decode(pfl.getCardNo()).substring(4, 8));
            }

            if(obl.aes256Decode(pfl.getCardNo()).length()>=12){
                edtCardNo3.setText(obl.aes256Decode(pfl.getCardNo()).substring(8, 12));
            }

            if(obl.aes256Decode(pfl.getCardNo()).length()>=16){
                edtCardNo4.setText(obl.aes256Decode(pfl.getCardNo()).substring(12, 16));
            }

            edtMonth.requestFocus();
        }

        //카드번호 4자리 입력 시 다음 스포트 포커스
        edtCardNo1.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)  {
                // Each card group watcher moves focus once its field holds exactly 4 characters,
                // chaining group one to two, three, four and then the month field.
                if (edtCardNo1.getText().toString().length() == 4) {
                    edtCardNo2.requestFocus();
                }
            }
        });

        edtCardNo2.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)  {
                if (edtCardNo2.getText().toString().length() == 4) {
                    edtCardNo3.requestFocus();
                }
            }
        });

        edtCardNo3.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)  {
                if (edtCardNo3.getText().toString().length() == 4) {
                    edtCardNo4.requestFocus();
                }
            }
        });

        edtCardNo4.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)  {
                if (edtCardNo4.getText().toString().length() == 4) {
                    edtMonth.requestFocus();
                }
            }
        });

        //유효기간 4자리 입력시 다음 스포트 포커스
        edtMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)  {
                // Month is two characters, after which focus moves to the year field.
                if (edtMonth.getText().toString().length() == 2) {
                    edtYear.requestFocus();
                }
            }
        });

        edtYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)  {
                // At two year characters focus goes to the password field. The else path hides the
                // keyboard and scrolls to the bottom, as the birth date watcher does, and covers a
                // layout without a password field.
                if (edtYear.getText().toString().length() == 2) {
                    if (edtPasswd != null) {
                        edtPasswd.requestFocus();
                    }
                    else {
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtYear.getWindowToken(), 0);

                        scrlCard.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrlCard.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }, 100L);
                    }
                }
            }
        });

        // The ARS language spinner is filled from R.array.ars_lang.
        String [] arrArsLang = getResources().getStringArray(R.array.ars_lang);

        // Copies the resource array into an ArrayList, the list form SpnDefAdapter is given here.
        ArrayList<String> arsLang = new ArrayList<String>();

        for (String s : arrArsLang) {
            arsLang.add(s);
        }

        SpnDefAdapter sda2 = new SpnDefAdapter(getActivity(), R.layout.spn_item, arsLang);
        spnArsLang.setAdapter(sda2);
        // The initial language choice is the position that obl.getArsLangSpn maps from the saved
        // language preference.
        spnArsLang.setSelection(obl.getArsLangSpn(pfl.getLangPre()));

        String [] arrRecharAmt = getResources().getStringArray(R.array.rechar_amt);

        ArrayList<String> rechar_amt = new ArrayList<String>();

        for (String s : arrRecharAmt) {
            rechar_amt.add(s);
        }

        // sda2 is reused only as a variable: the amount spinner gets its own adapter over
        // R.array.rechar_amt. Its selected position, not its text, is what obl.getSpnAmt later
        // turns into the amount that is sent and displayed.
        sda2 = new SpnDefAdapter(getActivity(), R.layout.spn_item, rechar_amt);
        spnAmount.setAdapter(sda2);

        btnChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The checks run in a fixed order, and only the first failing one shows its alert.
                // Each alert is non-cancelable, and its OK button only closes it.
                String telnum = edtTelnum.getText().toString();
                String cardNo1 = edtCardNo1.getText().toString();
                String cardNo2 = edtCardNo2.getText().toString();
                String cardNo3 = edtCardNo3.getText().toString();
                String cardNo4 = edtCardNo4.getText().toString();
                String month = edtMonth.getText().toString();
                String year = edtYear.getText().toString();

                // The phone number must be non-empty and, with dashes removed, must both pass
                // obl.chkMobile and be exactly 11 characters; a number formatted as 3-4-4 digits
                // gives 11 characters once the two dashes are removed.
                if (telnum.equals("") || obl.chkMobile(edtTelnum.getText().toString().replaceAll("-", "")) == false || edtTelnum.getText().toString().replaceAll("-", "").length() != 11) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setCancelable(false);

                    builder.setTitle(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_title_info)+"</font>"));
                    builder.setMessage(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.tstErrTelnum)+"</font>"));

                    builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
                else if(cardNo1.equals("") || cardNo2.equals("") || cardNo3.equals("") || cardNo4.equals("") || cardNo1.length()!=4 || cardNo2.length()!=4 || cardNo3.length()!=4 || cardNo4.length()!=4){

                    // Each of the four groups must be exactly 4 characters, so the card number is
                    // 16 characters long whenever later steps read it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setCancelable(false);

                    builder.setTitle(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_title_info)+"</font>"));
                    builder.setMessage(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.puErrCard)+"</font>"));

                    builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
                else if(month.equals("") || year.equals("") || month.length()!=2 || year.length()!=2 || Integer.valueOf(month)>12 || Integer.valueOf(month)==0){

                    // Month and year must each be 2 characters, and the month must parse to a
                    // value from 1 to 12. For example, 00 and 13 are rejected and 09 passes.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setCancelable(false);

                    builder.setTitle(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_title_info)+"</font>"));
                    builder.setMessage(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.puErrVaild)+"</font>"));

                    builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
                else if(edtPasswd.getText().toString().equals("") || edtPasswd.getText().toString().length()!=2){

                    // The password field must hold exactly 2 characters.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setCancelable(false);

                    builder.setTitle(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_title_info)+"</font>"));
                    builder.setMessage(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.puErrPasswd)+"</font>"));

                    builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
                else if(edtBirthDay.getText().toString().equals("") || edtBirthDay.getText().toString().length()!=6){

                    // The birth date must hold exactly 6 characters before it is split into parts
                    // below.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setCancelable(false);

                    builder.setTitle(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_title_info)+"</font>"));
                    builder.setMessage(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.puErrBirth)+"</font>"));

                    builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
                else {
                    // Splits the six characters into two-character year, month and day parts; for
                    // example, 850317 gives 85, 03 and 17.
                    String birth = edtBirthDay.getText().toString().substring(0,2);
                    String birth1 = edtBirthDay.getText().toString().substring(2,4);
                    String birth2 = edtBirthDay.getText().toString().substring(4,6);

                    // Rejects a year part from 10 to 49, a month outside 1 to 12 or a day outside
                    // 1 to 31, while year parts 00 to 09 and 50 to 99 are accepted. For example,
                    // 850317 passes, 300101 fails on the year and 851301 fails on the month. On
                    // failure the birth field is also cleared and refocused once the alert is
                    // shown.
                    if((Integer.valueOf(birth) >9 && Integer.valueOf(birth) <50) || Integer.valueOf(birth1) <= 0 || Integer.valueOf(birth1) >= 13 || Integer.valueOf(birth2) <= 0 || Integer.valueOf(birth2) >= 32){

                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);

                        builder.setTitle(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_title_info)+"</font>"));
                        builder.setMessage(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.puChkBirth)+"</font>"));

                        builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();

                        edtBirthDay.setText("");
                        edtBirthDay.requestFocus();
                    }
                    else {
                        // Only the amount goes with reqGetPt, along with the fixed codes C and I;
                        // the reply arrives in mListener as RES_GET_POINT.
                        String amount = obl.getSpnAmt(spnAmount.getSelectedItemPosition());

                        if (obc == null) {
                            obc = new OneboxClient(getContext(), mListener);
                        }
                        obc.reqGetPt("C", "I", amount);
                    }
                }
            }
        });

        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets the fragment contribute to the host's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the drawables and children of the whole inflated tree, so the destroyed views
        // can be released even though the fragment instance itself may live on.
        unbindDrawables(rootView);
    }

    /**
     * Clear the memory effectively
     * @param view
     */
    private void unbindDrawables(View view) {
        // Clearing the background's callback breaks the link from the drawable back to this view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            // AdapterView does not support removeAllViews(), so avoid such views
            if (!(view instanceof AdapterView<?>)){
                // Recurses into every child first and then removes all children of this group. The
                // child count is read on each pass but does not change, because removeAllViews
                // runs only after the loop.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));

                    Log.d(getClass().getSimpleName(), "unbindDrawables()"+i);
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * Receives both replies, told apart by responseId. The getContext() checks stop any UI work
     * when a reply arrives after the fragment has been detached.
     */
    private OneboxClientListener mListener = new OneboxClientListener() {
        @Override
        public void OneboxResponse (int serviceId, String errCode, int responseId, Object data){
            switch (responseId){
                case MESSAGE.RES_GET_POINT :
                    BeanGetPt beanGetPt = ((ResGetPt) data).getIsUploaded();
                    if (getContext() == null) {
                        return;
                    }
                    if(beanGetPt.getResult().equals(MESSAGE.RET_SUCCESS)){
                        // Only the first three groups are shown; the last group is masked as ****.
                        String card_no = edtCardNo1.getText().toString() + "-" + edtCardNo2.getText().toString() + "-" + edtCardNo3.getText().toString() + "-****";
                        String telnum = edtTelnum.getText().toString();
                        // The requested amount is formatted with commas and prefixed with
                        // obl.getWonHwa(). p_amount and re_amount come from the server reply, and
                        // only re_amount gets the prefix.
                        String amount = obl.getWonHwa() + obl.setMoneyComma(obl.getSpnAmt(spnAmount.getSelectedItemPosition()));
                        String p_amount = obl.setMoneyComma(beanGetPt.getPoint_amt());
                        String re_amount = obl.getWonHwa() + obl.setMoneyComma(beanGetPt.getPromo_amt());

                        // TAG is passed in along with the two button listeners and the five
                        // display strings built above.
                        mDialog = new ItncCardDialog(getContext(), TAG,
                                leftListener,
                                rightListener, card_no, telnum, amount, p_amount, re_amount);
                        mDialog.show();

                        // Sizes the dialog after show() so that its window's current attributes
                        // can be copied and then overridden. The multiplication is done before the
                        // integer division so the fraction is not truncated to zero: a 1080 by
                        // 1920 pixel screen gives 1080*280/360 = 840 wide and 1920*560/615 = 1748
                        // high.
                        int width = getActivity().getResources().getDisplayMetrics().widthPixels * 280 / 360; //화면 너비의 280/360
                        int height = getActivity().getResources().getDisplayMetrics().heightPixels * 560 / 615; //화면 높이의 560/615

                        WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();
                        dialogParams.copyFrom(mDialog.getWindow().getAttributes());
                        dialogParams.width = width;
                        dialogParams.height = height;
                        dialogParams.gravity = Gravity.CENTER;

                        mDialog.getWindow().setAttributes(dialogParams);
                    }
                    else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);

                        builder.setTitle(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_title_info)+"</font>"));
                        builder.setMessage(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_was_err_ret)+"</font>"));

                        builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The confirmation dialog may not exist yet in this failure
                                // branch, hence the null check.
                                if (mDialog != null) {
                                    mDialog.cancel();
                                }
                            }
                        });
                        builder.show();
                    }
                    break;
                case MESSAGE.RES_RECHAR_ITNC :
                    BeanRecharItnc beanRechar = ((ResRecharItnc) data).getIsUploaded();
                    // The progress dialog is dismissed before the context check, so it is closed
                    // even when the fragment has been detached.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    if (getContext() == null) {
                        return;
                    }
                    if(beanRechar.getResult().equals(MESSAGE.RET_SUCCESS)){

                        // Only a successful recharge saves the card, passing credit_card through
                        // obl.aes256Encode; onCreateView decodes the same stored value to pre-fill
                        // the fields the next time the view is built.
                        pfl.setCardNo(obl.aes256Encode(credit_card));

                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);

                        builder.setTitle(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_title_info)+"</font>"));
                        // Newlines in the string resource are turned into <br/> because the
                        // message is rendered as HTML by obl.fromHtml, where a plain newline would
                        // not break the line.
                        builder.setMessage(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_rechar_success).replace("\n","<br/>")+"</font>"));

                        builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.cancel();
                            }
                        });
                        builder.show();
                    }
                    else if(beanRechar.getResult().equals(MESSAGE.RET_ERR_RECHAR_MAX_DAY) || beanRechar.getResult().equals(MESSAGE.RET_ERR_RECHAR_MAX_MONTH)){
                        // Daily and monthly limit results share one message.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);

                        builder.setTitle(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_title_info)+"</font>"));
                        builder.setMessage(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_rechar_err_limit)+"</font>"));

                        builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.cancel();
                            }
                        });
                        builder.show();
                    }
                    else if(beanRechar.getResult().equals(MESSAGE.RET_CARD_RECHAR_FAIL)){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);

                        builder.setTitle(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_title_info)+"</font>"));
                        builder.setMessage(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_rechar_err_ret).replace("\n","<br/>")+"</font>"));

                        builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.cancel();
                            }
                        });
                        builder.show();
                    }
                    else if(beanRechar.getResult().equals(MESSAGE.RET_CARDNO_ERR)){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);

                        builder.setTitle(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_title_info)+"</font>"));
                        builder.setMessage(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_rechar_cardno_err).replace("\n","<br/>")+"</font>"));

                        builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.cancel();
                            }
                        });
                        builder.show();
                    }
                    else if(beanRechar.getResult().equals(MESSAGE.RET_EXPIRED_ERR)){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);

                        builder.setTitle(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_title_info)+"</font>"));
                        builder.setMessage(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_rechar_expired_err).replace("\n","<br/>")+"</font>"));

                        builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.cancel();
                            }
                        });
                        builder.show();
                    }
                    else if(beanRechar.getResult().equals(MESSAGE.RET_PASSWD_ERR)){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);

                        builder.setTitle(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_title_info)+"</font>"));
                        builder.setMessage(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_rechar_passwd_err).replace("\n","<br/>")+"</font>"));

                        builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.cancel();
                            }
                        });
                        builder.show();
                    }
                    else if(beanRechar.getResult().equals(MESSAGE.RET_ETC_ERR)){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);

                        // This case alone uses the card recharge title instead of the general info
                        // title.
                        builder.setTitle(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_title_rechar_card)+"</font>"));
                        builder.setMessage(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_rechar_etc_err).replace("\n","<br/>")+"</font>"));

                        builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.cancel();
                            }
                        });
                        builder.show();
                    }
                    else if(beanRechar.getResult().equals(MESSAGE.RET_BALANCE_SHORTAGE)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);

                        builder.setTitle(obl.fromHtml("<font color='" + "#000000" + "'>" + getString(R.string.pu_title_info) + "</font>"));
                        builder.setMessage(obl.fromHtml("<font color='" + "#000000" + "'>" + getString(R.string.pu_rechar_balance_err).replace("\n","<br/>") + "</font>"));

                        builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.cancel();
                            }
                        });
                        builder.show();
                    }
                    else{
                        // Any result code not matched above falls back to a generic card recharge
                        // error message.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setCancelable(false);

                        builder.setTitle(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.pu_title_info)+"</font>"));
                        builder.setMessage(obl.fromHtml("<font color='"+"#000000"+"'>"+getString(R.string.puErrCardRechar).replace("\n","<br/>")+"</font>"));

                        builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.cancel();
                            }
                        });
                        builder.show();
                    }
            }//end of switch
        }

        @Override
        public void OneboxNetworkError(int serviceId, int errorCode){
            // Logs the code, closes any progress dialog, and shows a toast for each known code;
            // unknown codes get the generic exception text with the code appended.
            Log.e(TAG, "ERR_CODE["+errorCode+"]");

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (getContext() == null) {
                return;
            }

            switch(errorCode){
                case MESSAGE.ERR_EXCPT_CODE:
                    Toast.makeText(getContext(), R.string.tstErrExcptCode, Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE.ERROR_NO_USIM:
                    Toast.makeText(getContext(), R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE.ERR_DUP_CODE:
                    Toast.makeText(getContext(), R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(getContext(), getString(R.string.tstErrExcptCode)+"ERR_CODE["+errorCode+"]", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private View.OnClickListener leftListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Reads every field again when the dialog's left button is pressed, rather than
            // reusing values from the btnChk checks.
            String telnum = edtTelnum.getText().toString().replaceAll("-","").trim();
            String ars_lang = obl.getSpnArsLang(spnArsLang.getSelectedItemPosition());
            // The saved language preference is sent as a string alongside the language code taken
            // from the spinner position.
            String langPre = String.valueOf(pfl.getLangPre());

            // Kept in the field so that the RES_RECHAR_ITNC success branch can save this same
            // number.
            credit_card = edtCardNo1.getText().toString() + edtCardNo2.getText().toString() + edtCardNo3.getText().toString() + edtCardNo4.getText().toString();
            // Expiry is sent as four characters, the month followed by the year.
            String valid_date = edtMonth.getText().toString() + edtYear.getText().toString();
            String cred_pwd = edtPasswd.getText().toString();
            String birth = edtBirthDay.getText().toString();

            if (obc == null) {
                obc = new OneboxClient(getContext(), mListener);
            }
            // The amount is looked up again from the spinner position, so it matches what
            // ItncCardDialog showed as long as the selection has not changed in between; the reply
            // arrives as RES_RECHAR_ITNC.
            obc.reqRecharItnc("C", telnum, obl.getSpnAmt(spnAmount.getSelectedItemPosition()), ars_lang, langPre, credit_card, valid_date, cred_pwd, birth, "", "");

            // Shown after the request has been handed to obc. mListener dismisses it on the
            // recharge reply or on a network error.
            mProgressDialog =  ProgressDialog.show(getActivity(), "", "waiting...");
        }
    };

    private View.OnClickListener rightListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The right button closes the dialog without sending anything, and the entered fields
            // stay as they are.
            mDialog.cancel();
        }
    };


}
