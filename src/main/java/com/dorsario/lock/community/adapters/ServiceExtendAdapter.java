/*
 * List adapter showing Assembly entries in service_extend_item rows. It reuses recycled rows
 * through an AssemblyViewHolder kept in each row's tag.
 */
package com.dorsario.lock.community.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.community.bean.Assembly;
import com.dorsario.tjjrj.R;

import java.util.List;

public class ServiceExtendAdapter extends ListAdapter<Assembly> {

    private Context mContext;
    private LayoutInflater mInflater;

    public ServiceExtendAdapter(Context context) {
        this(context, null);
    }

    public ServiceExtendAdapter(Context context, List<Assembly> list) {
        super(list);
        mContext = context.getApplicationContext();
        // The inflater is built from the application context, so rows inflate with the
        // application's theme rather than the calling screen's.
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * New items inherit the imageId of the old item at the same index before the list is swapped.
     * The copy is skipped when either list is null.
     */
    @Override
    public void replaceData(List<Assembly> data) {
        if (mData != null && data != null) {
            copyImageIds(data);
        }
        super.replaceData(data);
    }

    /**
     * Copies over the shorter of the two lengths, so extra new items keep their own ids.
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

        AssemblyViewHolder holder;
        // A fresh row gets a new holder. A recycled row must already carry its holder as its tag,
        // since the holder is read back with getTag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.service_extend_item, parent, false);
            holder = new AssemblyViewHolder(convertView);
        } else {
            holder = (AssemblyViewHolder) convertView.getTag();
        }
        // bind runs on every call, so a recycled row always shows the current item.
        holder.bind(item);

        return convertView;
    }
}
