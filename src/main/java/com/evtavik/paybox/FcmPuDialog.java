/*
 * Shows one received push as a modal alert and reports to the server that the user has seen it.
 * onCreate reads the extras set by FCMService and builds a dialog with an OK button, plus a Move
 * button when a URL is present. Either button sends reqPushChk with the push's sequence. The
 * activity finishes only when mListener receives the push-check response or a network error.
 */
package com.evtavik.paybox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class FcmPuDialog extends Activity {
    private static final String TAG = "FcmPuDialog";

    /**
     * The activity itself, kept as a field so the click listeners can use it for the OneboxClient.
     */
    private Context mContext;
    private OneboxLib obl = null;

    private String fcm_seq;
    private String title;
    private String msg;
    private String url_src;
    private String click_action;

    private OneboxClient obc = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(TAG, ">>> [FcmReceiver] onCreate");
        mContext = FcmPuDialog.this;

        obl = new OneboxLib(this);
        if (obl == null) {
            obl = new OneboxLib(FcmPuDialog.this);
        }

        fcm_seq = getIntent().getStringExtra("FCM_SEQ");
        title = getIntent().getStringExtra("TITLE");
        msg = getIntent().getStringExtra("MSG");
        url_src = getIntent().getStringExtra("URL_SRC");
        click_action = getIntent().getStringExtra("CLICK_ACTION");

        // A missing extra becomes "", so the equals test below never meets null.
        if (url_src == null) {
            url_src = "";
        }

        if (click_action == null) {
            click_action = "";
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDiagStyle);

        // The back key and taps outside cannot close the dialog, so a button press and its server
        // report are the only way out.
        builder.setCancelable(false);
        builder.setTitle(obl.fromHtml("<font color='#000000'>" + title + "</font>"));

        if (msg != null) {
            // fromHtml ignores plain newlines, so each "\n" becomes <br>. For example "A\nB" shows
            // on two lines.
            builder.setMessage(obl.fromHtml("<font color='#000000'>" + (msg.replace("\n", "<br>") + "</font>")));
        }

        // The Move button exists only when a URL was supplied. It opens the URL with ACTION_VIEW
        // (when an app handles it) and then reports the check.
        if (!url_src.equals("")) {
            builder.setNegativeButton(R.string.btnMove, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_src));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles the URL; the check below is still sent.
                    }

                    // The client is created on the first click and then reused. It carries
                    // mListener, which closes the activity when the reply arrives.
                    if (obc == null) {
                        obc = new OneboxClient(mContext, mListener);
                    }

                    obc.reqPushChk(fcm_seq);
                }
            });
        }
        builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (obc == null) {
                    obc = new OneboxClient(mContext, mListener);
                }

                // OK only sends the report. The activity stays open until the response or an error
                // arrives.
                obc.reqPushChk(fcm_seq);
            }
        });

        builder.show();
    }

    private OneboxClientListener mListener = new OneboxClientListener() {
        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
            Log.e(TAG, ">>> CODE[" + serviceId + "] REQ_ID[" + responseId + "]");

            switch (responseId) {
                case MESSAGE.RES_PUSH_CHK:     // push check response
                    // The activity stays open until this response arrives. Other response ids are
                    // ignored.
                    finish();

                    break;
            }
        }

        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            Log.e(TAG, "??? PKT_ID[" + serviceId + "] ERR_CODE[" + errorCode + "]");
            // Closes the activity on a network error even though the check was never confirmed.
            finish();
        }
    };
}
