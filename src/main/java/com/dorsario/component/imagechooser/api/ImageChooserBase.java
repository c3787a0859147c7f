package com.dorsario.component.imagechooser.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * What the image choosers share: the host (an activity or a fragment) that starts the picking
 * screens for a result under the chooser type, the folder where picked and taken images are
 * processed (set once for the app with setTempDirectory), and the crop mode.
 */
public abstract class ImageChooserBase {

    private static String sTempDirectory;

    protected final Activity activity;
    protected final Fragment fragment;
    /** The chooser type, also the request code of the screens it starts. */
    protected final int type;
    protected final boolean cropMode;
    protected String folderName;
    /** The output file of the current pick or photo. */
    protected String filePathOriginal;

    protected ImageChooserBase(Activity activity, int type, boolean cropMode) {
        this.activity = activity;
        this.fragment = null;
        this.type = type;
        this.cropMode = cropMode;
    }

    protected ImageChooserBase(Fragment fragment, int type, boolean cropMode) {
        this.activity = null;
        this.fragment = fragment;
        this.type = type;
        this.cropMode = cropMode;
    }

    /** The folder for processed images; must be set before choosing. */
    public static void setTempDirectory(String directory) {
        sTempDirectory = directory;
    }

    public static String getTempDirectory() {
        return sTempDirectory;
    }

    /** Takes the folder set with setTempDirectory; fails when none was set. */
    protected void checkDirectory() throws Exception {
        if (sTempDirectory == null || sTempDirectory.isEmpty()) {
            throw new Exception("no image folder set: call ImageChooserBase.setTempDirectory first");
        }
        folderName = FileUtils.ensureDirectory(sTempDirectory);
    }

    protected Activity getActivity() {
        return activity != null ? activity : fragment.getActivity();
    }

    protected Context getContext() {
        return getActivity();
    }

    /** Starts the screen for a result under the chooser type, from the fragment when there is one. */
    protected void startActivity(Intent intent) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, type);
        } else {
            activity.startActivityForResult(intent, type);
        }
    }

    /** The output file of a pick started by another chooser instance. */
    public void setImagePath(String path) {
        filePathOriginal = path;
    }

    public void setFilePath(String path) {
        setImagePath(path);
    }

    public void setTempPath(String path) {
        setImagePath(path);
    }

    public void setCameraPath(String path) {
        setImagePath(path);
    }

    public void reinitialize(String path) {
        setImagePath(path);
    }

    /** A path given as a file:// uri becomes a plain file path. */
    protected String resolvePath(String path) {
        if (path != null && path.startsWith("file://")) {
            return path.substring("file://".length());
        }
        return path;
    }
}
