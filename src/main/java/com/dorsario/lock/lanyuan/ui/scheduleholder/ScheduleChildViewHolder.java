/*
 * Binds one booking entry under a group header, showing company, user name and phone, with a swipe
 * delete button. Pressing delete sends a deleteBooker request for the item's mId through the
 * fragment. On success the shared ScheduleDeleteHelper removes the row at the position captured
 * when the holder was bound.
 */
package com.dorsario.lock.lanyuan.ui.scheduleholder;

import rx.Observable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.lanyuan.helper.ScheduleDeleteHelper;
import com.dorsario.lock.lanyuan.station.been.ScheduledPartyBean;
import com.dorsario.lock.lanyuan.views.SwipeLayout;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

/**
 * 匹配到ScheduleGroupViewHolder 后面的所有条目
 */
public class ScheduleChildViewHolder extends ScheduleViewHolder {
    private SwipeLayout swipeLayout;
    private View deleteButton;
    private CheckBox checkBox;
    private TextView mTvCompanyName;
    private TextView userNameView;
    private TextView phoneView;

    private ScheduleDeleteHelper deleteHelper;

    public ScheduleChildViewHolder(View itemView, ScheduleDeleteHelper deleteHelper) {
        super(itemView);
        this.deleteHelper = deleteHelper;
        // The root item view must itself be a SwipeLayout, or this cast throws.
        swipeLayout = (SwipeLayout) itemView;
        deleteButton = findViewById(R.id.tv_delete);
        checkBox = (CheckBox) findViewById(R.id.check_box);
        mTvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        userNameView = (TextView) findViewById(R.id.tv_order_name);
        phoneView = (TextView) findViewById(R.id.tv_user_phone);
    }

    @Override
    public void bindFragment(BaseFragment fragment, ScheduledPartyBean item, int position) {
        // Runs the base item bind, which is empty in ScheduleViewHolder.
        super.bind(item);
        // Each bind installs a new listener capturing this item and position, replacing the one
        // from any earlier bind.
        deleteButton.setOnClickListener((v) -> {
            Observable request = ApiClient.getInstance().getVisitorApi().deleteBooker(item.mId);
            fragment.sendRequest(request, (result) -> {
                // Rows are removed locally only after the server call succeeds; on failure the row
                // stays and the default error handler runs.
                deleteHelper.delete(position);
            }, fragment::defaultRetrofitErrorHandle);
        });

        // A null or empty company name hides the line so no blank row shows.
        if (TextUtils.isEmpty(item.mCompanyName)) {
            mTvCompanyName.setVisibility(View.GONE);
        } else {
            mTvCompanyName.setVisibility(View.VISIBLE);
        }
        mTvCompanyName.setText(item.mCompanyName);
        userNameView.setText(item.mUserName);
        phoneView.setText(item.mPhone);
    }
}
