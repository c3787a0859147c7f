/*
 * A list adapter over people beans with check-box state: callers can check or uncheck every row or
 * one row, read back the checked beans, and ask whether all rows are checked. Each change is
 * written into the beans themselves and then the list is redrawn.
 */
package com.dorsario.lock.service.adapter;

import android.content.Context;

import com.dorsario.lock.service.been.PeopleBean;

import java.util.ArrayList;
import java.util.List;

public abstract class CheckablePeopleAdapter extends BaseListAdapter<PeopleBean> {
    public CheckablePeopleAdapter(Context context, List<PeopleBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    public void setAllChecked(boolean checked) {
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setCheck(checked);
        }
        notifyDataSetChanged();
    }

    /**
     * position indexes the backing data directly, so a position outside it throws before any
     * redraw.
     */
    public void setItemChecked(int position, boolean checked) {
        getData().get(position).setCheck(checked);
        notifyDataSetChanged();
    }

    public List<PeopleBean> getCheckedItems() {
        List<PeopleBean> result = new ArrayList<>();
        for (PeopleBean bean : getData()) {
            if (bean.isCheck()) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * Counts the checked beans again on each call, so with no rows (getCount zero) it reports
     * true.
     */
    public boolean isAllChecked() {
        return getCount() == getCheckedItems().size();
    }
}
