/*
 * A click listener bound to one Song: each click hands that song's videoId, with the context of
 * the clicked view, to SBYCommon.ViewSongOnYoutube.
 */
package com.tortenix.kidshindisongs;

import android.view.View;

import com.tortenix.strawberryutils.SBYCommon;

class SongYoutubeClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	final Song song;

	SongYoutubeClickListener( final MainActivity activity,  final Song song){
		this.activity = activity;
		this.song = song;
	}

	public void onClick(View v) {
		 SBYCommon.ViewSongOnYoutube(song.videoId, v.getContext());
	}

}
