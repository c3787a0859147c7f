/*
 * Binds pending approval items into swipeable rows whose icon, text and tap target depend on the
 * item type. Type "2" rows open an attendance approval detail, and type "1" rows open a meeting
 * approval detail. Each row's holder records its position so the swipe remove button can delete
 * that item on the server. Once the request succeeds, the row is closed and dropped locally and a
 * toast is shown.
 */
package com.dorsario.lock.community.notice;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ui.toast.ToastUtil;

import com.dorsario.component.ptr.adapter.SwipeListAdapter;
import com.dorsario.lock.bean.Todo;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.attendance.fragment.approval.AttendanceApprovalDetailFragment;
import com.dorsario.lock.service.meeting.MeetingApprovalDetailsFragment;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.tjjrj.R;

import rx.Observable;

class TodoListAdapter extends SwipeListAdapter<Todo> {

    final TodoListFragment fragment;

    /**
     * The holder is stored as the row view's tag and also listens for remove-button clicks, so
     * bindView must keep mPosition current.
     */
    class TodoViewHolder implements View.OnClickListener {
        int mPosition;
        ImageView mIcon;
        TextView mTitle;
        TextView mName;
        TextView timeView;
        TextView contentView;
        Button removeButton;

        TodoViewHolder() {
        }

        /**
         * This runs after the delete request succeeds: it hides the progress, shows the success
         * toast, closes the open swipe row and then removes the item at the same position.
         */
        private void onDeleteSuccess(Object response) {
            TodoListAdapter.this.fragment.dismissProgress();
            ToastUtil.show(TodoListAdapter.this.fragment.getString(R.string.pair_record_hint_delete_success), TodoListAdapter.this.fragment.getContext());
            TodoListAdapter.this.closeItem(this.mPosition);
            TodoListAdapter.this.removeItem(this.mPosition);
        }

        @Override
        public void onClick(View v) {
            TodoListAdapter.this.fragment.showWaitingProgress();
            // The item to delete is looked up by the holder's stored position at click time, not
            // at bind time.
            Todo todo = TodoListAdapter.this.getItem(this.mPosition);
            Observable request = ApiClient.getInstance().getManageBillApi().deleteMessages(todo.getId());
            TodoListAdapter.this.fragment.sendRequest(request, response -> onDeleteSuccess(response));
        }
    }

    TodoListAdapter(TodoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View createView(int i, ViewGroup viewGroup) {
        TodoViewHolder viewHolder = new TodoViewHolder();
        View view = this.fragment.getLayoutInflater(null).inflate(R.layout.item_todo_list, viewGroup, false);
        viewHolder.mIcon = (ImageView) view.findViewById(R.id.announce_icon);
        viewHolder.mTitle = (TextView) view.findViewById(R.id.tv_title);
        viewHolder.timeView = (TextView) view.findViewById(R.id.message_time);
        viewHolder.mName = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.contentView = (TextView) view.findViewById(R.id.tv_content);
        viewHolder.removeButton = (Button) view.findViewById(R.id.btn_remove);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(int i, View view) {
        TodoViewHolder viewHolder = (TodoViewHolder) view.getTag();
        // This is refreshed on every bind, because a reused view carries a holder from an earlier
        // position.
        viewHolder.mPosition = i;
        Todo item = getItem(i);
        // Types other than "1" and "2" set no icon, title, content or row click listener, so such
        // a row keeps what the reused view showed before.
        if ("2".equals(item.getType())) {
            viewHolder.mIcon.setImageResource(R.drawable.ic_msg_check);
            viewHolder.mTitle.setText(fragment.getResources().getString(R.string.buka_audit));
            viewHolder.contentView.setText(fragment.getString(R.string.reason_buka) + ": " + item.getContent());

            view.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // The attendance detail gets the apply event id under "id" with the bottom buttons
                // flag set to true; the meeting detail below gets the same id under "meeting_id".
                bundle.putString("id", item.getApplyEventId());
                bundle.putBoolean("isShowBottomBtn", true);
                AttendanceApprovalDetailFragment.start(fragment.getContext(), bundle);
            });
        } else if ("1".equals(item.getType())) {
            viewHolder.mIcon.setImageResource(R.drawable.ic_msg_meeting);
            viewHolder.mTitle.setText(fragment.getResources().getString(R.string.meeting_audit));
            viewHolder.contentView.setText(fragment.getString(R.string.meeting_subject) + ": " + item.getContent());

            view.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("meeting_id", item.getApplyEventId());
                MeetingApprovalDetailsFragment.launch(fragment.getContext(), bundle);
            });
        }

        // The creation time becomes an int and is multiplied by the long 1000L, so the product is
        // computed in long rather than int.
        viewHolder.timeView.setText(TimeFormatUtils.formatDate(Integer.valueOf(item.getCreateTime()).intValue() * 1000L));
        viewHolder.mName.setText(fragment.getString(R.string.applicant) + ": " + item.getApplicantName());
        viewHolder.removeButton.setOnClickListener(viewHolder);
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe;
    }
}
