/*
 * Tests the song list screen over five songs stored from a served feed. It covers row layouts and
 * thumbnails under the list preferences and screen size, and the detail view with its animations
 * and ways back. It also covers YouTube links from buttons, the context menu and Play all, swipe
 * and fling gestures, the exit dialog, the settings screen and the fonts. Helpers click rows the
 * way a user would, drain the main looper before reading view state, and read an opened link as
 * the view intent's URL.
 */
package com.tortenix.kidshindisongs;

import static com.tortenix.kidshindisongs.Feeds.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SongListTest {

    @Rule
    public Feeds feeds = new Feeds();
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private ListView list;

    /** Stores five songs from the test feed, the first with a thumbnail of the feed host's, and starts the app. */
    private void start() throws Exception {
        // Five songs, Apple to Elder, with video ids va to ve; only Apple names a thumbnail.
        feeds.serve(Feeds.PRIMARY, song("1", "Apple", "va", "a.png"), song("2", "Banana", "vb", ""),
                song("3", "Cherry", "vc", ""), song("4", "Date", "vd", ""), song("5", "Elder", "ve", ""));
        // A blank 32 by 24 PNG is written where the feed host serves it, so the first row has a
        // real image to load.
        File thumb = new File(feeds.root(), Feeds.PRIMARY + "/appdata/kidshindisongs/mqa.png");
        thumb.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "png", thumb);
        UpdateChecker checker = new UpdateChecker(null, new DatabaseHelper(app));
        // Parses the feed from the primary URL straight into the store, and parseFeed must report
        // success. Saving the update time then keeps MainActivity from asking for an update when
        // it starts.
        assertTrue(new UpdateTask(checker, null, app, 2).parseFeed(checker.primaryUrl(), null));
        checker.saveUpdateTime();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.lst_videos);
    }

    private void setPref(String key, boolean value) {
        // commit writes synchronously, so an activity built right after sees the value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, value).commit();
    }

    private void installYouTube() {
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        // Once this package is known, the app offers Play all as a button and as a context menu
        // item.
        shadowOf(app.getPackageManager()).installPackage(youtube);
    }

    private String opened() {
        // Reads the last started activity; a tap that started nothing makes the next line throw
        // NullPointerException.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private void tapRow(int position) {
        // The row's view is the child at position minus the first visible position, and the row id
        // passed is the position itself.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    private boolean detailShown() {
        // Idles first, so posted view changes have run before the visibility check.
        Feeds.idle();
        return main.detailView.getVisibility() == View.VISIBLE && main.masterView.getVisibility() == View.GONE;
    }

    private View detail(int id) {
        return main.detailView.findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int resource(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Opens the context menu on a row, as a long press does, and answers its dialog. */
    private AlertDialog contextMenu(int position) {
        // Acts as a long press on the row. The app answers with an AlertDialog menu, read back as
        // the latest one.
        list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
        Feeds.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private List<CharSequence> items(AlertDialog menu) {
        List<CharSequence> items = new ArrayList<>();
        ListAdapter adapter = menu.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    private void choose(AlertDialog menu, int item) {
        // Picks the menu item by its position, with no view.
        menu.getListView().performItemClick(null, item, item);
        Feeds.idle();
    }

    @Test
    public void songListRowsAndThumbnails() throws Exception {
        start();
        View row = list.getChildAt(0);
        assertEquals("Apple", text(row, R.id.image_text_name));
        assertEquals("Apple", text(row, R.id.text_name));
        ImageView thumb = row.findViewById(R.id.image);
        // The thumbnail loads in the background; up to 100 rounds with 50 ms sleeps give it about
        // five seconds.
        for (int i = 0; i < 100 && thumb.getDrawable() == null; i++) {
            Feeds.idle();
            Thread.sleep(50);
        }
        assertNotNull("thumbnail loaded from the feed host", thumb.getDrawable());

        // With the simple list on and video thumbnails off, a rebuilt activity drops the text
        // overlay and shows the small app icon instead.
        setPref("pref_simplelist", true);
        setPref("pref_videothumb", false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row = ((ListView) main.findViewById(R.id.lst_videos)).getChildAt(0);
        assertNull(row.findViewById(R.id.image_text_name));
        assertEquals(R.drawable.appitemsmall, resource(((ImageView) row.findViewById(R.id.image)).getDrawable()));
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletRows() throws Exception {
        setPref("pref_simplelist", true);
        setPref("pref_videothumb", false);
        start();
        ImageView thumb = list.getChildAt(0).findViewById(R.id.image);
        assertEquals(240, thumb.getLayoutParams().width);
        assertEquals(180, thumb.getLayoutParams().height);
        assertEquals(R.drawable.appitembig, resource(thumb.getDrawable()));
    }

    @Test
    public void adapterRules() {
        List<Song> songs = new ArrayList<>();
        for (int i = 0; i < 202; i++) {
            Song song = new Song();
            song.title = "Song " + i;
            // Forty copies of ten digits make a 400-character description.
            song.description = String.join("", Collections.nCopies(40, "0123456789"));
            songs.add(song);
        }
        SongListAdapter adapter = new SongListAdapter(app, R.layout.row_masterdetail, songs);
        ListView parent = new ListView(app);
        View row = adapter.getView(200, null, parent);
        // A row shows only the first 300 characters. Position 200 gets no image, while 201 gets
        // the big app icon.
        assertEquals(300, text(row, R.id.text_desc).length());
        assertNull(((ImageView) row.findViewById(R.id.image)).getDrawable());
        row = adapter.getView(201, null, parent);
        assertEquals(R.drawable.appitembig, resource(((ImageView) row.findViewById(R.id.image)).getDrawable()));
    }

    @Test
    public void songDetailsAndBack() throws Exception {
        start();
        tapRow(1);
        // Opening a row animates the detail view, and going back animates the list.
        assertNotNull(main.detailView.getAnimation());
        assertTrue(detailShown());
        assertEquals("Banana", text(main.detailView, R.id.text_name));
        // The CDATA text <b>About</b> Banana shows as About Banana: styled, not raw tags.
        assertEquals("About Banana", text(main.detailView, R.id.text_desc));
        assertEquals(View.VISIBLE, detail(R.id.image).getVisibility());
        detail(R.id.btn_back).performClick();
        assertNotNull(main.masterView.getAnimation());
        assertFalse(detailShown());

        // Without detail thumbnails the image is hidden and the play icon gets the orange button
        // background.
        setPref("pref_detailthumb", false);
        tapRow(0);
        assertTrue(detailShown());
        assertEquals(View.GONE, detail(R.id.image).getVisibility());
        assertEquals(R.drawable.ui_button_orange, resource(detail(R.id.layout_playicon).getBackground()));
        main.onBackPressed();
        assertFalse(detailShown());
    }

    @Test
    public void playASongOnYouTube() throws Exception {
        start();
        tapRow(1);
        // The play button, the play icon and the image all open the same watch URL with the song's
        // video id, vb for Banana.
        String watch = "https://www.youtube.com/watch?v=vb";
        detail(R.id.btn_play).performClick();
        assertEquals(watch, opened());
        detail(R.id.btn_play_icon).performClick();
        assertEquals(watch, opened());
        detail(R.id.image).performClick();
        assertEquals(watch, opened());

        main.onBackPressed();
        // Menu item 0, Watch, on row 0 opens Apple as watch?v=va.
        choose(contextMenu(0), 0);
        assertEquals("https://www.youtube.com/watch?v=va", opened());

        // With direct play on, a tap opens the video at once and the detail view stays hidden.
        setPref("pref_playdirect", true);
        tapRow(1);
        assertEquals(watch, opened());
        assertFalse(detailShown());
    }

    @Test
    public void contextMenuOnARow() throws Exception {
        start();
        AlertDialog menu = contextMenu(1);
        assertEquals(app.getString(R.string.slmenu_title), shadowOf(menu).getTitle().toString());
        // Without YouTube the menu has two items, and Info opens the detail of the pressed row,
        // Banana.
        assertEquals(List.of("Watch", "Info"), items(menu));
        choose(menu, 1);
        assertTrue(detailShown());
        assertEquals("Banana", text(main.detailView, R.id.text_name));

        installYouTube();
        main.onBackPressed();
        assertEquals(List.of("Watch", "Info", "Play all"), items(contextMenu(1)));
    }

    @Test
    public void playAllInTitleOrder() throws Exception {
        start();
        // Without YouTube the Play all button is hidden; the activity rebuilt after the install
        // shows it.
        assertEquals(View.GONE, main.findViewById(R.id.btn_playall).getVisibility());

        installYouTube();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.lst_videos);
        View playAll = main.findViewById(R.id.btn_playall);
        assertEquals(View.VISIBLE, playAll.getVisibility());
        // The video ids of all five songs in title order, joined by commas. The button and menu
        // item 2 must open this same URL.
        String all = "https://www.youtube.com/watch_videos?video_ids=va,vb,vc,vd,ve";
        playAll.performClick();
        assertEquals(all, opened());
        choose(contextMenu(0), 2);
        assertEquals(all, opened());
    }

    private static MotionEvent event(int action, long time, float x, float y) {
        // Down time 0 and no meta state; only action, time and position are set.
        return MotionEvent.obtain(0, time, action, x, y, 0);
    }

    /** A finger that goes from (x, y) by dx, dy in the given milliseconds, as the view's touch listener sees it. */
    private static void swipe(View view, float x, float y, float dx, float dy, long millis) {
        // Calls the touch listener the app set, bypassing the view's own touch dispatch.
        View.OnTouchListener touch = shadowOf(view).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        touch.onTouch(view, event(MotionEvent.ACTION_DOWN, t, x, y));
        for (int i = 1; i <= 4; i++) {
            // Four evenly spaced moves. From x 200 with dx -150 over 100 ms, they fall at x 162.5,
            // 125, 87.5 and 50, at 25 ms steps.
            touch.onTouch(view, event(MotionEvent.ACTION_MOVE, t + millis * i / 4, x + dx * i / 4, y + dy * i / 4));
        }
        touch.onTouch(view, event(MotionEvent.ACTION_UP, t + millis, x + dx, y + dy));
    }

    @Test
    public void swipesOpenTheRowUnderTheFingerAndGoBack() throws Exception {
        start();
        // Puts Cherry, position 2, at the top. Opening Cherry, not Apple, shows that the row is
        // found under the finger and the child index is not used as a position.
        list.setSelection(2);
        Feeds.idle();
        assertEquals(2, list.getFirstVisiblePosition());
        View row = list.getChildAt(0);
        // A leftward swipe of 150 px with 10 px drift opens the row; the rightward swipe on the
        // detail's scroll view goes back to the list.
        swipe(list, 200, row.getTop() + 20, -150, 10, 100);
        assertTrue(detailShown());
        assertEquals("Cherry", text(main.detailView, R.id.text_name));

        swipe(detail(R.id.scrollview), 50, 100, 150, 0, 100);
        assertFalse(detailShown());
    }

    @Test
    public void flingThresholds() throws Exception {
        start();
        FlingGestureListener listener = new FlingGestureListener(main);
        float y = list.getChildAt(0).getTop() + 20;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = event(MotionEvent.ACTION_DOWN, t, 200, y);
        // Cases: 100 px at speed 300, 101 px at speed 200, and 101 px with 51 px of vertical drift
        // must all do nothing. 101 px with 50 px of drift at speed -201 opens the row. So the
        // distance must exceed 100, the speed must exceed 200 in either direction, and the drift
        // must stay within 50.
        listener.onFling(down, event(MotionEvent.ACTION_UP, t, 100, y), 300, 0);
        listener.onFling(down, event(MotionEvent.ACTION_UP, t, 99, y), 200, 0);
        listener.onFling(down, event(MotionEvent.ACTION_UP, t, 99, y + 51), 300, 0);
        assertFalse(detailShown());
        listener.onFling(down, event(MotionEvent.ACTION_UP, t, 99, y + 50), -201, 0);
        assertTrue(detailShown());
    }

    @Test
    public void exitAsksFirst() throws Exception {
        start();
        // The first back press on the list asks before leaving; its positive button only closes
        // the dialog.
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.msg_exit_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.msg_exit_content), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Feeds.idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button, labelled Yes, is the one that exits.
        assertEquals(app.getString(R.string.btn_yes), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        int[] exit = {-1};
        SecurityManager previous = System.getSecurityManager();
        // Records the status passed to System.exit and throws, so the JVM running the tests keeps
        // going. checkPermission is emptied so every other permission check still passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit observed");
            }
        });
        try {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            Feeds.idle();
        } finally {
            // Restored in finally, so later tests run without the exit trap.
            System.setSecurityManager(previous);
        }
        assertTrue(main.isFinishing());
        // Yes both finishes the activity and calls System.exit(0).
        assertEquals(0, exit[0]);
    }

    @Test
    public void settingsScreen() throws Exception {
        start();
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The five checkbox keys, and the value each must show on first open.
        String[] keys = {"pref_autoupdate", "pref_simplelist", "pref_detailthumb", "pref_videothumb", "pref_playdirect"};
        boolean[] defaults = {true, false, true, true, false};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], defaults[i], ((CheckBoxPreference) settings.findPreference(keys[i])).isChecked());
        }
        ((CheckBoxPreference) settings.findPreference("pref_simplelist")).setChecked(true);

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(((ListView) main.findViewById(R.id.lst_videos)).getChildAt(0).findViewById(R.id.image_text_name));
    }

    @Test
    public void fontsFromTheAsset() throws Exception {
        start();
        // FontHelper's static typefaces are loaded once the app starts. Buttons and descriptions
        // use the regular face, and titles use the bold one.
        assertNotNull(FontHelper.regularTypeface);
        assertEquals(FontHelper.regularTypeface, ((TextView) main.findViewById(R.id.btn_playall)).getTypeface());
        assertEquals(FontHelper.regularTypeface, ((TextView) detail(R.id.text_desc)).getTypeface());
        assertEquals(FontHelper.boldTypeface, ((TextView) detail(R.id.text_name)).getTypeface());
    }
}
