/*
 * Process-wide holder for album loading and image selection. loadAlbums queues an AlbumLoadTask
 * tagged with this manager, the task posts its result through the WeakHandler, and handleMessage
 * passes it to the weakly held listener. The selected list and max count are shared by every
 * caller of getInstance until release clears them and drops the instance, so the next getInstance
 * builds a fresh one.
 */
package imagepicker.album;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import app.strings.StringResourceIds;
import app.lib.core.handler.WeakHandler;
import com.selrovel.protocol.task.TaskExecutor;

import com.dorsario.component.imagepicker.model.AlbumEntry;
import com.dorsario.component.imagepicker.model.ImageEntry;
import com.dorsario.component.imagepicker.model.PickerOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AlbumManager implements WeakHandler.HandlerCallback {

    Context mContext;
    WeakHandler mHandler;
    private List<ImageEntry> images;
    private int maxCount;
    private WeakReference<OnAlbumsLoadedListener> mListener;
    private ArrayList<ImageEntry> mSelected;

    private static AlbumManager sInstance;

    public static AlbumManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AlbumManager(context);
        }
        return sInstance;
    }

    public static void release() {
        if (sInstance != null) {
            sInstance.cancel();
            sInstance.mContext = null;
            sInstance.mHandler = null;
            sInstance.mListener = null;
            sInstance.images = null;
            sInstance.mSelected = null;
            sInstance = null;
        }
    }

    private AlbumManager(Context context) {
        // The singleton keeps the application context so it does not hold on to the caller's
        // activity.
        mContext = context.getApplicationContext();
        mHandler = new WeakHandler(this);
        mSelected = new ArrayList<>();
    }

    public void setImages(List<ImageEntry> images) {
        this.images = images;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public List<ImageEntry> getImages() {
        return images;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public ArrayList<ImageEntry> getSelected() {
        return mSelected;
    }

    /**
     * Cancels tasks queued under this manager as their tag and removes pending handler messages,
     * so a late load result is not delivered.
     */
    public void cancel() {
        TaskExecutor.getInstance().cancel(this, true);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mListener != null) {
            OnAlbumsLoadedListener l = mListener.get();
            if (l != null) {
                // msg.obj is the ArrayList built by AlbumLoadTask; with no listener set, or one
                // already collected, the result is dropped.
                l.onAlbumsLoaded((List<AlbumEntry>) msg.obj);
            }
        }
    }

    public void setListener(OnAlbumsLoadedListener listener) {
        mListener = new WeakReference<>(listener);
    }

    /**
     * load albums asynchronously
     */
    public void loadAlbums(PickerOptions option) {
        TaskExecutor.getInstance().execute(new AlbumLoadTask(this, option), this);
    }

    /**
     * Returns false after release or once the limit is reached: with maxCount 9 and nine selected,
     * a toast shows and nothing is added. An image already selected is not added twice but still
     * returns true. Since maxCount starts at 0, every call fails until setMaxCount is called.
     */
    public boolean selectImage(ImageEntry image) {
        if (mSelected == null) {
            return false;
        }
        int size = mSelected.size();
        if (size >= maxCount) {
            Toast.makeText(mContext,
                    String.format(mContext.getString(StringResourceIds.max_img_limit_reached), maxCount),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!mSelected.contains(image)) {
            mSelected.add(image);
        }
        return true;
    }
}
