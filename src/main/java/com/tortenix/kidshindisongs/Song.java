/*
 * Holds one stored song and builds its thumbnail URLs.
 */
package com.tortenix.kidshindisongs;

public class Song {
    public String id, title, description, videoId, thumbId;

    public String getMediumThumbnailUrl() {
        // A non-empty thumbId picks an mq-prefixed image on the feed server; otherwise the YouTube
        // medium default image for videoId is used. The large variant follows the same rule with
        // hq.
        if (thumbId != null && !thumbId.equalsIgnoreCase("")) {
            return "http://www.songfeed.example/appdata/kidshindisongs/mq" + thumbId;
        }
        return "http://i.ytimg.com/vi/" + videoId + "/mqdefault.jpg";
    }

    public String getLargeThumbnailUrl() {
        if (thumbId != null && !thumbId.equalsIgnoreCase("")) {
            return "http://www.songfeed.example/appdata/kidshindisongs/hq" + thumbId;
        }
        return "http://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg";
    }

}
