/*
 * Lets UpdateTask tell its activity that a user-requested update has ended.
 */
package com.tortenix.kidshindisongs;

public interface UpdateCallback {
    public void onUpdateFinished(boolean updated);
}
