/*
 * Shows the stored songs as a list pane and one song's details as a detail pane, switching between
 * them with slide animations and the masterShown flag. On a first run, onCreate sends the user to
 * UpdateScreenActivity and builds the views only when that returns RESULT_OK. Otherwise it builds
 * them at once and may start a silent feed update. Taps and menu entries then open the detail pane
 * or hand video ids to SBYCommon for YouTube playback.
 */
package com.tortenix.kidshindisongs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tortenix.strawberryutils.SBYCommon;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Opened in onCreate and shared with UpdateChecker; closed in onDestroy.
     */
    DatabaseHelper store;

    private Animation slideInLeft, slideOutRight, slideInRight, slideOutLeft;
    SongListAdapter adapter;
    ListView songList;
    TextView nameText, descText;
    ImageView thumbView;
    View masterView, detailView;
    ImageButton backButton;
    /**
     * masterShown is true while the list pane is visible; showMasterList and showSongDetail keep
     * it in step with setMasterVisible, and onBackPressed reads it.
     */
    boolean isTablet = false, masterShown = true;
    ImageLoader imageLoader;
    GestureDetector gestureDetector;
    SharedPreferences prefs;

    private void playVideo(int position) {
        Song selItem = (Song) songList.getItemAtPosition(position);
        SBYCommon.ViewSongOnYoutube(selItem.videoId, getApplicationContext());
    }

    /**
     * Swaps pane visibility first and then runs the matching pair of slide animations, so
     * setupViews must already have loaded them; any exception is swallowed.
     */
    private void setMasterVisible(boolean visible) {
        try {
            if (visible) {
                masterView.setVisibility(View.VISIBLE);
                detailView.setVisibility(View.GONE);
                detailView.startAnimation(slideOutRight);
                masterView.startAnimation(slideInLeft);
            } else {
                masterView.setVisibility(View.GONE);
                detailView.setVisibility(View.VISIBLE);
                masterView.startAnimation(slideOutLeft);
                detailView.startAnimation(slideInRight);
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Inflates the layout, binds the views and wires their listeners. It runs from onCreate on a
     * normal start and again from onActivityResult after an update, so each call rebuilds the
     * adapter from the current database contents.
     */
    private void setupViews() {
        setContentView(R.layout.activity_master_detail);
        masterView = findViewById(R.id.master);
        detailView = findViewById(R.id.detail);
        songList = (ListView) masterView.findViewById(R.id.lst_videos);
        nameText = (TextView) detailView.findViewById(R.id.text_name);
        descText = (TextView) detailView.findViewById(R.id.text_desc);
        thumbView = (ImageView) detailView.findViewById(R.id.image);
        backButton = (ImageButton) detailView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        masterView.setVisibility(View.VISIBLE);
        detailView.setVisibility(View.GONE);
        masterShown = true;


        ArrayList<Song> items = store.getAllItems();
        // pref_simplelist, off by default, picks the compact row layout.
        if (prefs.getBoolean("pref_simplelist", false)) {
            adapter = new SongListAdapter(getApplicationContext(), R.layout.rowsimple_masterdetail, items);
        } else {
            adapter = new SongListAdapter(getApplicationContext(), R.layout.row_masterdetail, items);
        }
        gestureDetector = new GestureDetector(getApplicationContext(), new FlingGestureListener(this));
        songList.setAdapter(adapter);
        songList.setOnItemClickListener(this);
        songList.setOnTouchListener(new GestureTouchListener(this));

        ScrollView detailScroll = (ScrollView) detailView.findViewById(R.id.scrollview);
        detailScroll.setOnTouchListener(new GestureTouchForwarder(this));

        registerForContextMenu(songList);
        loadAnimations();

        FontHelper.applyFonts((ViewGroup) masterView);
        FontHelper.applyFonts((ViewGroup) detailView);

        Button btnPlayAll = (Button) masterView.findViewById(R.id.btn_playall);
        // Play-all is offered only when SBYCommon reports the YouTube API service, the same test
        // onCreateContextMenu uses for its play-all entry.
        if (SBYCommon.isYouTubeApiServiceAvailable(getApplicationContext())) {
            btnPlayAll.setVisibility(View.VISIBLE);
            btnPlayAll.setOnClickListener(new PlayAllClickListener(this));
        } else {
            btnPlayAll.setVisibility(View.GONE);
        }
        SBYCommon.SetAdView(this, (LinearLayout) findViewById(R.id.ads01), "ca-app-pub-0000000000000000/0000000000");

    }

    /**
     * Switches to the detail pane and fills it from the song at position, rebinding the three play
     * listeners to that song each time.
     */
    final void showSongDetail(int position) {
        masterShown = false;
        setMasterVisible(masterShown);
        Song selItem = (Song) songList.getItemAtPosition(position);
        nameText.setText(selItem.title);
        // description is rendered as HTML, so markup in the feed text shows as formatting.
        descText.setText(Html.fromHtml(selItem.description));
        // pref_detailthumb, on by default, shows a thumbnail sized by device type: tablets get the
        // large URL, other devices the medium one.
        if (prefs.getBoolean("pref_detailthumb", true)) {
            if (isTablet) {
                imageLoader.displayImage(selItem.getLargeThumbnailUrl(), thumbView);
            } else {
                imageLoader.displayImage(selItem.getMediumThumbnailUrl(), thumbView);
            }
            thumbView.setOnClickListener(new SongYoutubeClickListener(this, selItem));
            thumbView.setVisibility(View.VISIBLE);
            RelativeLayout iconLayout = (RelativeLayout) detailView.findViewById(R.id.layout_playicon);
            iconLayout.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // Without the thumbnail, the play-icon layout gets an orange button background instead
            // of the transparent one used over the image.
            thumbView.setVisibility(View.GONE);
            RelativeLayout iconLayout = (RelativeLayout) detailView.findViewById(R.id.layout_playicon);
            iconLayout.setBackgroundResource(R.drawable.ui_button_orange);
        }


        ImageButton btnPlay = (ImageButton) detailView.findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(new SongYoutubeButtonListener(this, selItem));

        ImageButton btnPlayIcon = (ImageButton) detailView.findViewById(R.id.btn_play_icon);
        btnPlayIcon.setOnClickListener(new SongYoutubeTapListener(this, selItem));

        SBYCommon.SetAdView(this, (LinearLayout) findViewById(R.id.ads03), "ca-app-pub-0000000000000000/0000000000");
    }

    /**
     * Loads the four slide animations used by setMasterVisible; the incoming and outgoing panes
     * move in the same direction.
     */
    private void loadAnimations() {
        slideInLeft = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.push_left_in);
        slideOutRight = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.push_right_out);

        slideInRight = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.push_right_in);
        slideOutLeft = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.push_left_out);
    }

    /**
     * Animates only when the detail pane is showing, so repeated back clicks don't replay the
     * slide.
     */
    public void showMasterList() {
        if (!masterShown) {
            masterShown = true;
            setMasterVisible(masterShown);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the first-run update from onCreate: without RESULT_OK there are still
        // no songs, so the activity closes. Request code 1 is the menu update: views are rebuilt
        // only on success, and otherwise the current list stays.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    setupViews();
                } else {
                    finish();
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    setupViews();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first returns from the detail pane to the list; only from the list does it ask
        // whether to exit.
        if (!masterShown) {
            showMasterList();
        } else {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(R.string.msg_exit_title);
            adb.setMessage(R.string.msg_exit_content);
            // ExitDialogClickListener is attached to the button labelled btn_yes; the btn_no
            // button has no listener and only dismisses the dialog.
            adb.setNegativeButton(R.string.btn_yes, new ExitDialogClickListener(this));
            adb.setPositiveButton(R.string.btn_no, null);
            adb.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Only backButton registers this activity as its click listener, so any click here means a
        // return to the list.
        this.showMasterList();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (item.getItemId() == R.id.slmenu_watch) {
            playVideo(info.position);
        } else if (item.getItemId() == R.id.slmenu_info) {
            showSongDetail(info.position);
        } else if (item.getItemId() == R.id.slmenu_playall) {
            // Play-all queues the video id of every song the store returns, not just a single row.
            List<Song> playItems = store.getAllItems();
            ArrayList<String> vidIds = new ArrayList<String>();
            if (playItems != null) {
                for (Song s : playItems) {
                    vidIds.add(s.videoId);
                }
                SBYCommon.ViewSongListOnYoutube(vidIds, getApplicationContext());
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The store is created before anything reads it, because UpdateChecker and setupViews both
        // need it.
        store = new DatabaseHelper(this);
        super.onCreate(savedInstanceState);
        SBYCommon.GCMCheckAndRegister(this);

        UpdateChecker checker = new UpdateChecker(this, store);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        isTablet = SBYCommon.isTablet(getApplicationContext());
        // With no stored songs the views are not built here; UpdateScreenActivity runs first, and
        // onActivityResult with code 0 then builds the views or closes the activity.
        if (checker.isFirstRun()) {
            try {
                Intent intent = new Intent(this, UpdateScreenActivity.class);
                startActivityForResult(intent, 0);
            } catch (Exception ex) {
            }

        } else {
            setupViews();
            // A silent refresh runs when pref_autoupdate, on by default, is set and UpdateChecker
            // finds the last update five or more days old.
            if (prefs.getBoolean("pref_autoupdate", true) && checker.isUpdateDue()) {
                checker.startUpdate(true);
            }
        }
        Bundle extras = getIntent().getExtras();
        // Extras from a tapped push notification arrive here and are passed on to SBYCommon.
        if (extras != null && !extras.isEmpty()) {
            SBYCommon.processBundleExtras(getApplicationContext(), extras);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Only the song list gets this menu, and its play-all entry is removed when the YouTube
        // API service is missing.
        if (v.getId() == R.id.lst_videos) {
            MenuInflater inflater = getMenuInflater();
            menu.setHeaderTitle(R.string.slmenu_title);
            inflater.inflate(R.menu.itemlistmenu, menu);
            if (!SBYCommon.isYouTubeApiServiceAvailable(getApplicationContext())) {
                menu.removeItem(R.id.slmenu_playall);
            }
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        store.closeDatabase();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (adapterView != null) {
            // Only clicks from a list backed by SongListAdapter are handled.
            if (adapterView.getAdapter() instanceof SongListAdapter) {
                // pref_playdirect, off by default, makes a tap play the video straight away
                // instead of opening the detail pane.
                if (prefs.getBoolean("pref_playdirect", false)) {
                    playVideo(position);
                } else {
                    showSongDetail(position);
                }

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                return true;
            case R.id.menu_update:
                Intent intent2 = new Intent(this, UpdateScreenActivity.class);
                // Request code 1 makes a successful manual update rebuild the list in
                // onActivityResult.
                startActivityForResult(intent2, 1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
