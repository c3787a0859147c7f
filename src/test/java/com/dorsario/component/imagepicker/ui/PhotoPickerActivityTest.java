/*
 * Robolectric tests of PhotoPickerActivity against MediaProvider's fixed rows. openPicker
 * registers the provider under MediaStore's authority, launches the picker with "key_max" as the
 * selection limit and waits until the activity has loaded currentAlbum. Selection goes through the
 * activity's AlbumManager instance, and tapping the title bar's right item ends the screen. It
 * returns RESULT_OK with the picked ImageEntry list under "photos", or RESULT_CANCELED when
 * nothing is picked.
 */
package com.dorsario.component.imagepicker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.dorsario.component.imagepicker.model.ImageEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import imagepicker.album.AlbumManager;
import com.dorsario.lock.SignedIn;
import module.common.core.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoPickerActivityTest {

    /** The device's media store with three pictures in two folders. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection as its columns, so addRow throws unless
            // that projection has exactly five columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only image queries get rows; any other URI gets an empty cursor with the same
            // columns.
            if (uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                cursor.addRow(new Object[]{1, "Camera", "/sdcard/DCIM/Camera/a.jpg", 300L, 0});
                cursor.addRow(new Object[]{2, "Camera", "/sdcard/DCIM/Camera/b.jpg", 200L, 0});
                cursor.addRow(new Object[]{3, "Download", "/sdcard/Download/c.jpg", 100L, 0});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Type lookups and writes get null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private PhotoPickerActivity openPicker(int max) throws InterruptedException {
        // Registered before the activity is built, so the picker's queries reach this provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class).putExtra("key_max", max);
        PhotoPickerActivity activity = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        // Polls until currentAlbum is set; assertTrue fails the test if waitFor reports that it
        // never was.
        assertTrue(SignedIn.waitFor(() -> activity.currentAlbum != null));
        return activity;
    }

    @Test
    public void returnsThePhotosPickedFromTheMediaStore() throws Exception {
        PhotoPickerActivity activity = openPicker(9);
        List<ImageEntry> photos = activity.currentAlbum.getPhotos();
        // All three rows, from both folders, land in the opened album.
        assertEquals(3, photos.size());

        AlbumManager picker = AlbumManager.getInstance(activity);
        assertTrue(picker.selectImage(photos.get(0)));
        assertTrue(picker.selectImage(photos.get(2)));
        activity.findViewById(R.id.right_nav_bar_item).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<ImageEntry> result = (List<ImageEntry>) shadowOf(activity).getResultIntent().getSerializableExtra("photos");
        assertEquals(2, result.size());
        // The first and third photos were picked, and the first result is expected to be the first
        // photo picked.
        assertEquals(photos.get(0).getPath(), result.get(0).getPath());
    }

    @Test
    public void refusesMorePhotosThanTheMaximumAndCancelsWhenNoneArePicked() throws Exception {
        PhotoPickerActivity activity = openPicker(1);
        List<ImageEntry> photos = activity.currentAlbum.getPhotos();

        AlbumManager picker = AlbumManager.getInstance(activity);
        assertTrue(picker.selectImage(photos.get(0)));
        // With key_max 1, the second selection is refused and returns false.
        assertFalse(picker.selectImage(photos.get(1)));

        // Clears the list returned by getSelected in place, so the tap sees nothing picked.
        picker.getSelected().clear();
        activity.findViewById(R.id.right_nav_bar_item).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
