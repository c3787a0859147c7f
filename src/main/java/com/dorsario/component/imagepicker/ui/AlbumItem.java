/*
 * Renders one album row. It inflates the album layout and keeps its cover image, name, count and
 * indicator views, and bind copies an AlbumEntry into them. The count shown comes from getCount,
 * which leaves out any camera tile, and the indicator icon follows the album's checked flag.
 */
package com.dorsario.component.imagepicker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.strings.DrawableIds;
import app.strings.LayoutIds;
import app.resource.ResourceIds;
import app.strings.StringResourceIds;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.dorsario.component.imagepicker.model.AlbumEntry;

public class AlbumItem extends LinearLayout {
    private ImageView albumImage;
    private TextView countText;
    private ImageView indexIcon;
    private TextView nameText;

    public AlbumItem(Context context) {
        this(context, null);
    }

    public AlbumItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        // Attaches the inflated layout to this view, so the child lookups below find its views.
        LayoutInflater.from(context).inflate(LayoutIds.layout_album, this, true);
        albumImage = (ImageView) findViewById(ResourceIds.iv_album_la);
        indexIcon = (ImageView) findViewById(ResourceIds.iv_index_la);
        nameText = (TextView) findViewById(ResourceIds.tv_name_la);
        countText = (TextView) findViewById(ResourceIds.tv_count_la);
    }

    public void setIndexVisible(boolean visible) {
        if (visible) {
            indexIcon.setVisibility(VISIBLE);
        } else {
            indexIcon.setVisibility(GONE);
        }
    }

    public void bind(AlbumEntry entry) {
        this.setAlbumImage(entry.getRecent());
        this.setName(entry.getName());
        this.setCount(entry.getCount());
        this.setIndexVisible(entry.isChecked());
    }

    public void setAlbumImage(String path) {
        // Paths are local files, so the file scheme is prefixed; an album without a cover passes
        // an empty path. The placeholder drawable is shown until the load completes.
        DrawableTypeRequest<String> request = Glide.with(this.getContext()).load("file://" + path);
        request.placeholder(DrawableIds.album_item_placeholder);
        request.into(albumImage);
    }

    public void setCount(int count) {
        // The unit text is appended with no separator, so a count of 12 shows as 12 followed
        // directly by the unit string.
        this.countText.setText(count + this.getContext()
                .getString(StringResourceIds.photo_unit));
    }

    public void setName(CharSequence name) {
        this.nameText.setText(name);
    }
}
