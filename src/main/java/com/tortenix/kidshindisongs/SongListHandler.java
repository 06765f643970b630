/*
 * SAX handler that turns the feed into song rows. startElement picks which field incoming text
 * belongs to, characters appends the text to the current SongEntry, and endElement commits the
 * entry when an F5 element closes. section is the state these callbacks share; 0 means text is
 * ignored.
 */
package com.tortenix.kidshindisongs;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SongListHandler extends DefaultHandler {

    private DatabaseHelper store;
    private int section = 0;
    private SongEntry entry = new SongEntry(this);

    /**
     * Saves the entry once and then nulls it, so a second F5 end without a new F1 saves nothing.
     */
    protected void commitEntry() {
        if (entry != null) {
            store.saveItem(entry.id, entry.title, entry.description, entry.videoId, entry.thumbId);
            entry = null;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        try {
            // One element's text can arrive in several chunks, hence the appending; text arriving
            // while entry is null is dropped by the catch.
            switch (section) {
                case 1:
                    entry.id += new String(ch, start, length);
                    break;
                case 2:
                    entry.title += new String(ch, start, length);
                    break;
                case 3:
                    entry.description += new String(ch, start, length);
                    break;
                case 4:
                    entry.videoId += new String(ch, start, length);
                    break;
                case 5:
                    entry.thumbId += new String(ch, start, length);
                    break;
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void endDocument() {

    }

    @Override
    public void endElement(String ns, String localName, String qName) {
        // Resetting section on every end tag keeps the whitespace between elements out of the
        // fields.
        section = 0;
        if (localName.equals("F5")) {
            commitEntry();
        }
    }

    @Override
    public void startDocument() {

    }

    @Override
    public void startElement(String ns, String localName, String qName, Attributes attributes) {
        // Matching on localName relies on UpdateTask making the parser namespace-aware. Only F1
        // starts a new entry, so F1 must come first in each song.
        if (localName.equals("F1")) {
            entry = new SongEntry(this);
            section = 1;
        } else if (localName.equals("F2")) {
            section = 2;
        } else if (localName.equals("F3")) {
            section = 3;
        } else if (localName.equals("F4")) {
            section = 4;
        } else if (localName.equals("F5")) {
            section = 5;
        }
    }


    public SongListHandler(DatabaseHelper store) {
        this.store = store;
    }
}
