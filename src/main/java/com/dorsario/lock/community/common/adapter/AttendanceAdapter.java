/*
 * List adapter for CheckInBean records that shows each record's sign time and name in a row, with
 * a cached ViewHolder.
 */
package com.dorsario.lock.community.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.community.attcard.bean.CheckInBean;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class AttendanceAdapter extends ListAdapter<CheckInBean> {

    private LayoutInflater mInflater;

    public AttendanceAdapter(Context context) {
        // Starts with an empty list so the adapter can be queried before any data arrives.
        mData = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // With a null root, the inflater does not apply the item layout's root layout
            // parameters.
            convertView = mInflater.inflate(R.layout.item_attendance, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_record_time);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_record_address);
            // Cached in the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CheckInBean item = getItem(position);
        // signTime is shown as stored, without formatting, and the record's name goes into the
        // address field.
        holder.timeView.setText(item.signTime);
        holder.addressView.setText(item.name);

        return convertView;
    }

    class ViewHolder {
        TextView timeView;
        TextView addressView;
    }
}
