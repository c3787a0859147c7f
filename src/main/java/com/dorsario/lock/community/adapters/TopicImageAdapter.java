/*
 * RecyclerView adapter that shows TopicImage items through TopicImageViewHolder. It forwards row
 * clicks, with the parent RecyclerView and the position, to an ItemClickListener.
 */
package com.dorsario.lock.community.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.lock.community.bean.TopicImage;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class TopicImageAdapter extends RecyclerView.Adapter<TopicImageViewHolder> {

    /**
     * Null until setItems runs; getItemCount treats that as an empty list.
     */
    private List<TopicImage.ImageItem> items;
    private final LayoutInflater mInflater;
    private ItemClickListener mListener;

    public TopicImageAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(TopicImageViewHolder holder, int position) {
        holder.bind(items.get(position));
        // A new click listener is set on each bind and reports the position from bind time.
        // holder.getItemId is RecyclerView.NO_ID, because this adapter sets no stable ids. The
        // parent cast needs the row to sit directly in a RecyclerView.
        holder.itemView.setOnClickListener(
                view -> {
                    if (mListener != null)
                    mListener.onItemClick((RecyclerView) holder.itemView.getParent(), holder.itemView, position, holder.getItemId());
                }
        );
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public TopicImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicImageViewHolder(mInflater.inflate(R.layout.topic_images_item, parent, false));
    }

    /**
     * Copies items into the adapter's own list. A null argument throws on addAll.
     */
    public void setItems(List<TopicImage.ImageItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Throws when no items have been set or when the position is out of range.
     */
    public TopicImage.ImageItem getItem(int position) {
        return items.get(position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long itemId);
    }
}
