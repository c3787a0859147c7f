/*
 * Displays one month heading row in the adapter's list.
 */
package com.dorsario.component.calendar.monthView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorsario.component.R;

public class MonthTitleHolder extends RecyclerView.ViewHolder{

    TextView titleView;

    public MonthTitleHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.plan_time_txt_month);
    }

    /**
     * Calendar months are zero-based, so month + 1 is shown; year and month go into the
     * outer_title string resource as text.
     */
    public void bindTitle(YearMonth yearMonth) {
        String title = itemView.getContext().getString(R.string.outer_title, String.valueOf(yearMonth.year),String.valueOf(yearMonth.month+1));
        titleView.setText(title);
    }
}
