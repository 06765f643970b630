/*
 * Turns an incoming push message into a status-bar notification that opens MainActivity.
 * onHandleIntent runs on the IntentService worker thread and passes only non-empty messages of
 * type "gcm" to showNotification. It always ends by calling
 * GcmBroadcastReceiver.completeWakefulIntent for the intent.
 */
package com.tortenix.kidshindisongs;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("GcmIntentService");
    }

    private NotificationManager notificationManager;

    private void showNotification(Bundle extras) {
        // Any exception while reading the extras or posting the notification is swallowed, so
        // onHandleIntent still reaches completeWakefulIntent.
        try {
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            String contentTitle = extras.getString("contenttitle");
            if (!contentTitle.equals("")) {
                String pkg = extras.getString("package");
                // A notification is built only when contenttitle is non-empty and package is
                // missing, empty or equal to this app's package name, compared ignoring case.
                if (pkg == null || pkg.equals("") || pkg.equalsIgnoreCase(this.getPackageName())) {
                    String contentText = extras.getString("contenttext");
                    Intent notificationIntent = new Intent(this, MainActivity.class);
                    // All message extras travel to MainActivity, whose onCreate hands non-empty
                    // extras to SBYCommon.processBundleExtras.
                    notificationIntent.putExtras(extras);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pi = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification.Builder b = new Notification.Builder(this);
                    b.setSmallIcon(R.drawable.appicon);
                    b.setContentTitle(contentTitle);
                    b.setStyle(new Notification.BigTextStyle().bigText(contentText));
                    b.setContentText(contentText);
                    b.setContentIntent(pi);
                    b.setAutoCancel(true);
                    // The fixed id 1 means each new message replaces the previous notification
                    // instead of stacking.
                    notificationManager.notify(1, b.build());
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {
            if ("gcm".equals(messageType)) {
                showNotification(extras);
            }
        }
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
