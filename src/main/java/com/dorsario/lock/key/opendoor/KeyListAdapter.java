/*
 * Backs a list of keys and shows each key's name with an icon chosen from its type code. setKeys
 * replaces the whole list and refreshes the view. getView reuses rows through a ViewHolder kept in
 * each row's tag.
 */
package com.dorsario.lock.key.opendoor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class KeyListAdapter extends ListAdapter<KeyBean> {


    private Context mContext;

    public KeyListAdapter(Context context) {
        // mData, inherited from ListAdapter, starts here as an empty list.
        mData = new ArrayList<>();
        this.mContext = context;
    }




    private class ViewHolder {

        public TextView nameText;
        public ImageView iconView;
        public View line;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is passed in. Otherwise its cached
        // child views come from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.effective_keys_items_layout, null);

            holder.nameText = (TextView) convertView.findViewById(R.id.tv_key_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_key_icon);
            holder.line = convertView.findViewById(R.id.line);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        KeyBean key = getItem(position);
        holder.nameText.setText(key.name);
        // Only the last row hides the divider; with three keys, only position 2 hides it. The else
        // branch must set it back to visible, because a recycled row may still carry GONE.
        if(position == getCount()-1){
            holder.line.setVisibility(View.GONE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }

        // Some codes share an icon (5 and 97, 9 and 95, 6 and 96). Any code not listed, such as 7,
        // gets the generic device icon.
        switch (key.type){
            case 0:
                holder.iconView.setImageResource(R.drawable.ic_key_cate_home);
                break;
            case 10:
                holder.iconView.setImageResource(R.drawable.ic_key_cate_garage);
                break;
            case 5:
            case 97:
                holder.iconView.setImageResource(R.drawable.ic_key_cate_building);
                break;
            case 9:
            case 95:
                holder.iconView.setImageResource(R.drawable.ic_key_cate_gate);
                break;
            case 6:
            case 96:
                holder.iconView.setImageResource(R.drawable.ic_key_cate_village);
                break;
            case 13:
                holder.iconView.setImageResource(R.drawable.ic_key_cate_hotel);
                break;
            case 11:
                holder.iconView.setImageResource(R.drawable.ic_key_cate_elevator);
                break;
            default:
                holder.iconView.setImageResource(R.drawable.ic_device_other);
                break;

        }


        return convertView;
    }

    /**
     * Replaces rather than appends, since the list is cleared first. A null argument makes addAll
     * throw.
     */
    public void setKeys(List<KeyBean> keys) {
        mData.clear();
        mData.addAll(keys);
        notifyDataSetChanged();
    }
}
