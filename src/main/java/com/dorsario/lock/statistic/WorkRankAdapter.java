/*
 * Binds work-hard rank entries into single rows of the grid-style base layout. It reuses the
 * family rank row layout with the position number and avatar hidden, so only the name and value
 * show. OpenDoorDataAdapter builds it for the work panel with one column.
 */
package com.dorsario.lock.statistic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorsario.lock.statistic.bean.Panel;
import com.dorsario.lock.statistic.views.BaseGridLayout;
import com.dorsario.tjjrj.R;

class WorkRankAdapter extends BaseGridLayout<Panel.WorkhardRank> {
    final OpenDoorDataAdapter parentAdapter;

    WorkRankAdapter(OpenDoorDataAdapter parentAdapter, Context context) {
        super(context);
        this.parentAdapter = parentAdapter;
    }

    @Override
    public void setItemView(View root, Panel.WorkhardRank item, int position) {

        TextView leftView = (TextView) root.findViewById(R.id.position);
        // Both unused views are set to GONE on every bind, so they take no space in the row.
        leftView.setVisibility(View.GONE);
        TextView centerView = (TextView) root.findViewById(R.id.name);
        centerView.setText(item.name);
        TextView rightView = (TextView) root.findViewById(R.id.tag);
        rightView.setText(item.value);
        View userPicView = root.findViewById(R.id.userPic);
        userPicView.setVisibility(View.GONE);
    }

    @Override
    public void recycleItemView(View view) {

    }

    @Override
    public View getItemView() {
        // Inflated with a null parent, so this call applies no layout parameters from the row's
        // root element.
        return LayoutInflater.from(getContext()).inflate(R.layout.ll_show_open_data_family_item,null);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        super.onItemClick(itemView, position);
    }
}
