/*
 * Downloads the song feed on a background thread and parses it straight into the store through
 * SongListHandler, trying the primary URL first and then the fallback. doInBackground runs
 * runUpdate, which sets checker.updated when either parse succeeds. onPostExecute, on the UI
 * thread, saves the update time on success and, in mode 1 only, calls the activity's
 * onUpdateFinished.
 */
package com.tortenix.kidshindisongs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class UpdateTask extends AsyncTask {

    private Activity activity;
    final UpdateChecker checker;
    // 1: update requested by the user, result goes back to the activity; 2: silent background update
    private int mode = 0;

    public UpdateTask(UpdateChecker checker, Activity activity, Context ctx, int mode) {
        super();
        this.checker = checker;
        this.activity = activity;
        this.mode = mode;
    }


    protected String runUpdate(Context... ctx) {
        // The modes differ only in the Activity passed to parseFeed; any other mode does nothing
        // and leaves checker.updated as it was.
        switch (mode) {
            case 1:
                if (parseFeed(checker.primaryUrl(), activity)) {
                    checker.updated = true;
                } else {
                    if (parseFeed(checker.fallbackUrl(), activity)) {
                        checker.updated = true;
                    }
                }
                break;
            case 2:
                if (parseFeed(checker.primaryUrl(), null)) {
                    checker.updated = true;
                } else {
                    if (parseFeed(checker.fallbackUrl(), null)) {
                        checker.updated = true;
                    }
                }
                break;
        }
        return null;
    }

    /**
     * Returns false on a bad URL, a parser setup failure, malformed XML or an I/O error, and
     * runUpdate then tries the fallback URL.
     */
    protected boolean parseFeed(String url, Activity activity) {
        try {
            URL feed = new URL(url);
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
                // parser does not offer these features; keep its defaults
            }
            // Each song is saved as soon as its F5 element closes, so songs parsed before a
            // failure stay in the store even when this returns false.
            SongListHandler listHandler = new SongListHandler(checker.store);
            xr.setContentHandler(listHandler);
            try (InputStream in = feed.openStream()) {
                xr.parse(new InputSource(in));
            }
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            return false;
        }
        return true;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runUpdate((Context[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Mode 2 never calls back, so the silent update from MainActivity gives no signal when it
        // ends.
        switch (mode) {
            case 1:
                if (checker.updated) {
                    this.checker.saveUpdateTime();
                }
                try {
                    // The cast throws if the activity does not implement UpdateCallback; the catch
                    // swallows that and any exception from the callback.
                    UpdateCallback uCb = (UpdateCallback) this.activity;
                    uCb.onUpdateFinished(checker.updated);
                } catch (Exception ex) {

                }
                break;
            case 2:
                if (checker.updated) {
                    this.checker.saveUpdateTime();
                }
                break;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
