package com.tortenix.kidshindisongs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import feedhost.FeedHost;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Test feeds: the feed host serving a folder of the test's own, and the songs written into it. */
final class Feeds {

    static final String PRIMARY = "www.songfeed.example";
    static final String MIRROR = "www.songfeed-mirror.example";

    static String song(String id, String title, String videoId, String thumbId) {
        return "<song><F1>" + id + "</F1><F2>" + title + "</F2><F3><![CDATA[<b>About</b> " + title + "]]></F3><F4>"
                + videoId + "</F4><F5>" + thumbId + "</F5></song>\n";
    }

    /** Writes the feed at host's feed path under root and serves root. */
    static FeedHost serve(File root, String host, String... songs) throws IOException {
        write(root, host, songs);
        return new FeedHost(root.toPath());
    }

    static void write(File root, String host, String... songs) throws IOException {
        Path feed = root.toPath().resolve(host).resolve("appdata/kidshindisongs.xml");
        Files.createDirectories(feed.getParent());
        Files.write(feed, ("<songs>\n" + String.join("", songs) + "</songs>\n").getBytes(StandardCharsets.UTF_8));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
