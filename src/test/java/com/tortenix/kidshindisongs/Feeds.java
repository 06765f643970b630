/*
 * JUnit rule around a temporary folder owned by one test. before creates the folder, and the test
 * writes feed files under root/<host>/appdata and starts a FeedHost on the folder. after closes
 * that host first and then deletes the folder. song builds one <song> element of the feed, and
 * idle drains the main looper so that posted callbacks and broadcasts run.
 */
package com.tortenix.kidshindisongs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import feedhost.FeedHost;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Test feeds: a folder of the test's own, served by the feed host until the test ends. */
final class Feeds extends ExternalResource {

    static final String PRIMARY = "www.songfeed.example";
    static final String MIRROR = "www.songfeed-mirror.example";

    private final TemporaryFolder folder = new TemporaryFolder();
    private FeedHost host;

    /**
     * F1 to F5 take id, title, an HTML description in CDATA, video id and thumbnail id. For
     * example, song("2", "Banana", "vb", "") gives the description <b>About</b> Banana and an
     * empty F5.
     */
    static String song(String id, String title, String videoId, String thumbId) {
        return "<song><F1>" + id + "</F1><F2>" + title + "</F2><F3><![CDATA[<b>About</b> " + title + "]]></F3><F4>"
                + videoId + "</F4><F5>" + thumbId + "</F5></song>\n";
    }

    @Override
    protected void before() throws IOException {
        folder.create();
    }

    @Override
    protected void after() {
        if (host != null) {
            host.close();
        }
        folder.delete();
    }

    File root() {
        return folder.getRoot();
    }

    /** Serves the folder as it is. */
    void serve() throws IOException {
        host = new FeedHost(root().toPath());
    }

    /** Writes the feed at host's feed path and serves the folder. */
    void serve(String feedHost, String... songs) throws IOException {
        Path feed = root().toPath().resolve(feedHost).resolve("appdata/kidshindisongs.xml");
        Files.createDirectories(feed.getParent());
        Files.write(feed, ("<songs>\n" + String.join("", songs) + "</songs>\n").getBytes(StandardCharsets.UTF_8));
        serve();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
