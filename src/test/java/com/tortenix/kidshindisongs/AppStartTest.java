/*
 * Checks the app's first start. MainActivity, launched with the launcher's intent and an empty
 * store, must ask for UpdateScreenActivity with request code 0. That screen, built from the very
 * intent that was asked for, must show the first-update message and the accept and cancel labels.
 */
package com.tortenix.kidshindisongs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartOpensTheUpdateScreen() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, resume and visible, so an activity start made in any of
        // those steps is already recorded when the next line reads it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UpdateScreenActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.requestCode);

        Activity screen = Robolectric.buildActivity(UpdateScreenActivity.class, started.intent).setup().get();
        assertEquals(app.getString(R.string.str_firstupdate), text(screen, R.id.txtUpdateMsg));
        assertEquals(app.getString(R.string.btnupdateaccepttext), text(screen, R.id.btnUpdate));
        assertEquals(app.getString(R.string.btn_cancel), text(screen, R.id.btnCancel));
    }

    /**
     * Also used by SongFeedTest; it throws ClassCastException when the id names a view that is not
     * a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
