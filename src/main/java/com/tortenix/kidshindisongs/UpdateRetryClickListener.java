/*
 * Calls startUpdate on the UpdateScreenActivity each time the view it is attached to is clicked.
 */
package com.tortenix.kidshindisongs;

import android.view.View;

class UpdateRetryClickListener implements View.OnClickListener {
	
final UpdateScreenActivity activity;

	UpdateRetryClickListener( final UpdateScreenActivity activity ){
		this.activity = activity;
	}


	public void onClick(View v) {
		activity.startUpdate();
	}

}
