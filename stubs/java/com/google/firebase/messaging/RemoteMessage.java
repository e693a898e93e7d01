/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which no registry here
 * serves in a form matching this code.
 * A received push message: its sender, its data payload and an optional notification payload.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
	private final String from;
	private final Map<String, String> data;
	private final Notification notification;

	/** notification may be null (a data-only message). */
	public RemoteMessage(String from, Map<String, String> data, Notification notification) {
		this.from = from;
		this.data = data;
		this.notification = notification;
	}

	public String getFrom() {
		return from;
	}

	public Map<String, String> getData() {
		return data;
	}

	public Notification getNotification() {
		return notification;
	}

	public static class Notification {
		private final String body;

		public Notification(String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}
	}
}
