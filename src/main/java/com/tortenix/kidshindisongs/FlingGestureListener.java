/*
 * Turns a quick, mostly horizontal swipe into a switch between MainActivity's song list and a
 * song's detail. The activity's masterShown flag picks which way to switch.
 */
package com.tortenix.kidshindisongs;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

	final MainActivity activity;

    FlingGestureListener( final MainActivity activity ){
	this.activity = activity;
   }


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		try {
			final int SWIPE_MIN_DISTANCE = 100;
			final int SWIPE_THRESHOLD_VELOCITY = 200;
			final int SWIPE_MAX_VERT_DIST = 50;
			boolean swipeflg = false;
			// Example: a start y of 400 and an end y of 430 give 30, within the 50 allowed. A
			// horizontal travel over 100 at a speed over 200 then counts as a swipe.
			float distvert = Math.abs(e1.getY() - e2.getY());

			// A fast, mostly horizontal swipe in either direction counts
			if (distvert <= SWIPE_MAX_VERT_DIST) {
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					swipeflg = true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					swipeflg = true;
				}

			}
			if (swipeflg) {
				if (activity.masterShown) {
					// The position counts from the top of the list, as getItemAtPosition reads it.
					int position = activity.songList.pointToPosition((int) e1.getX(), (int) e1.getY());

					activity.showSongDetail(position);
				} else {
					activity.showMasterList();
				}

			}
		} catch (Exception e) {
		}
		// Returning false leaves the fling unconsumed.
		return false;
	}
}
