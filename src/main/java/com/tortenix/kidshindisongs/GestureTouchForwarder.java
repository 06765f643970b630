/*
 * Passes each touch on a view to MainActivity's shared gestureDetector and returns the detector's
 * result, so events it does not consume still reach the view's own handling.
 */
package com.tortenix.kidshindisongs;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchForwarder implements View.OnTouchListener {

	final MainActivity activity;

	
    GestureTouchForwarder( final MainActivity activity ){
	this.activity = activity;
   }

	/**
	 * Forward touch events to the gestureDetector.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return activity.gestureDetector.onTouchEvent(event);
	}

}
