/*
 * Fills each cell of the statistics grid with a value and a name, reusing recycled cells through a
 * view holder stored in the cell's tag. A value without a colon has its last character drawn
 * smaller and in light grey; a value with a colon is shown as plain text.
 */
package com.dorsario.lock.statistic;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.statistic.bean.Panel;
import com.dorsario.tjjrj.R;

class StatisticPanelAdapter extends ListAdapter<Panel.StatisticPanel> {
    final OpenDoorDataAdapter parentAdapter;

    StatisticPanelAdapter(OpenDoorDataAdapter parentAdapter) {
        this.parentAdapter = parentAdapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only newly inflated cells get a holder. A recycled cell already carries one in its tag,
        // and the cast below relies on every cell having come from this branch.
        if(convertView == null){
            convertView = LayoutInflater.from(parentAdapter.mContext).inflate(R.layout.show_open_date_time_item,null);
            convertView.setTag(new StatisticPanelViewHolder(convertView));
        }
        StatisticPanelViewHolder holder = (StatisticPanelViewHolder) convertView.getTag();
        Panel.StatisticPanel panel = getItem(position);
        // The value must be non-null. Without a colon it must also have at least one character,
        // because both spans start at length - 1; for "12h" they cover only "h".
        if(panel.value.contains(":")){
            holder.valueView.setText(panel.value);
        }else {
            // The last character (the unit) is drawn smaller and in grey
            SpannableString spanString = new SpannableString(panel.value);
            spanString.setSpan(new AbsoluteSizeSpan(parentAdapter.mContext.getResources().getDimensionPixelSize(R.dimen.text_size_12)), panel.value.length()-1, panel.value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
            spanString.setSpan(new ForegroundColorSpan(parentAdapter.mContext.getResources().getColor(R.color.light_gray)), panel.value.length()-1, panel.value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
            holder.valueView.setText(spanString);

        }
        holder.nameView.setText(panel.name);
        return convertView;
    }

    /**
     * Caches the two text views so that findViewById runs once per inflated cell.
     */
    class StatisticPanelViewHolder{
        TextView valueView;
        TextView nameView;

        public StatisticPanelViewHolder(View view){
            valueView = (TextView) view.findViewById(R.id.value);
            nameView = (TextView) view.findViewById(R.id.name);
        }
    }

}
