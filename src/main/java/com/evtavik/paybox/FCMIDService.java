/*
 * Keeps the Firebase instance ID token in PreferencesLib whenever Firebase reports a refresh.
 * onTokenRefresh reads the current token, saves it only when it is new, and then passes it to
 * sendRegistrationToServer, which only logs whether a token is present.
 */
package com.evtavik.paybox;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMIDService extends FirebaseInstanceIdService {
    private static final String TAG = "FCMIDService";
    private Context theFCMIDService = null;
    private OneboxClient obc = null;
    private PreferencesLib pfl = null;

    @Override
    public void onTokenRefresh() {
        Log.e(TAG, "[onTokenRefresh Event]");

        theFCMIDService = this;
        // PreferencesLib needs a Context, so it is rebuilt from the service on every refresh.
        pfl = new PreferencesLib(theFCMIDService);

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // A null or empty token, or one equal to the saved value, leaves the preferences
        // untouched, but the server step below still runs.
        if ((refreshedToken != null) && !refreshedToken.equals("") && !refreshedToken.equals(pfl.getToken())) {
            pfl.setToken(refreshedToken);
            Log.e(TAG, ">>> Refreshed token");
        }

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        // Logs only "<set>" or "null", so the token text itself never reaches the log.
        Log.e(TAG, ">>> sendRegistrationToServer token: [" + (token != null ? "<set>" : "null") + "]");
    }

    /**
     * A RES_RENEW response reads the upload flag from its ResRenew payload, and other response ids
     * fall through. Network errors are only logged.
     */
    private OneboxClientListener mListener = new OneboxClientListener() {
        @Override
        public void OneboxResponse(int serviceId, String errCode, int responseId, Object data) {
            Log.e(TAG, ">>> CODE[" + serviceId + "] REQ_ID[" + responseId + "]");

            switch (responseId) {
                case MESSAGE.RES_RENEW:
                    ((ResRenew) data).getIsUploaded();
                    break;
            }
        }

        @Override
        public void OneboxNetworkError(int serviceId, int errorCode) {
            Log.e(TAG, "??? PKT_ID[" + serviceId + "] ERR_CODE[" + errorCode + "]");
        }
    };
}
