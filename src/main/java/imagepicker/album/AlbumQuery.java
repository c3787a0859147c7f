/*
 * Builds the picker's album list from the media store. It reads a map of image id to
 * micro-thumbnail path, then all images newest first, and videos too when multi-select is on. Each
 * usable row goes into an "all" album kept at index 0 and into an album per bucket name, and a new
 * album whose first row lies under the Camera folder is inserted at index 1. Cursors are closed
 * whatever happens, and each album is sorted by time before the list is returned.
 */
package imagepicker.album;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import app.strings.StringResourceIds;

import com.dorsario.component.imagepicker.model.AlbumEntry;
import com.dorsario.component.imagepicker.model.ImageEntry;
import com.dorsario.component.imagepicker.model.PickerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AlbumQuery {

    // 获取Camera目录地址
    public static final String cameraPath = Environment.getExternalStoragePublicDirectory
            (Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";


    /**
     * 获取手机图片文件的缩略图路径,返回Map<图片id,缩略图路径>
     */
    private static Map<Integer, String> queryThumbnails(Context context) {

        // Stays null when the query gives no cursor; buildAlbums then leaves every thumbnail path
        // unset.
        Map<Integer, String> thumbPathMap = null;
        String[] projection = new String[]{"_data", "image_id"};
        Cursor cursor = MediaStore.Images.Thumbnails.queryMiniThumbnails(context
                        .getContentResolver(),
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Thumbnails.MICRO_KIND, projection);
        if (cursor != null) {
            thumbPathMap = new HashMap<>(cursor.getCount());
            int image_idIndex = cursor
                    .getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataIndex = cursor
                    .getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            if (cursor.moveToFirst()) {
                do {
                    int image_id = cursor.getInt(image_idIndex);
                    String data = cursor.getString(dataIndex);
                    // If an image id appears in two rows, the later row's path wins.
                    thumbPathMap.put(image_id, data);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return thumbPathMap;
    }

    /**
     * Query images in the external storage.
     */
    private static Cursor queryImages(Context context) {

        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.ORIENTATION
        };
        // Rows come newest-modified first.
        return MediaStore.Images.Media.query(context.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, "", null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
    }

    private static Cursor queryVideos(Context context) {
        String[] projection = new String[]{
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.DATE_MODIFIED
        };
        // No sort order is requested here; getAlbums sorts every album afterwards.
        return MediaStore.Video.query(context.getContentResolver(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection);
    }


    /**
     * get albums in async-task
     */
    public static ArrayList<AlbumEntry> getAlbums(Context context, PickerOptions option) {
        ArrayList<AlbumEntry> albums = new ArrayList<>();
        HashMap<String, AlbumEntry> albumsMap = new HashMap<>();
        Cursor imageCursor = null;
        Cursor videoCursor = null;
        try {
            Map<Integer, String> thumbnails = queryThumbnails(context);
            imageCursor = queryImages(context);
            // 将所有的照片文件组成一个AlbumEntry
            AlbumEntry primal = buildAlbums(context, imageCursor, null, albums, albumsMap,
                    thumbnails, false);
            if (option.multiSelect) {
                videoCursor = queryVideos(context);
                // Passing the image pass's "all" album lets videos join it, and the shared map
                // puts videos into same-named image buckets; videos get no thumbnail map.
                buildAlbums(context, videoCursor, primal, albums, albumsMap, null, true);
            }
        } catch (Exception e) {
            Log.e("GetAlbums", String.valueOf(e.getMessage()), e);
        } finally {
            closeCursors(imageCursor, videoCursor);
        }
        // Sorting is needed because videos are appended after all images and their query is
        // unsorted.
        for (AlbumEntry album : albums) {
            album.sortImagesByTimeDesc();
        }
        return albums;
    }

    /**
     * 判断是否是相机拍摄照片文件夹
     */
    private static boolean isCameraPhoto(ImageEntry image) {
        // cameraPath ends with a slash, so only files inside the Camera folder match, not a
        // sibling folder whose name merely starts with Camera.
        return image.getPath().startsWith(cameraPath);
    }

    private static AlbumEntry createAlbum(Map<String, AlbumEntry> albumsMap, String albumName) {
        AlbumEntry album = new AlbumEntry(albumName);
        albumsMap.put(albumName, album);
        return album;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Activity activity) {
        // Not used in album building; reads the default display's width in pixels for the given
        // activity.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    private static void closeCursors(Cursor imageCursor, Cursor videoCursor) {
        if (imageCursor != null) {
            imageCursor.close();
        }
        if (videoCursor != null) {
            videoCursor.close();
        }
    }


    /**
     * Helper method to create albums and fill photos into it.
     */
    private static AlbumEntry buildAlbums(Context context, Cursor cursor, AlbumEntry primal,
                                          ArrayList<AlbumEntry> albums, HashMap<String,
            AlbumEntry> albumsMap, Map<Integer, String> thumbnails, boolean isVideo) {

        // With a null cursor nothing is added and null is returned; if this was the image pass,
        // the video pass then creates the "all" album itself.
        if (cursor == null) {
            return null;
        }
        // The image column constant is used for videos too; the media store names the bucket
        // column the same for both.
        int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        if (cursor.getCount() > 0) {
            // Traversal all files and category them into certain albums.
            while (cursor.moveToNext()) {
                ImageEntry img = readImage(cursor, isVideo);
                // Rows without a file path are skipped, so they reach no album.
                if (TextUtils.isEmpty(img.getPath())) {
                    continue;
                }
                if (thumbnails != null) {
                    // Images with no thumbnail entry get a null thumbnail path.
                    img.setThumbnailPath(thumbnails.get(img.imageId));
                }
                // Create the "ALL" album.
                primal = getOrCreateAllAlbum(context, primal, albums);
                primal.addPhoto(img);
                // Classify album by name, and create new album.
                String bucketName = cursor.getString(bucketNameIndex);
                // Albums are keyed by display name only, so two folders with the same name share
                // one album.
                AlbumEntry album = albumsMap.get(bucketName);
                if (album == null) {
                    album = createAlbum(albumsMap, bucketName);
                    // 相机照片目录放在第二个位置
                    if (isCameraPhoto(img)) {
                        // The "all" album already sits at index 0 here, so [All, A, B] becomes
                        // [All, Camera, A, B]; a later album whose first row is a camera photo
                        // would push this one to index 2.
                        insertAlbum(albums, album, 1);
                    } else {
                        albums.add(album);
                    }
                }
                album.addPhoto(img);
            }
        } else {
            // An empty cursor still yields the "all" album, so the list then holds just that empty
            // album.
            primal = getOrCreateAllAlbum(context, primal, albums);
        }
        return primal;
    }

    private static void insertAlbum(List<AlbumEntry> albums, AlbumEntry albumEntry, int index) {
        albums.add(index, albumEntry);
    }

    private static ImageEntry readImage(Cursor cursor, boolean isVideo) {
        ImageEntry img = ImageEntry.from(cursor);
        img.isVideo = isVideo;
        return img;
    }

    private static AlbumEntry getOrCreateAllAlbum(Context context, AlbumEntry primal, ArrayList<AlbumEntry> albums) {
        if (primal == null) {
            primal = new AlbumEntry(context.getResources().getString(StringResourceIds.all_photos));
            // Index 0 keeps this album ahead of every bucket album.
            insertAlbum(albums, primal, 0);
        }
        return primal;
    }
}
