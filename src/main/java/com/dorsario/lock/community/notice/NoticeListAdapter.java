/*
 * Swipeable list adapter for the Message rows of NoticeListFragment: createView inflates
 * item_notice_list and looks up its child views once, and bindView fills those views from the item
 * at a position.
 */
package com.dorsario.lock.community.notice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorsario.component.ptr.adapter.SwipeListAdapter;
import com.dorsario.lock.bean.Message;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.tjjrj.R;

class NoticeListAdapter extends SwipeListAdapter<Message> {
  final NoticeListFragment fragment;

  NoticeListAdapter(NoticeListFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Stored as the row view's tag so bindView needs no findViewById; mPosition is rewritten on
   * every bind because one holder is reused for different items.
   */
  class ViewHolder implements View.OnClickListener {

    TextView mTitle;
    TextView messageTime;
    TextView content;
    Button removeButton;
    int mPosition;


    @Override
    public void onClick(View v) {
    }
  }

  @Override
  public View createView(int position, ViewGroup parent) {
    ViewHolder viewHolder = new ViewHolder();

    // Uses the fragment's inflater with attachToRoot false, so the list itself attaches the row.
    View rootView = fragment.getLayoutInflater(null).inflate(R.layout.item_notice_list, parent, false);

    viewHolder.mTitle = (TextView) rootView.findViewById(R.id.house_name);
    viewHolder.messageTime = (TextView) rootView.findViewById(R.id.message_time);
    viewHolder.content = (TextView) rootView.findViewById(R.id.tv_content);
    viewHolder.removeButton = (Button) rootView.findViewById(R.id.btn_remove);

    rootView.setTag(viewHolder);
    return rootView;
  }

  @Override
  public void bindView(int mPosition, View bindView) {
    ViewHolder holder = (ViewHolder) bindView.getTag();
    holder.mPosition = mPosition;

    Message message = getItem(mPosition);
    holder.mTitle.setText(message.getTitle());
    // createTime is a string, so Integer.valueOf throws NumberFormatException on non-numeric text;
    // the 1000L factor makes the product long, e.g. "1500000000" gives 1500000000000.
    holder.messageTime.setText(TimeFormatUtils.formatDate(Integer.valueOf(message.getCreateTime()) * 1000L));
    holder.content.setText(message.getContent());
    holder.removeButton.setOnClickListener(holder);
  }

  @Override
  public int getSwipeLayoutResourceId(int position) {
    return R.id.swipe;
  }
}
