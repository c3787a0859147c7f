/*
 * Adapter for one grid page of Assembly entries, showing each entry's image, its name and a tips
 * marker whose selected state follows the entry's status. Images load through Glide, either from a
 * URL or from a bundled resource id, with one shared placeholder and error drawable.
 */
package com.dorsario.lock.community.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.community.bean.Assembly;
import com.dorsario.tjjrj.R;

import java.util.List;

public class ImageGridAdapter extends ListAdapter<Assembly> {

    private final Context mContext;
    private final LayoutInflater mInflater;

    public ImageGridAdapter(Context context, List<Assembly> data) {
        super(data);
        // Glide is given the application context, so its loads are tied to the application rather
        // than to a screen; the inflater still uses the passed context.
        mContext = context.getApplicationContext();
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Before the new list replaces the old one, each new item takes the imageId of the old item at
     * the same index.
     */
    @Override
    public void replaceData(List<Assembly> data) {
        if (mData != null && data != null) {
            copyImageIds(data);
        }
        super.replaceData(data);
    }

    /**
     * Copies only over the shorter length. With 3 old and 5 new items, new items 0 to 2 take the
     * old ids, and items 3 and 4 keep their own.
     */
    private void copyImageIds(List<Assembly> data) {
        int size = Math.min(data.size(), mData.size());
        for (int i = 0; i < size; i++) {
            data.get(i).imageId = mData.get(i).imageId;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Assembly item = getItem(position);
        View view = mInflater.inflate(R.layout.community_grid_item, parent, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_property_item);
        // remote images are loaded by URL, bundled ones by resource id
        if (item.image.startsWith("http")) {
            // Taken for any image starting with "http", which also matches https URLs. A null
            // image throws at the check above.
            DrawableRequestBuilder builder = Glide.with(mContext).load(item.image);
            builder.placeholder(R.drawable.service_placeholder_icon);
            builder.error(R.drawable.service_placeholder_icon);
            builder.into(imageView);
        } else {
            DrawableRequestBuilder builder = Glide.with(mContext).load(item.imageId);
            builder.placeholder(R.drawable.service_placeholder_icon);
            builder.error(R.drawable.service_placeholder_icon);
            builder.into(imageView);
        }

        TextView textView = (TextView) view.findViewById(R.id.tv_property_item);
        textView.setText(item.name);

        View tips = view.findViewById(R.id.iv_tips);
        // Selected when status is true; CardPagerAdapter.setStatusByKey changes this flag.
        tips.setSelected(item.status);

        return view;
    }
}
