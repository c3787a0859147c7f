/*
 * Describes one image by file path, numeric id and date, plus mutable selection, video and
 * thumbnail state. Instances come from a media-store cursor row, from a Uri, or straight from a
 * path, and the first two go through the nested Builder. Equality and hashing use only the path,
 * so two entries for the same file match in lists and sets whatever their ids.
 */
package com.dorsario.component.imagepicker.model;

import android.database.Cursor;
import android.net.Uri;

import java.io.Serializable;

public class ImageEntry implements Serializable {
    public final long dateAdded;
    public final int imageId;
    private final String path;
    private String thumbnailPath;
    public boolean isCheck = false;
    public boolean isVideo = false;

    public static class Builder {
        /**
         * Static, so it is shared by every Builder in the process; successive Uri-built entries
         * get -1, -2, -3 and so on.
         */
        static int count = -1;
        private long dateAdded;
        private int imageId;
        private final String mPath;

        public Builder(String path) {
            this.mPath = path;
        }

        public static Builder from(Cursor cursor) {
            int idIndex = cursor.getColumnIndex("_id");
            int dataIndex = cursor.getColumnIndex("_data");
            // The date is read from the date_modified column, so dateAdded holds the row's
            // modification time.
            int dateAdded = cursor.getColumnIndex("date_modified");
            int id = cursor.getInt(idIndex);
            String path = cursor.getString(dataIndex);
            long added = cursor.getLong(dateAdded);

            Builder builder = new Builder(path);
            builder.setImageId(id);
            builder.setDateAdded(added);

            return builder;
        }

        public static Builder from(Uri uri) {
            // No date is set, so dateAdded stays 0 and such entries sort last in a newest-first
            // order.
            Builder builder = new Builder(uri.getPath());
            // entries not taken from the media store get descending negative ids
            builder.setImageId(count--);

            return builder;
        }

        public Builder setDateAdded(long dateAdded) {
            this.dateAdded = dateAdded;
            return this;
        }

        public Builder setImageId(int imageId) {
            this.imageId = imageId;
            return this;
        }

        public ImageEntry build() {
            return new ImageEntry(this);
        }
    }

    public static ImageEntry from(Cursor cursor) {
        return Builder.from(cursor).build();
    }

    public static ImageEntry from(Uri uri) {
        return Builder.from(uri).build();
    }

    public ImageEntry(Builder builder) {
        this.path = builder.mPath;
        this.imageId = builder.imageId;
        this.dateAdded = builder.dateAdded;
    }

    public ImageEntry(String path) {
        this.path = path;
        this.imageId = -1;
        // Path-only entries, such as the camera tile, are stamped with the current time in
        // milliseconds.
        this.dateAdded = System.currentTimeMillis();
    }

    public boolean equals(Object o) {
        if (o instanceof ImageEntry) {
            ImageEntry other = (ImageEntry) o;
            return other.path.equals(path);
        }
        return false;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnailPath() {
        // Falls back to the full path until a thumbnail path has been set.
        return thumbnailPath == null ? path : thumbnailPath;
    }

    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    public boolean isChecked() {
        return isCheck;
    }

    public void setChecked(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String toString() {
        return "ImageEntry{path='" + this.path + '\'' + '}';
    }
}
