package com.tortenix.kidshindisongs;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.au;
import android.support.v4.app.av;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("GcmIntentService");
    }

    private NotificationManager notificationManager;

    private void showNotification(Bundle extras) {
        try {
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            String contentTitle = extras.getString("contenttitle");
            if (!contentTitle.equals("")) {
                String pkg = extras.getString("package");
                if (pkg == null || pkg.equals("") || pkg.equalsIgnoreCase(this.getPackageName())) {
                    String contentText = extras.getString("contenttext");
                    Intent notificationIntent = new Intent(this, MainActivity.class);
                    notificationIntent.putExtras(extras);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pi = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    av b = new av(this);
                    b.a(R.drawable.appicon);
                    b.a(contentTitle);
                    b.a(new au().a(contentText));
                    b.b(contentText);
                    b.a(pi);
                    b.a(true);
                    notificationManager.notify(1, b.a());
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        com.google.android.gms.b.a gcm = com.google.android.gms.b.a.a(this);
        String messageType = gcm.a(intent);

        if (!extras.isEmpty()) {
            if ("gcm".equals(messageType)) {
                showNotification(extras);
            }
        }
        GcmBroadcastReceiver.a(intent);
    }
}
