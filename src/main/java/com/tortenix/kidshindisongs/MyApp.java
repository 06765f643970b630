/*
 * Exposes the Application object statically and loads the shared fonts once at start-up.
 */
package com.tortenix.kidshindisongs;

import android.app.Application;
import android.content.Context;

public class MyApp extends Application {

    private static MyApp instance;

    public MyApp() {
        // Set in the constructor, so it is already valid when onCreate loads the fonts.
        instance = this;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FontHelper.initFonts();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
