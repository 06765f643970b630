/*
 * Handles the exit dialog's button by finishing MainActivity and then ending the whole process
 * with status 0.
 */
package com.tortenix.kidshindisongs;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
	
final MainActivity activity;

ExitDialogClickListener( final MainActivity activity ){
	this.activity = activity;
}

public  void onClick(DialogInterface dialog, int which) {

			try {
				activity.finish();
				System.exit(0);
			}
			catch (Exception ex) {
			}
	
	}


}
