/*
 * Background job that loads every album matching the given picker options and posts the list to
 * the manager's handler, whose callback hands it to the listener.
 */
package imagepicker.album;

import android.os.Message;

import com.dorsario.component.imagepicker.model.AlbumEntry;
import com.dorsario.component.imagepicker.model.PickerOptions;

import java.util.ArrayList;

class AlbumLoadTask implements Runnable {

    final AlbumManager albumManager;
    final PickerOptions option;

    AlbumLoadTask(AlbumManager albumManager, PickerOptions option) {
        this.albumManager = albumManager;
        this.option = option;
    }

    @Override
    public void run() {
        ArrayList<AlbumEntry> albums = AlbumQuery.getAlbums(albumManager.mContext, option);
        // Only obj is set, and handleMessage reads nothing else from the message.
        Message msg = new Message();
        msg.obj = albums;
        albumManager.mHandler.sendMessage(msg);
    }
}
