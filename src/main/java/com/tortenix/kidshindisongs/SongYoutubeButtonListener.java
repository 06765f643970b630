/*
 * Handles a click by passing the stored song's videoId and the clicked view's context to
 * SBYCommon.ViewSongOnYoutube.
 */
package com.tortenix.kidshindisongs;

import android.view.View;

import com.tortenix.strawberryutils.SBYCommon;

class SongYoutubeButtonListener implements View.OnClickListener {
	
final MainActivity activity;
final Song song;

SongYoutubeButtonListener( final MainActivity activity, final Song song ){
	this.activity = activity;
	this.song = song;
}
	
public void onClick(View v) {
	SBYCommon.ViewSongOnYoutube(song.videoId, v.getContext());

}


}
