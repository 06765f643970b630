/*
 * Forwards each push broadcast to GcmIntentService as a copy of its intent and keeps the device
 * awake in the meantime. Each forwarded intent carries a new integer id, and that id keys its
 * partial wake lock in a static map. completeWakefulIntent reads the id back, releases that lock
 * and removes the entry.
 */
package com.tortenix.kidshindisongs;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Takes the push broadcast and hands it on to GcmIntentService, holding a wake lock until the
 * service calls completeWakefulIntent with the intent that it was given.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    private static final String EXTRA_WAKE_LOCK_ID = "com.tortenix.kidshindisongs.wakelockid";
    /**
     * Shared by every receiver instance and by whatever thread calls completeWakefulIntent, so
     * every read and write is inside a block synchronized on this map.
     */
    private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<PowerManager.WakeLock>();
    private static int nextId = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "kidshindisongs:push");
        // With reference counting off, the single release in completeWakefulIntent drops the lock.
        lock.setReferenceCounted(false);
        Intent service = new Intent(intent).setComponent(new ComponentName(context, GcmIntentService.class));
        synchronized (wakeLocks) {
            // Ids start at 1, so an intent without the extra reads back as 0 and matches no lock.
            int id = nextId++;
            service.putExtra(EXTRA_WAKE_LOCK_ID, id);
            // The lock lapses by itself after 60,000 ms even if completeWakefulIntent is never
            // called.
            lock.acquire(60 * 1000);
            wakeLocks.put(id, lock);
        }
        context.startService(service);
    }

    public static void completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        synchronized (wakeLocks) {
            PowerManager.WakeLock lock = wakeLocks.get(id);
            if (lock != null) {
                lock.release();
                wakeLocks.remove(id);
            }
        }
    }
}
