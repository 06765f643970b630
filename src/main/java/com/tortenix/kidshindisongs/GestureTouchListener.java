/*
 * Hands each touch on the view to MainActivity's gestureDetector so swipes can be detected there,
 * and returns the detector's result.
 */
package com.tortenix.kidshindisongs;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
	
final MainActivity activity;

GestureTouchListener( final MainActivity activity ){
	this.activity = activity;
}

public boolean onTouch(View v, MotionEvent event) {
	return activity.gestureDetector.onTouchEvent(event);
}


}
