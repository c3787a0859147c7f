package com.dorsario.lock.service.holder;

import android.os.Bundle;
import android.view.View;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.attendance.fragment.approval.AttendanceApprovalDetailFragment;
import com.dorsario.lock.service.been.ServiceBean;
import com.dorsario.lock.service.meeting.MeetingApprovalDetailsFragment;

import rx.Observable;

class TodoItemClickListener implements View.OnClickListener{
    final TodoListHolder.TodoItemHolder holder;
    final ServiceBean.InnerItem data;
    final BaseFragment fragment;

    TodoItemClickListener(TodoListHolder.TodoItemHolder todoItemHolder, ServiceBean.InnerItem data, BaseFragment fragment) {
        this.holder = todoItemHolder;
        this.data = data;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if("1".equals(data.type)){
            Bundle params = new Bundle();
            params.putString("meeting_id", data.applyEventId );
            MeetingApprovalDetailsFragment.launch(holder.getContext(), params);
            Observable subscription = ApiClient.getInstance().getManageBillApi()
                    .setMessageStatus(data.id);
            fragment.sendRequest(subscription, new MeetingReadCallback(this), new MeetingErrorCallback(this));
        }else if("2".equals(data.type)){
            Bundle args = new Bundle();
            args.putString("id", data.applyEventId);
            args.putBoolean("isShowBottomBtn", true);
            AttendanceApprovalDetailFragment.start(holder.getContext(), args);
            Observable subscription = ApiClient.getInstance().getManageBillApi()
                    .setMessageStatus(data.id);
            fragment.sendRequest(subscription, new AttendanceReadCallback(this), new AttendanceErrorCallback(this));
        }
    }
}
