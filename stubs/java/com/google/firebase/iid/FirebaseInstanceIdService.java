/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid), which no registry here serves
 * (served Firebase releases lack this class).
 * The base of the app's token service: a plain Service that binds to nothing. Nothing calls
 * onTokenRefresh() by itself; the push side (a test) calls it after FirebaseInstanceId.refreshToken().
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
	public void onTokenRefresh() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
