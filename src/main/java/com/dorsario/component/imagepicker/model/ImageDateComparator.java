/*
 * Orders image entries newest first by comparing dateAdded in reverse, so 200 sorts before 100.
 */
package com.dorsario.component.imagepicker.model;

import java.util.Comparator;

class ImageDateComparator implements Comparator<ImageEntry> {
    final AlbumEntry owner;

    ImageDateComparator(AlbumEntry owner) {
        this.owner = owner;
    }

    public int compare(ImageEntry lhs, ImageEntry rhs) {
        return Long.compare(rhs.dateAdded, lhs.dateAdded);
    }
}
