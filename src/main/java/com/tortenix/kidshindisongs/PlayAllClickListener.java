/*
 * Plays every stored song from a single click. It reads the songs from the activity's store,
 * collects their video ids and passes the list to SBYCommon.ViewSongListOnYoutube. Nothing opens
 * when the store returns null.
 */
package com.tortenix.kidshindisongs;

import android.view.View;

import com.tortenix.strawberryutils.SBYCommon;

import java.util.ArrayList;
import java.util.List;

class PlayAllClickListener implements View.OnClickListener {

	final MainActivity activity;

	 
   PlayAllClickListener(final MainActivity activity) {
	this.activity = activity;
   }


	public void onClick(View v) {
		// Songs are re-read from the database on each click. Their ids are passed in title order
		// and may be empty strings.
		List<Song> items = activity.store.getAllItems();
		ArrayList<String> videoids = new ArrayList<String>();

		if (items != null) {
			for (Song s : items) {
				videoids.add(s.videoId);
			}
			SBYCommon.ViewSongListOnYoutube(videoids, activity.getApplicationContext());
		}
	}

}
