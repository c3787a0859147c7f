/*
 * Shows past search strings in a grid for SearchRegionFragment, each item a white, full-width, 44
 * dp TextView. Tapping one puts its text in the fragment's search field with the cursor at the
 * end, then hides the history.
 */
package com.dorsario.lock.key;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

import com.dorsario.lock.statistic.views.BaseGridLayout;
import com.dorsario.tjjrj.R;

class SearchHistoryGrid extends BaseGridLayout<String> {
    /**
     * The owning search screen, whose searchEditText and setHistoryVisible the click handler uses.
     */
    final SearchRegionFragment fragment;
    SearchHistoryGrid(SearchRegionFragment fragment, Context paramContext) {
        super(paramContext);
        this.fragment = fragment;
    }

    @Override
    public void setItemView(View view, String item, int position) {
        ((TextView) view).setText(item);
    }

    @Override
    public void recycleItemView(View view) {

    }

    @Override
    public View getItemView() {
        TextView view = new TextView(getContext());
        view.setBackgroundColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        view.setTextColor(getResources().getColor(R.color.common_dark));
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(DensityUtil.dip2px(getContext(),15),0,
                DensityUtil.dip2px(getContext(),15),0);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(getContext(),44)));
        return view;
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        fragment.searchEditText.setText(((TextView)v).getText().toString());
        // Puts the cursor after the last character so typing continues from the chosen text.
        fragment.searchEditText.setSelection(((TextView)v).getText().toString().length());

        fragment.setHistoryVisible(false);

    }
}
