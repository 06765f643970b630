/*
 * Stand-in for the maker's helper library, which can't be had here: only the members that the app
 * calls. YouTube is reached through ACTION_VIEW intents, the YouTube app being the host; the ad
 * view shows no ad and push registration registers nothing.
 */
package com.tortenix.strawberryutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;

public class SBYCommon {

    static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    public static void ViewSongOnYoutube(String videoId, Context ctx) {
        view(ctx, "https://www.youtube.com/watch?v=" + Uri.encode(videoId));
    }

    public static void ViewSongListOnYoutube(List<String> videoIds, Context ctx) {
        view(ctx, "https://www.youtube.com/watch_videos?video_ids=" + Uri.encode(TextUtils.join(",", videoIds), ","));
    }

    private static void view(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static boolean isYouTubeApiServiceAvailable(Context ctx) {
        try {
            ctx.getPackageManager().getPackageInfo(YOUTUBE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isTablet(Context ctx) {
        int size = ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String Left(String s, int n) {
        return s.length() <= n ? s : s.substring(0, n);
    }

    public static void SetAdView(Activity activity, LinearLayout container, String adUnitId) {
    }

    public static void GCMCheckAndRegister(Activity activity) {
    }

    public static void processBundleExtras(Context ctx, Bundle extras) {
        String text = extras.getString("contenttext");
        if (text != null && text.length() > 0) {
            Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
        }
    }
}
