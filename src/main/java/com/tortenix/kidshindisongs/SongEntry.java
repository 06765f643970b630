package com.tortenix.kidshindisongs;

public class SongEntry {
    public String title, name, description, videoId, thumbId;
    final SongListHandler handler;

    public SongEntry(final SongListHandler handler) {
        this.handler = handler;
        title = "";
        name = "";
        description = "";
        videoId = "";
        thumbId = "";
    }

}
