/*
 * A list adapter over organisation beans with check-box state: callers can check or uncheck every
 * row or one row, read back the checked beans, and ask whether all rows are checked. Each change
 * is written into the beans themselves and then the list is redrawn.
 */
package com.dorsario.lock.service.adapter;

import android.content.Context;

import com.dorsario.lock.service.been.OrgBean;

import java.util.ArrayList;
import java.util.List;

public abstract class CheckableOrgAdapter extends BaseListAdapter<OrgBean> {
    public CheckableOrgAdapter(Context context, List<OrgBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    /**
     * Writes the flag into every bean, then triggers one redraw for the whole list.
     */
    public void setAllChecked(boolean checked) {
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setCheck(checked);
        }
        notifyDataSetChanged();
    }

    public void setItemChecked(int position, boolean checked) {
        getData().get(position).setCheck(checked);
        notifyDataSetChanged();
    }

    public List<OrgBean> getCheckedItems() {
        List<OrgBean> result = new ArrayList<>();
        for (OrgBean bean : getData()) {
            if (bean.isCheck()) {
                result.add(bean);
            }
        }
        return result;
    }

    public boolean isAllChecked() {
        // Rebuilds the checked list on each call and compares its size with getCount, so when
        // getCount is zero this returns true.
        return getCount() == getCheckedItems().size();
    }
}
