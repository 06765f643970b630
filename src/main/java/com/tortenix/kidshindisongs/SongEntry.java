/*
 * Collects one song's fields during parsing; each field starts empty so that text chunks can be
 * appended.
 */
package com.tortenix.kidshindisongs;

public class SongEntry {
    public String id, title, description, videoId, thumbId;
    final SongListHandler handler;

    public SongEntry(final SongListHandler handler) {
        this.handler = handler;
        id = "";
        title = "";
        description = "";
        videoId = "";
        thumbId = "";
    }

}
