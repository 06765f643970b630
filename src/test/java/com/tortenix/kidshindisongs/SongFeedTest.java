/*
 * Tests downloading the song feed into the store. MainActivity and the update screen are built by
 * hand: the request the main screen makes is used to start the screen, and the screen's result
 * code is handed back with receiveResult. AsyncTasks run inline, so only their main-looper
 * callbacks wait for Feeds.idle. Other cases cover replacing by id, updating in the background,
 * indented feeds, store limits and the five-day interval.
 */
package com.tortenix.kidshindisongs;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.tortenix.kidshindisongs.Feeds.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProgressDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongFeedTest {

    @Rule
    public Feeds feeds = new Feeds();
    private final Context app = RuntimeEnvironment.getApplication();
    private DatabaseHelper store;
    private MainActivity main;

    @Before
    public void setUp() {
        // Each AsyncTask's background work runs at once on the thread that executes it, so the
        // download is done when Feeds.idle delivers onPostExecute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        store = new DatabaseHelper(app);
    }

    /** Starts MainActivity and the update screen that it asks for. */
    private UpdateScreenActivity startUpdateScreen(boolean fromMenu) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (fromMenu) {
            shadowOf(main).clickMenuItem(R.id.menu_update);
        }
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Request code 0 is the request made at start; 1 comes from the update menu item.
        assertEquals(fromMenu ? 1 : 0, request.requestCode);
        return Robolectric.buildActivity(UpdateScreenActivity.class, request.intent).setup().get();
    }

    private void returnResult(UpdateScreenActivity screen) {
        // Hands MainActivity the screen's result code with the screen's starting intent and no
        // result data, as Android does once the screen finishes.
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Object song : store.getAllItems()) {
            titles.add(((Song) song).title);
        }
        return titles;
    }

    @Test
    public void firstRunDownloadsTheFeedFromTheFallbackHost() throws Exception {
        // Only the mirror has a feed, so the download must fall back to MIRROR. Zebra comes first
        // in the feed to show that the list is sorted by title.
        feeds.serve(Feeds.MIRROR, song("2", "Zebra Song", "vz", ""), song("1", "Apple Song", "va", "a.png"));
        UpdateScreenActivity screen = startUpdateScreen(false);

        screen.findViewById(R.id.btnUpdate).performClick();
        // The progress dialog stays open while the task runs and closes in the task's main-looper
        // callback.
        assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
        Feeds.idle();

        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        assertTrue(screen.isFinishing());
        assertEquals(RESULT_OK, shadowOf(screen).getResultCode());
        returnResult(screen);
        ListView list = main.findViewById(R.id.lst_videos);
        assertEquals(2, list.getCount());
        assertEquals("Apple Song", ((Song) list.getItemAtPosition(0)).title);
        assertEquals("Zebra Song", ((Song) list.getItemAtPosition(1)).title);
    }

    @Test
    public void updateScreenWaysOut() throws Exception {
        // Serves the folder with no feed file in it.
        feeds.serve();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // With a disconnected Wi-Fi network, the update button shows the no-network dialog instead
        // of downloading.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        UpdateScreenActivity screen = startUpdateScreen(false);
        screen.findViewById(R.id.btnUpdate).performClick();
        AlertDialog noNet = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.msg_no_net_title), shadowOf(noNet).getTitle().toString());
        assertEquals(app.getString(R.string.btn_ok), noNet.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        noNet.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Feeds.idle();
        // OK only closes the dialog; the screen stays open for another try or a cancel.
        assertFalse(noNet.isShowing());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.btnCancel).performClick();
        assertEquals(RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        // A feed that can't be read is tried again three times, then the app closes.
        shadowOf(cm).setActiveNetworkInfo(connected);
        screen = startUpdateScreen(false);
        screen.findViewById(R.id.btnUpdate).performClick();
        Feeds.idle();
        assertEquals(4, screen.retryCount);
        assertTrue(screen.isFinishing());
        assertEquals(RESULT_CANCELED, shadowOf(screen).getResultCode());
        returnResult(screen);
        // A canceled update result returned to MainActivity makes it finish.
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuUpdateReplacesASongWithTheSameId() throws Exception {
        // A stored song plus a fresh update time means MainActivity asks for no update on its own.
        // Only the menu opens the screen, and it shows the pending-update message.
        store.saveItem("1", "Old Title", "", "v1", "");
        new UpdateChecker(null, store).saveUpdateTime();
        // Feed id 1 brings a new title and id 3 is new. The store must end with New Title and
        // Third, and Old Title must be gone.
        feeds.serve(Feeds.PRIMARY, song("1", "New Title", "v1", ""), song("3", "Third", "v3", ""));
        UpdateScreenActivity screen = startUpdateScreen(true);
        assertEquals(app.getString(R.string.str_pendingupdate), AppStartTest.text(screen, R.id.txtUpdateMsg));

        screen.findViewById(R.id.btnUpdate).performClick();
        Feeds.idle();

        assertTrue(screen.isFinishing());
        assertEquals(RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(List.of("New Title", "Third"), titles());
    }

    @Test
    public void startWithAnOldListUpdatesInTheBackground() throws Exception {
        // A stored song but no LastUpdate value: starting the app must update in the background
        // and add Fresh beside Old Title.
        store.saveItem("1", "Old Title", "", "v1", "");
        feeds.serve(Feeds.PRIMARY, song("2", "Fresh", "v2", ""));
        long before = System.currentTimeMillis();

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Feeds.idle();

        assertEquals(List.of("Fresh", "Old Title"), titles());
        // The update writes the current time, so right afterwards no update is due.
        assertTrue(store.getPrefValue("LastUpdate") >= before);
        assertFalse(new UpdateChecker(main, store).isUpdateDue());
    }

    @Test
    public void prettyPrintedFeedIsReadWithoutItsIndentation() throws Exception {
        // Puts each F element on its own indented line, so <song><F1> becomes <song>, a newline,
        // four spaces and <F1>. The stored values must still be exactly v2 and 2.png.
        feeds.serve(Feeds.PRIMARY, song("2", "Fresh", "v2", "2.png").replace("><F", ">\n    <F"));
        new UpdateChecker(null, store).startUpdate(true);
        Feeds.idle();
        assertEquals(List.of("Fresh"), titles());
        Song song = (Song) store.getAllItems().get(0);
        assertEquals("v2", song.videoId);
        assertEquals("2.png", song.thumbId);
    }

    @Test
    public void storeRules() {
        store.saveItem("7", "A title that is much too long to be kept whole in the list", "", "v7", "");
        store.saveItem("8", "Old MacDonald's Farm", "", "v8", "");
        // Titles keep only their first 50 characters, so the kept part ends in a space. An
        // apostrophe is stored unchanged, and rows list by title.
        assertEquals(List.of("A title that is much too long to be kept whole in ", "Old MacDonald's Farm"), titles());
        // Saving id 7 again replaces that row instead of adding a second one.
        store.saveItem("7", "Again", "", "v7", "");
        assertEquals(List.of("Again", "Old MacDonald's Farm"), titles());
    }

    @Test
    public void updateIsDueAtFiveDaysAndNotAtFour() {
        UpdateChecker checker = new UpdateChecker(null, store);
        // 86,400,000 ms; the L makes the final multiplication a long one.
        long day = 24 * 60 * 60 * 1000L;
        // LastUpdate is stored as a decimal string of milliseconds and read back as a number by
        // getPrefValue.
        store.setPref("LastUpdate", "" + (System.currentTimeMillis() - 5 * day));
        assertTrue(checker.isUpdateDue());
        store.setPref("LastUpdate", "" + (System.currentTimeMillis() - 4 * day));
        assertFalse(checker.isUpdateDue());
    }
}
