/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which no registry here
 * serves in a form matching this code.
 * The base of the app's push service: a plain Service that binds to nothing. The push side
 * (a test) delivers a message by calling onMessageReceived() on the service.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	public void onDeletedMessages() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
