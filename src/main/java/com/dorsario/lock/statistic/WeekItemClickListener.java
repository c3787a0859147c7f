/*
 * Handles a pick in the week popup. It closes the popup and, if the chosen entry's week title
 * differs from the current title text, swaps the pager's panels to that entry and shows its title.
 * Picking the entry already shown only closes the popup. The position indexes the bean's dataList
 * in the popup adapter's order.
 */
package com.dorsario.lock.statistic;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorsario.lock.statistic.bean.TotalDataBean;

class WeekItemClickListener implements AdapterView.OnItemClickListener{
    
    final PersonalStatisticFragment fragment;
    final TotalDataBean bean;
    
    WeekItemClickListener(PersonalStatisticFragment fragment, TotalDataBean bean) {
        this.fragment = fragment;
        this.bean = bean;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        fragment.weekPopup.dismiss();
        TextView textView = fragment.titleBar.getTitleView();
        String title = textView.getText().toString();
        String newTitle = bean.dataList.get(position).weekPanel.title;
        if (!TextUtils.equals(title, newTitle)) {
            fragment.pagerAdapter.updatePanels(bean.dataList.get(position));
            textView.setText(bean.dataList.get(position).weekPanel.title);
        }
    }
}
