/*
 * Sends push messages through the real broadcast path. The receiver must start GcmIntentService
 * with a wake lock held, and the service, run synchronously here, must release the lock and may
 * post notification 1. The tests check that notification's icon, text, auto-cancel flag and the
 * MainActivity intent behind it. Messages for another package, with empty fields, or of type
 * deleted_messages must post nothing.
 */
package com.tortenix.kidshindisongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Broadcasts a push message, runs the service that the receiver starts, and gives notification 1. */
    private Notification push(String title, String pkg, String type) {
        // contenttitle and contenttext give the notification text. package must name this app for
        // anything to be shown, as messagesThatShowNothing requires.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("contenttitle", title).putExtra("contenttext", "Five new songs").putExtra("package", pkg);
        if (type != null) {
            message.putExtra("message_type", type);
        }
        app.sendBroadcast(message);
        // sendBroadcast only queues delivery; draining the main looper runs onReceive.
        Feeds.idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // onHandleIntent is called directly on this thread, so by the next line the service has
        // finished and must have released the lock keyed by the forwarded intent's id.
        Robolectric.buildService(GcmIntentService.class, service).create().get().onHandleIntent(service);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Null when nothing was posted under id 1.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void pushMessageOpensTheAppWithItsText() {
        Notification notification = push("New songs", app.getPackageName(), null);
        assertEquals(R.drawable.appicon, notification.getSmallIcon().getResId());
        assertEquals("New songs", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Five new songs", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // The saved intent is the one a tap on the notification would fire. MainActivity started
        // with it must toast contenttext.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, open).setup();
        assertEquals("Five new songs", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messagesThatShowNothing() {
        // Each call still asserts that the service started and released its lock; only the
        // notification is missing.
        assertNull(push("New songs", "com.example.other", null));
        assertNull(push("", "", null));
        assertNull(push("New songs", "", "deleted_messages"));
    }
}
