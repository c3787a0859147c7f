/*
 * Holds a file path and public and resumable flags; requests default to public, and UploadClient
 * sends isPublic as the public header.
 */
package com.selrovel.protocol.upload;

/**
 * A file to upload.
 */
public class UploadRequest {
    private String filePath;
    private boolean isPublic = true;
    private boolean resumable;

    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public boolean isPublic() { return isPublic; }
    public void setPublic(boolean isPublic) { this.isPublic = isPublic; }
    public boolean isResumable() { return resumable; }
    public void setResumable(boolean resumable) { this.resumable = resumable; }
}
