/*
 * Swipe-list adapter for system notices: each row shows a relative time, the text, connector lines
 * above and below, and a remove button behind the swipe. Pressing remove shows a progress
 * indicator and sends a delete request for that notice's id through the fragment; on success it
 * dismisses the progress, shows a toast, closes the swiped row and removes the item.
 */
package com.dorsario.lock.message.chatitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.ptr.adapter.SwipeListAdapter;
import com.dorsario.lock.message.bean.NoticeBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.tjjrj.R;
import app.common.ui.toast.ToastUtil;

public class NoticeAdapter extends SwipeListAdapter<NoticeBean> {

	private LayoutInflater mInflater;
	private final BaseFragment fragment;

	public NoticeAdapter(BaseFragment fragment, Context context) {
		this.fragment = fragment;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View createView(int position, ViewGroup parent) {
		final NoticeViewHolder viewHolder = new NoticeViewHolder();
		View view = mInflater.inflate(R.layout.item_system_message, null);
		viewHolder.timeView = (TextView) view.findViewById(R.id.message_time);
		viewHolder.contentView = (TextView) view
				.findViewById(R.id.message_content);
		viewHolder.removeButton = (Button) view.findViewById(R.id.btn_remove);
		viewHolder.line1View = view.findViewById(android.support.compat.R.id.line1);
		viewHolder.line2View = view.findViewById(R.id.line2);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void bindView(int position, View view) {
		final NoticeViewHolder viewHolder = (NoticeViewHolder) view.getTag();
		viewHolder.mPosition = position;
		NoticeBean noticeBean = getItem(position);

		// createDateTime is in seconds and is turned into milliseconds for formatting.
		String time = TimeFormatUtils.formatRelativeTime(view.getContext(), noticeBean.createDateTime * 1000L, true);
		viewHolder.timeView.setText(time);
		viewHolder.contentView.setText(noticeBean.content);
		// With 3 rows, row 0 hides its upper line and row 2 its lower line, so the connector stops
		// at both ends.
		viewHolder.line1View.setVisibility(position == 0 ? View.INVISIBLE
				: View.VISIBLE);
		viewHolder.line2View.setVisibility(position == getCount() - 1 ? View.INVISIBLE
				: View.VISIBLE);
		// The holder itself is the listener and reads mPosition, which is updated on every bind,
		// so a recycled view acts on its current row.
		viewHolder.removeButton.setOnClickListener(viewHolder);
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	class NoticeViewHolder implements View.OnClickListener {
		TextView timeView;
		TextView contentView;
		Button removeButton;
		View line1View;
		View line2View;
		int mPosition;

		@Override
		public void onClick(View v) {
			fragment.showWaitingProgress();
			NoticeBean noticeBean = getItem(mPosition);
			fragment.sendRequest(ApiClient.getInstance().getHomeApi().deleteMessage(noticeBean.id),
					NoticeViewHolder.this::onDeleteSuccess);


		}

		private void onDeleteSuccess(String response) {
			fragment.dismissProgress();
            ToastUtil.show(fragment.getString(R.string.pair_record_hint_delete_success), fragment.getContext());
			// Closes the swiped row before removing the item at the same position.
			closeItem(mPosition);

			removeItem(mPosition);
		}

	}

}
