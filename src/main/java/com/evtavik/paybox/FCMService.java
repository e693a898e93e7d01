/*
 * Receives FCM messages, stores each data payload as a BeanPush row through PushDBAdapter, and
 * then presents it. sendNotification asks OneboxLib.isActRunning which way to show the push. An
 * empty result builds a system notification whose tap opens PushTreatActivity. Any other result
 * launches FcmPuDialog at once through a PendingIntent. Both routes pass FCM_SEQ, TITLE and MSG,
 * and add URL_SRC and CLICK_ACTION only when those are non-empty. A notification-only payload is
 * logged and not shown.
 */
package com.evtavik.paybox;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.URL;

public class FCMService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    private static final String LOG_TAG = "FCMService";

    private OneboxLib obl = null;

    /**
     * Holds the most recently downloaded image for BigPictureStyle and is overwritten by each push
     * that has an image.
     */
    Bitmap bigPicture;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // When the message has no data payload this stays empty, and nothing is stored or shown.
        BeanPush pushVo = new BeanPush();

        Log.e(LOG_TAG, "FCMService onMessageReceived!!");
        Log.e(TAG, "Token : " + ((new PreferencesLib(this)).getToken() != null ? "<set>" : "null"));
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Map.get returns null for any key the sender left out, so any of these fields may be
            // null. The null checks in sendNotification depend on this.
            pushVo.setFcm_seq(remoteMessage.getData().get("fcm_seq"));
            pushVo.setData_title(remoteMessage.getData().get("title"));
            pushVo.setData_msg(remoteMessage.getData().get("message"));
            pushVo.setData_click_action(remoteMessage.getData().get("click_action"));
            pushVo.setData_img_src(remoteMessage.getData().get("img_src"));
            pushVo.setData_url_src(remoteMessage.getData().get("url_src"));
            pushVo.setData_del_date(remoteMessage.getData().get("del_date"));

            Log.e(TAG, "Message data payload      : " + remoteMessage.getData());
            Log.e(TAG, "Message data fcm_seq      : " + pushVo.getFcm_seq());
            Log.e(TAG, "Message data title        : " + pushVo.getData_title());
            Log.e(TAG, "Message data message      : " + pushVo.getData_msg());
            Log.e(TAG, "Message data click_action : " + pushVo.getData_click_action());
            Log.e(TAG, "Message data img_src      : " + pushVo.getData_img_src());
            Log.e(TAG, "Message data url_src      : " + pushVo.getData_url_src());
            Log.e(TAG, "Message data del_date     : " + pushVo.getData_del_date());

            // The row is written before display, so it exists even if showing the push fails. The
            // adapter is opened and closed around this single insert.
            PushDBAdapter theAdapter = new PushDBAdapter(this);
            theAdapter.open();
            theAdapter.insertEntry(pushVo);
            theAdapter.close();

            sendNotification(pushVo);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.e(LOG_TAG, "FCMService onDeletedMessages!!");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param pushVo FCM message body received.
     */
    private void sendNotification(BeanPush pushVo) {
        Log.e(LOG_TAG, "FCMService sendNotification!!");

        // Casting the millisecond clock to int keeps its low 32 bits, so the value can be
        // negative. It changes from push to push, which keeps the one-shot pending intents of
        // different pushes apart.
        int request_code = (int) System.currentTimeMillis();
        PendingIntent pendingIntent;

        // First, get a NotificationManager from the system:
        NotificationManager notificationManager;
        Notification.Builder notificationBuilder;

        obl = new OneboxLib(this);

        // Only an empty string from isActRunning takes the notification route. Any other value
        // goes to the dialog branch below.
        if (obl.isActRunning(this).equals("")) {
            Bitmap large_icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_xxhdpi);
            String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.e(TAG, ">>> NotificationChannel creating!!");

                // Code we will run on Android 8.0 and Above following this instructions.
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
                // getNotificationChannel returns null until the channel exists. Importance and
                // vibration are therefore set only when the channel is first created, and after
                // that the existing channel is passed back unchanged.
                if (notificationChannel == null) {
                    notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "paybox_chn", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.enableVibration(true);
                    // Android reads the pattern as alternating off and on durations in
                    // milliseconds, starting with a 100 ms wait before the first vibration.
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                }
                // On Android 8.0 and above the channel must be registered before a builder bound
                // to its id can post.
                notificationManager.createNotificationChannel(notificationChannel);

                notificationBuilder = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID);
            } else {
                // Code we will run on Android 7.0 and Below following this instructions.
                notificationBuilder = new Notification.Builder(this);
            }

            // The title is set for every push, but content text is added only in the text branch
            // below.
            notificationBuilder
                    .setSmallIcon(R.drawable.icon_xxhdpi)
                    .setLargeIcon(large_icon)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentTitle(pushVo.getData_title());

            if (pushVo.getData_img_src() != null && !pushVo.getData_img_src().equals("")) {
                Log.e(LOG_TAG, "FCMService img_src[" + pushVo.getData_img_src() + "]");

                // Use BigPictureStyle template for image
                try (InputStream imgStream = new URL(pushVo.getData_img_src()).openConnection().getInputStream()) {
                    bigPicture = BitmapFactory.decodeStream(imgStream);

                    notificationBuilder
                            .setStyle(new Notification.BigPictureStyle()
                                    .bigPicture(bigPicture)
                                    .setBigContentTitle(pushVo.getData_title())
                                    .setSummaryText(pushVo.getData_msg()));
                } catch (Exception e) {
                    Log.e(LOG_TAG, "FCMService Exception[" + e.toString() + "]");
                }
            } else {
                // Use BigText template for text
                if (pushVo.getData_msg() != null) {
                    // A one-line message becomes the collapsed text. A message with "\n", such as
                    // "Paid\nThanks", shows the push_big_info string when collapsed and the full
                    // text when expanded.
                    if (!pushVo.getData_msg().contains("\n")) {
                        notificationBuilder.setContentText(pushVo.getData_msg());
                    } else {
                        notificationBuilder
                                .setContentText(getResources().getString(R.string.push_big_info))
                                .setStyle(new Notification.BigTextStyle().bigText(pushVo.getData_msg()));
                    }
                }
            }

            Intent intent = new Intent(this, PushTreatActivity.class);
            intent.putExtra("FCM_SEQ", pushVo.getFcm_seq());
            intent.putExtra("TITLE", pushVo.getData_title());
            intent.putExtra("MSG", pushVo.getData_msg());

            Log.e(TAG, ">>> FCM_SEQ      [" + pushVo.getFcm_seq() + "]");
            Log.e(TAG, ">>> TITLE        [" + pushVo.getData_title() + "]");
            Log.e(TAG, ">>> MSG          [" + pushVo.getData_msg() + "]");

            // An empty or missing URL or click action is not added, so the receiving activity
            // reads null for those extras.
            if (pushVo.getData_url_src() != null && !pushVo.getData_url_src().equals("")) {
                Log.e(LOG_TAG, "FCMService url_src[" + pushVo.getData_url_src() + "]");

                intent.putExtra("URL_SRC", pushVo.getData_url_src());
            }

            if (pushVo.getData_click_action() != null && !pushVo.getData_click_action().equals("")) {
                Log.e(LOG_TAG, "FCMService click_action[" + pushVo.getData_click_action() + "]");

                intent.putExtra("CLICK_ACTION", pushVo.getData_click_action());
            }

            // SINGLE_TOP reuses a PushTreatActivity already at the top of the task instead of
            // stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // FLAG_ONE_SHOT lets this intent fire only once.
            pendingIntent = PendingIntent.getActivity(this, request_code, intent, PendingIntent.FLAG_ONE_SHOT);

            notificationBuilder.setContentIntent(pendingIntent);
            // The id is fixed at 0, so each new push replaces the notification already shown
            // instead of adding another.
            notificationManager.notify(/*notification id*/0, notificationBuilder.build());
        } else {
            // App is in the foreground: show the push as a dialog
            Intent intent = new Intent(this, FcmPuDialog.class);
            intent.putExtra("FCM_SEQ", pushVo.getFcm_seq());
            intent.putExtra("TITLE", pushVo.getData_title());
            intent.putExtra("MSG", pushVo.getData_msg());

            if (pushVo.getData_url_src() != null && !pushVo.getData_url_src().equals("")) {
                Log.e(LOG_TAG, "FCMService url_src[" + pushVo.getData_url_src() + "]");

                intent.putExtra("URL_SRC", pushVo.getData_url_src());
            }

            if (pushVo.getData_click_action() != null && !pushVo.getData_click_action().equals("")) {
                Log.e(LOG_TAG, "FCMService click_action[" + pushVo.getData_click_action() + "]");

                intent.putExtra("CLICK_ACTION", pushVo.getData_click_action());
            }

            // This builds the same one-shot intent but sends it immediately rather than attaching
            // it to a notification, so the dialog opens without a tap.
            pendingIntent = PendingIntent.getActivity(this, request_code, intent, PendingIntent.FLAG_ONE_SHOT);

            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                // If the intent was cancelled the dialog does not appear, but the push row was
                // already stored.
                Log.e(TAG, ">>> CanceledException [" + e.toString() + "]");
            }
        }
    }
}
