/*
 * Binds Message rows for NoticeOfficeListFragment and handles their clicks, with the fragment's
 * type choosing the icon, the content visibility and the click action. The remove button deletes
 * the message on the server and, on success, drops the row locally; tapping the row opens the
 * detail or template view and, for type 100, marks an unread message read. A red dot driven by
 * status shows unread rows, and ReadStatusAction later sets that status to 10 and refreshes the
 * adapter.
 */
package com.dorsario.lock.community.notice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.tracking.StatsReporter;

import app.common.ui.toast.ToastUtil;

import com.dorsario.component.ptr.adapter.SwipeListAdapter;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.bean.Message;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.lock.views.RichText;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

class NoticeOfficeListAdapter extends SwipeListAdapter<Message> {
  final NoticeOfficeListFragment fragment;

  NoticeOfficeListAdapter(NoticeOfficeListFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * One holder per row view, kept as its tag; mPosition is reassigned in bindView, so a click acts
   * on whichever item the row showed last.
   */
  class ViewHolder implements View.OnClickListener {

    ImageView mIcon;
    TextView mTitle;
    TextView messageTime;
    RichText content;
    Button removeButton;
    View contentLayout;
    int mPosition;

    @Override
    public void onClick(View v) {
      // The progress indicator stays up until onDeleteSuccess dismisses it.
      fragment.showWaitingProgress();
      Message msg = getItem(mPosition);
      fragment.sendRequest(ApiClient.getInstance().getManageBillApi().deleteMessages(
              msg.getId()),
              this::onDeleteSuccess
      );
    }

    private void onDeleteSuccess(Object response) {
      fragment.dismissProgress();
      ToastUtil.show(fragment.getString(R.string.pair_record_hint_delete_success),
              fragment.getContext());
      // closeItem runs before removeItem so both use the same index; once the item is removed,
      // later items shift into that index.
      closeItem(mPosition);
      removeItem(mPosition);
    }
  }

  @Override
  public View createView(int position, ViewGroup parent) {
    ViewHolder viewHolder = new ViewHolder();

    View rootView = fragment.getLayoutInflater(null).inflate(R.layout.item_notice_list, parent, false);

    viewHolder.mTitle = (TextView) rootView.findViewById(R.id.house_name);
    viewHolder.messageTime = (TextView) rootView.findViewById(R.id.message_time);
    viewHolder.content = (RichText) rootView.findViewById(R.id.tv_content);
    viewHolder.removeButton = (Button) rootView.findViewById(R.id.btn_remove);
    viewHolder.mIcon = (ImageView) rootView.findViewById(R.id.announce_icon);
    viewHolder.contentLayout = rootView.findViewById(R.id.ll_content);

    rootView.setTag(viewHolder);
    return rootView;
  }

  @Override
  public void bindView(int mPosition, View bindView) {
    ViewHolder holder = (ViewHolder) bindView.getTag();
    holder.mPosition = mPosition;

    final Message message = getItem(mPosition);

    // Types 5 and 2 show the full content with no line limit or ellipsis, type 100 hides the
    // content block, and any other type leaves the layout defaults.
    if (fragment.type == 100) {
      holder.contentLayout.setVisibility(View.GONE);
      holder.mIcon.setImageResource(R.drawable.ic_msg_office);
    } else if (fragment.type == 5) {
      holder.contentLayout.setVisibility(View.VISIBLE);
      holder.content.setMaxLines(Integer.MAX_VALUE);
      holder.content.setEllipsize(null);
      holder.mIcon.setImageResource(R.drawable.ic_msg_check);
    } else if (fragment.type == 2) {
      holder.contentLayout.setVisibility(View.VISIBLE);
      holder.content.setMaxLines(Integer.MAX_VALUE);
      holder.content.setEllipsize(null);
      holder.mIcon.setImageResource(R.drawable.ic_msg_meeting);
    }
    if (message.getMessageObj() != null) {
      holder.mTitle.setText(message.getMessageObj().getTitle());
    } else {
      holder.mTitle.setText(message.getTitle());
    }
    // Integer.valueOf throws NumberFormatException on non-numeric createTime; the 1000L factor
    // keeps the product in long range.
    holder.messageTime.setText(TimeFormatUtils.formatDate(Integer.valueOf(message.getCreateTime()) * 1000L));
    holder.content.setRichText(message.getContent());
    holder.removeButton.setOnClickListener(holder);

    // Status 10 counts as read here, the same value ReadStatusAction writes; INVISIBLE rather than
    // GONE keeps the dot's space so the row layout does not shift.
    final boolean unread = message.getStatus() != 10;
    bindView.findViewById(R.id.iv_red_dot).setVisibility(unread ? View.VISIBLE : View.INVISIBLE);

    // Set again on each bind so the listener captures this row's current message; only type 100
    // marks an item read on tap, because other types mark whole pages read as they load.
    bindView.setOnClickListener(v -> {
      if (fragment.type == 100) {
        NoticeOfficeDetailFragment.start(fragment.getContext(), message);
        if (unread) {
          ArrayList<Message> temp = new ArrayList<>();
          temp.add(message);
          fragment.markAsRead(temp);
        }
      }
      if (fragment.type == 2) {
        fragment.openTemplate(message);
      }
      if (fragment.type == 5) {
        fragment.showDetail(message);
      }
      StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Service_Notice", "查看详情");
    });
  }

  @Override
  public int getSwipeLayoutResourceId(int position) {
    return R.id.swipe;
  }
}
