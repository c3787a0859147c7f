/*
 * Carries a processed image's three file paths and its pixel size between components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the five fields in the same order,
 * strings first and then ints, and the two must stay matched or the fields shift. CREATOR rebuilds
 * instances from a parcel. The getters and setters are plain field access.
 */
package com.dorsario.component.imagechooser.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked or taken image after processing: the original file, its thumbnails and its size in
 * pixels.
 */
public class ChosenImage implements Parcelable {

    /**
     * Android looks up this field to rebuild the object from a parcel.
     */
    public static final Parcelable.Creator<ChosenImage> CREATOR = new ChosenImageCreator();

    private String filePathOriginal;
    private String fileThumbnail;
    private String fileThumbnailSmall;
    private int mediaWidth;
    private int mediaHeight;

    /**
     * The paths start null and the sizes 0 until the setters fill them.
     */
    public ChosenImage() {
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    ChosenImage(Parcel in) {
        filePathOriginal = in.readString();
        fileThumbnail = in.readString();
        fileThumbnailSmall = in.readString();
        mediaWidth = in.readInt();
        mediaHeight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePathOriginal);
        dest.writeString(fileThumbnail);
        dest.writeString(fileThumbnailSmall);
        dest.writeInt(mediaWidth);
        dest.writeInt(mediaHeight);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    public String getFilePathOriginal() {
        return filePathOriginal;
    }

    public void setFilePathOriginal(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    public String getFileThumbnail() {
        return fileThumbnail;
    }

    public void setFileThumbnail(String fileThumbnail) {
        this.fileThumbnail = fileThumbnail;
    }

    public String getFileThumbnailSmall() {
        return fileThumbnailSmall;
    }

    public void setFileThumbnailSmall(String fileThumbnailSmall) {
        this.fileThumbnailSmall = fileThumbnailSmall;
    }

    public int getMediaWidth() {
        return mediaWidth;
    }

    public void setMediaWidth(int mediaWidth) {
        this.mediaWidth = mediaWidth;
    }

    public int getMediaHeight() {
        return mediaHeight;
    }

    public void setMediaHeight(int mediaHeight) {
        this.mediaHeight = mediaHeight;
    }
}
