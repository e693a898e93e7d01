/*
 * Screen for registering an ID and password with a remote service, sending a balance control
 * request with them, and showing and dialing a customer centre number. onCreate binds the views,
 * creates one OneboxClient wired to mListener and asks for the centre number straight away. The
 * two buttons check the input and send reqBalCtl with a register or a request type. Every server
 * reply arrives in mListener, which switches on the response id, stores the returned ID through
 * PreferencesLib and shows a non-cancelable dialog whose OK button closes the screen. mContext
 * works as an alive flag: onDestroy clears it, and every callback checks it before touching the
 * UI.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class BalCtlActivity  extends Activity {

    public static final String TAG = "BalCtlActivity";

    /**
     * Set in onCreate and cleared in onDestroy; the listener treats null as "screen gone" and
     * skips all UI work.
     */
    Context mContext;

    private TextView txtCcTelno;
    private EditText edtRegId;
    private EditText edtRegPw;
    private EditText edtReqId;
    private EditText edtReqPw;
    private Button btnHome;
    private Button btnBack;
    private Button btnIdPwReg;
    private Button btnBalReq;

    private LinearLayout loCall;

    /**
     * Stays null until a successful centre-number reply arrives; taps on the call layout do
     * nothing while it is null.
     */
    private String telNo;
    private BeanCCTel bcct;

    /**
     * Created on first use; each caller re-checks for null and reuses the same client, so every
     * reply reaches mListener.
     */
    private OneboxClient obc = null;
    private PreferencesLib pfl = null;
    private OneboxLib obl = null;

    /**
     * Trimmed copies of the last submitted ID and password, overwritten on each button press.
     */
    private String email_id = "";
    private String pass_word = "";

    /**
     * Handles replies for both request kinds; responseId selects the branch, and data is cast to
     * the response type that matches that branch.
     */
    private OneboxClientListener mListener = new OneboxClientListener(){
        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data)
        {
            Log.e(TAG, ">>> CODE["+serviceId+"] REQ_ID["+responseId+"]");

            switch (responseId) {
                // customer center telephone number request
                case MESSAGE.RES_CC_TEL:
                    // Kept in a field, unlike the balance reply, which is only used locally.
                    bcct = ((ResCCTel) data).getIsUploaded();
                    if (BalCtlActivity.this.mContext != null) {
                        if (bcct.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            telNo = bcct.getTelNo().toString();
                            // An empty number in a successful reply falls back to a fixed default,
                            // so both the label and the dialer get a value.
                            if (telNo.equals(""))   telNo = "15550100";
                            txtCcTelno.setText(CallLib.addSlash(telNo));
                        } else {
                            // A failed lookup leaves telNo unchanged and closes the screen once
                            // the user confirms.
                            AlertDialog.Builder builder = new AlertDialog.Builder(BalCtlActivity.this.mContext);
                            builder.setCancelable(false);
                            builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                            builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
                            builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            builder.show();
                        }
                    }
                    break;
                // balance control request ("R": register, "M": request)
                case MESSAGE.RES_BAL_CTL:
                    BeanBalCtl bbc = ((ResBalCtl) data).getIsUploaded();
                    if (BalCtlActivity.this.mContext != null) {
                        if (bbc.getResult().equals(MESSAGE.RET_SUCCESS)) {
                            // Refills both ID fields from the stored preference value before the
                            // branch on the request type.
                            defView();
                            // The register and request replies differ only in message text; both
                            // save the ID echoed back by the server as the stored ID.
                            if (bbc.getReq_type().equals(MESSAGE.BAL_REG)) {
                                pfl.setOneboxId(bbc.getEmail_id());
                                AlertDialog.Builder builder = new AlertDialog.Builder(BalCtlActivity.this.mContext);
                                builder.setCancelable(false);
                                builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_reg_success) + "</font>"));
                                builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        initView();
                                        finish();
                                    }
                                });
                                builder.show();
                            } else if (bbc.getReq_type().equals(MESSAGE.BAL_REQ)) {
                                pfl.setOneboxId(bbc.getEmail_id());
                                AlertDialog.Builder builder = new AlertDialog.Builder(BalCtlActivity.this);
                                builder.setCancelable(false);
                                builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_bal_ctl_req) + "</font>"));
                                builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        initView();
                                        finish();
                                    }
                                });
                                builder.show();
                            }
                        } else {
                            // A password-error result gets its own message; any other non-success
                            // result falls through to the generic error dialog.
                            if (bbc.getResult().equals(MESSAGE.RET_BAL_PASSWD_ERR)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(BalCtlActivity.this);
                                builder.setCancelable(false);
                                builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_bal_err_ret) + "</font>"));
                                builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        initView();
                                        finish();
                                    }
                                });
                                builder.show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(BalCtlActivity.this);
                                builder.setCancelable(false);
                                builder.setTitle(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_title_info) + "</font>"));
                                builder.setMessage(obl.fromHtml("<font color='#000000'>" + getString(R.string.pu_was_err_ret) + "</font>"));
                                builder.setNeutralButton(R.string.btnOk, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        initView();
                                        finish();
                                    }
                                });
                                builder.show();
                            }
                        }
                    }
                    break;
            }
        }
        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            Log.e(TAG, "??? ERR_CODE["+errorCode+"]");
            // Errors that arrive after onDestroy are dropped.
            if (mContext == null) return;
            if (errorCode == MESSAGE.ERR_EXCPT_CODE) {
                Toast.makeText(mContext, getString(R.string.tstErrExcptCode), Toast.LENGTH_SHORT).show();
            } else if (errorCode == MESSAGE.ERROR_NO_USIM) {
                Toast.makeText(mContext, getString(R.string.tstNoUsimCode), Toast.LENGTH_SHORT).show();
            } else if (errorCode == MESSAGE.ERR_DUP_CODE) {
                Toast.makeText(mContext, getString(R.string.tstErrDupCode), Toast.LENGTH_SHORT).show();
            } else {
                // Unknown codes reuse the generic message with the raw code appended, e.g. code 7
                // shows that text followed by ERR_CODE[7].
                Toast.makeText(mContext, getString(R.string.tstErrExcptCode)+"ERR_CODE["+errorCode+"]", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Clears all four inputs; the null checks let it run even when findViewById found no view for
     * an id.
     */
    private void initView() {
        if (edtRegId != null) edtRegId.setText("");
        if (edtRegPw != null) edtRegPw.setText("");
        if (edtReqId != null) edtReqId.setText("");
        if (edtReqPw != null) edtReqPw.setText("");
    }

    /**
     * Copies the stored ID into both ID fields and puts the cursor at its end, so a returning user
     * only has to type the password.
     */
    private void defView() {
        if (edtRegId != null) { edtRegId.setText(pfl.getOneboxId()); edtRegId.setSelection(edtRegId.length()); }
        if (edtReqId != null) { edtReqId.setText(pfl.getOneboxId()); edtReqId.setSelection(edtReqId.length()); }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        pfl = new PreferencesLib(this);

        if ((obl = new OneboxLib(this)) == null) {
            obl = new OneboxLib(this);
        }

        obl.setLangLocale();

        setContentView(R.layout.bal_ctl);

        txtCcTelno = (TextView) findViewById(R.id.txtCcTelno);

        edtRegId = (EditText) findViewById(R.id.edtRegId);
        edtRegPw = (EditText) findViewById(R.id.edtRegPw);
        edtReqId = (EditText) findViewById(R.id.edtReqId);
        edtReqPw = (EditText) findViewById(R.id.edtReqPw);

        btnHome = (Button) findViewById(R.id.btnHome);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnIdPwReg = (Button) findViewById(R.id.btnIdPwReg);
        btnBalReq = (Button) findViewById(R.id.btnBalReq);

        loCall = (LinearLayout) findViewById(R.id.loCall);

        // The centre-number request goes out on every creation; its reply fills txtCcTelno and
        // telNo asynchronously.
        if (obc == null) obc = new OneboxClient(mContext, mListener);
        obc.reqCCTel();

        // An empty stored ID means nothing has been saved yet, so the ID fields stay blank.
        if (!pfl.getOneboxId().equals("")) defView();

        // Home and back both just close this screen.
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnIdPwReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: the ID must be non-empty and pass chkEmail,
                // otherwise the ID error toast appears. Only after that is an empty password
                // reported, so a blank ID with a filled password still shows the ID error.
                email_id = edtRegId.getText().toString().trim();
                pass_word = edtRegPw.getText().toString().trim();

                if (!email_id.equals("") && obl.chkEmail(email_id)) {
                    if (pass_word.equals("")) {
                        Toast.makeText(mContext, getResources().getString(R.string.pu_bal_err_pw), Toast.LENGTH_SHORT).show();
                    } else {
                        if (obc == null) obc = new OneboxClient(mContext, mListener);
                        // This handler differs from the request handler only in the request type
                        // and the fields it reads; the reply lands in the RES_BAL_CTL branch.
                        obc.reqBalCtl(MESSAGE.BAL_REG, email_id, pass_word);
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.pu_bal_err_id), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnBalReq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same checks as registration, but reads the request-side fields.
                email_id = edtReqId.getText().toString().trim();
                pass_word = edtReqPw.getText().toString().trim();

                if (!email_id.equals("") && obl.chkEmail(email_id)) {
                    if (pass_word.equals("")) {
                        Toast.makeText(mContext, getResources().getString(R.string.pu_bal_err_pw), Toast.LENGTH_SHORT).show();
                    } else {
                        if (obc == null) obc = new OneboxClient(mContext, mListener);
                        obc.reqBalCtl(MESSAGE.BAL_REQ, email_id, pass_word);
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.pu_bal_err_id), Toast.LENGTH_SHORT).show();
                }
            }
        });

        loCall.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Nothing to dial until the centre's number has arrived.
                if (telNo == null) return;
                // Dashes are stripped for both the logged and the dialed number, e.g. "1555-0100"
                // becomes "15550100".
                String logNo = telNo.replaceAll("-", "");
                String dialNo = telNo.replaceAll("-", "");

                CallLib cl = new CallLib(BalCtlActivity.this);
                cl.TryCall(logNo, dialNo, "82", "82");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // With the context cleared, late network callbacks return without touching views or
        // dialogs.
        if (mContext != null) mContext = null;
        super.onDestroy();
    }
}
