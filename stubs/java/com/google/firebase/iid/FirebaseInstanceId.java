/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid), which no registry here serves
 * (served Firebase releases lack this API).
 * getToken() returns this install's push token: a random one, made on first use and kept in the
 * app's private preferences file "firebase_iid_standin". refreshToken() replaces it, as the push
 * side does when it issues a new token; whoever calls it then calls the app's onTokenRefresh().
 * The app context is the running application (ActivityThread.currentApplication()), since the
 * callers pass none.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final String PREFS = "firebase_iid_standin";
	private static final String TOKEN = "token";
	private static final FirebaseInstanceId instance = new FirebaseInstanceId();

	private FirebaseInstanceId() {
	}

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	public synchronized String getToken() {
		String token = prefs().getString(TOKEN, null);
		return token != null ? token : refreshToken();
	}

	/** Makes, stores and returns a new token for this install. */
	public synchronized String refreshToken() {
		String token = UUID.randomUUID().toString();
		prefs().edit().putString(TOKEN, token).commit();
		return token;
	}

	private static SharedPreferences prefs() {
		Context context;
		try {
			context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException("no running application", e);
		}
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
