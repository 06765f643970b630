/*
 * Decides whether the song store needs a first download or a refresh and starts UpdateTask, which
 * fills the store and records the time through saveUpdateTime. The task writes the updated flag
 * and also reads it back.
 */
package com.tortenix.kidshindisongs;

import android.app.Activity;
import android.content.Context;

import java.util.Calendar;

public class UpdateChecker {

    DatabaseHelper store;
    boolean updated = false;
    private Activity activity;


    private long daysSince(long previous) {
        long current = this.now();
        // Counts whole days by integer division: 4 days 23 hours gives 4, which is not yet due.
        return (current - previous) / (24 * 60 * 60 * 1000);
    }

    private long now() {
        Calendar cal = Calendar.getInstance();
        return cal.getTimeInMillis();
    }

    final String primaryUrl() {
        return "http://www.songfeed.example/appdata/kidshindisongs.xml";
    }

    final String fallbackUrl() {
        return "http://www.songfeed-mirror.example/appdata/kidshindisongs.xml";
    }

    public void saveUpdateTime() {
        Calendar cal = Calendar.getInstance();
        store.setPref("LastUpdate", "" + cal.getTimeInMillis());
    }

    public UpdateChecker(final Activity activity, DatabaseHelper store) {
        this.store = store;
        this.activity = activity;
    }

    /**
     * Non-silent tasks report back through the activity's UpdateCallback; silent ones only save
     * the time.
     */
    public boolean startUpdate(boolean silent) {

        if (!silent) {
            UpdateTask uTask = new UpdateTask(this, activity, activity, 1);
            uTask.execute(new Context[]{activity});
        } else {
            UpdateTask uTask = new UpdateTask(this, activity, activity, 2);
            uTask.execute(new Context[]{activity});
        }
        return true;
    }

    public boolean isFirstRun() {
        // An empty store counts as a first run.
        return (store.getItemCount() <= 0);
    }

    public boolean isUpdateDue() {
        long lastupdate = store.getPrefValue("LastUpdate");
        return (this.daysSince(lastupdate) >= 5);
    }
}
