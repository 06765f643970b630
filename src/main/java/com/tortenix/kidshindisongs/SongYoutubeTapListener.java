/*
 * On each click, sends the held song's videoId and the clicked view's context to
 * SBYCommon.ViewSongOnYoutube; the song is fixed when the listener is built.
 */
package com.tortenix.kidshindisongs;

import android.view.View;

import com.tortenix.strawberryutils.SBYCommon;

class SongYoutubeTapListener implements View.OnClickListener {

	final MainActivity activity;
	final Song song;

	 SongYoutubeTapListener(final MainActivity activity, final Song song ) {
		this.activity = activity;
		this.song = song;
	}


	public void onClick(View v) {
		SBYCommon.ViewSongOnYoutube(song.videoId, v.getContext());
	}

}
