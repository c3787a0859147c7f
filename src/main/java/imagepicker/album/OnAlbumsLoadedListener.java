/*
 * Receives the album list once a background album load has been delivered.
 */
package imagepicker.album;

import com.dorsario.component.imagepicker.model.AlbumEntry;

import java.util.List;

public interface OnAlbumsLoadedListener {

    void onAlbumsLoaded(List<AlbumEntry> list);
}
