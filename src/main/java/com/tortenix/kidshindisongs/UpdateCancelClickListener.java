/*
 * A dialog button handler that cancels the dialog, which also dismisses it and fires any cancel
 * listener set on it.
 */
package com.tortenix.kidshindisongs;

import android.content.DialogInterface;

class UpdateCancelClickListener implements DialogInterface.OnClickListener {

	final UpdateScreenActivity activity;

	UpdateCancelClickListener( final UpdateScreenActivity activity){
		this.activity = activity;
	}

		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
	}
	
	
}
