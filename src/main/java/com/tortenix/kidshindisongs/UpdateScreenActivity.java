/*
 * Runs the download screen shown on first start and from the update menu, and reports to
 * MainActivity: RESULT_OK once the store holds songs, RESULT_CANCELED otherwise. startUpdate
 * checks the network, starts a non-silent UpdateTask and shows a progress dialog. The task then
 * calls onUpdateFinished, which retries while the store is still empty.
 */
package com.tortenix.kidshindisongs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenix.strawberryutils.SBYCommon;

public class UpdateScreenActivity extends Activity implements UpdateCallback {

    UpdateChecker checker;
    DatabaseHelper store;
    ProgressDialog progressDialog;
    int retryCount = 0;
    /**
     * While true, it stops startUpdate from starting a second task.
     */
    boolean downloading = false;
    int lastResult = 0;

    /**
     * With no network, a dialog is shown and no task starts; its OK button gets
     * UpdateCancelClickListener.
     */
    final void startUpdate() {
        if (SBYCommon.isNetworkAvailable(this)) {
            if (!downloading) {
                checker.startUpdate(false);
                downloading = true;
                progressDialog = ProgressDialog.show(this, this.getString(R.string.progress_title), this.getString(R.string.progress_content));
            }
        } else {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(R.string.msg_no_net_title);
            adb.setMessage(R.string.msg_no_net_content);
            adb.setPositiveButton(R.string.btn_ok, new UpdateCancelClickListener(this));
            adb.show();
        }
    }

    public void finishUpdate() {
        // Cancelling reports success whenever the store already holds songs, even if no download
        // ran.
        if (checker.isFirstRun()) {
            this.setResult(RESULT_CANCELED);
            finish();
        } else {
            this.setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onUpdateFinished(boolean success) {
        downloading = false;
        progressDialog.dismiss();
        retryCount++;
        // Success is judged by whether the store now holds songs, not by the success argument.
        if (!checker.isFirstRun()) {
            this.setResult(RESULT_OK);
            finish();
            return;
        }
        // retryCount is raised before this test, so the first attempt plus three retries makes
        // four; after the fourth ends with an empty store, the result is RESULT_CANCELED.
        if (retryCount <= 3) {
            checker.startUpdate(false);
        } else {
            this.setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatelayout);
        store = new DatabaseHelper(this);
        checker = new UpdateChecker(this, store);

        boolean firstRun = checker.isFirstRun();
        TextView txtMsg = (TextView) findViewById(R.id.txtUpdateMsg);
        Button btnUpdate = (Button) findViewById(R.id.btnUpdate);
        // A first run changes both the message and the button text.
        if (firstRun) {
            txtMsg.setText(R.string.str_firstupdate);
            btnUpdate.setText(R.string.btnupdateaccepttext);
        } else {
            txtMsg.setText(R.string.str_pendingupdate);
        }
        btnUpdate.setOnClickListener(new UpdateRetryClickListener(this));

        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new UpdateFinishClickListener(this));

        SBYCommon.SetAdView(this, (LinearLayout) findViewById(R.id.ads01), "ca-app-pub-0000000000000000/0000000000");
    }

    @Override
    protected void onDestroy() {
        store.closeDatabase();
        super.onDestroy();
    }

}
