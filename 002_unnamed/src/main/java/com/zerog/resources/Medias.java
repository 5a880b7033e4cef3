package com.zerog.resources;

import java.util.Vector;

/**
 * The media a CD-ROM build is to be spread over, in order; past the last one the last kind is
 * used again.
 */
public class Medias {

    private final Vector medias = new Vector();

    public void add(Media media) {
        medias.addElement(media);
    }

    /** The media for disk number disk (1-based). */
    public Media getMedia(long disk) {
        if (medias.isEmpty()) {
            return null;
        }
        int index = (int) Math.min(disk, medias.size()) - 1;
        return (Media) medias.elementAt(Math.max(index, 0));
    }
}
