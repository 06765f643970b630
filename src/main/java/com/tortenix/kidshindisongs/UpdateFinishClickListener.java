/*
 * Click listener bound to one UpdateScreenActivity. It never looks at the clicked view, so any
 * button can use it.
 */
package com.tortenix.kidshindisongs;

import android.view.View;

/**
 * A click completes the update screen through finishUpdate.
 */
class UpdateFinishClickListener implements View.OnClickListener {
	final UpdateScreenActivity activity;

	UpdateFinishClickListener( final UpdateScreenActivity activity ){
		this.activity = activity;
	}


	public void onClick(View v) {
		activity.finishUpdate();
	}

}
