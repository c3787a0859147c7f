/*
 * Groups image entries under an album name, optionally with a placeholder camera tile kept at
 * index 0 of imageList. getCount and getPhotos hide that tile, so callers see only real photos,
 * while the raw list keeps it for views that show the camera first. Sorting newest first also
 * picks the cover image that getRecent reports.
 */
package com.dorsario.component.imagepicker.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumEntry implements Serializable {
    public final ArrayList<ImageEntry> imageList = new ArrayList();
    public final String name;
    public ImageEntry coverImage;
    public boolean isChecked;
    private boolean mHasCamera;

    public AlbumEntry(String name) {
        this.name = name;
    }

    public void addCameraPhoto() {
        // Only the first call inserts, so the list never holds two camera tiles.
        if (!this.mHasCamera) {
            // empty placeholder entry for the camera tile
            this.imageList.add(0, new ImageEntry(""));
            this.mHasCamera = true;
        }
    }

    public void addPhoto(ImageEntry entry) {
        imageList.add(entry);
    }

    public int getCount() {
        if (this.mHasCamera) {
            // For example, five photos plus the camera tile give a size of 6 and a count of 5.
            return this.imageList.size() - 1;
        } else {
            return imageList.size();
        }
    }

    public String getName() {
        return name;
    }

    public List<ImageEntry> getPhotos() {
        if (mHasCamera) {
            // subList returns a view backed by imageList rather than a copy.
            return imageList.subList(1, imageList.size());
        } else {
            return imageList;
        }
    }

    public String getRecent() {
        return coverImage != null ? coverImage.getThumbnailPath() : "";
    }

    public boolean hasCameraEntry() {
        return mHasCamera;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void sortImagesByTimeDesc(){
        if(imageList.size() == 0) {
            return;
        }

        // The sort covers the whole list, including a camera tile if present, and coverImage
        // becomes the entry with the largest dateAdded.
        Collections.sort(imageList, new ImageDateComparator(this));
        coverImage = imageList.get(0);
    }
}
