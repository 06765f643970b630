package com.tortenix.kidshindisongs;

import android.view.View;

/**
 * A click completes the update screen through finishUpdate.
 */
class UpdateCheckClickListener implements android.view.View.OnClickListener {
	final UpdateScreenActivity activity;

	UpdateCheckClickListener( final UpdateScreenActivity activity ){
		this.activity = activity;
	}


	public void onClick(View v) {
		activity.finishUpdate();
	}

}
