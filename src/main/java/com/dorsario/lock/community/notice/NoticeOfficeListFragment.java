/*
 * Paged list of office messages whose type (2, 5 or 100, default 100) comes from "extra.msg.type"
 * and sets the title, the request filter and, through the adapter, each row's look and click
 * action. Loaded pages pass through OfficeListLoadAction, which marks them read for types other
 * than 100; markAsRead sends one status request for the unread ones, and ReadStatusAction then
 * updates local state. The adapter and both actions read the type field, so a request issued
 * before onViewCreated would use the default 100.
 */
package com.dorsario.lock.community.notice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import app.tracking.StatsReporter;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.bean.Message;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.MessageHelper;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class NoticeOfficeListFragment extends PullToRefreshListFragment<Message> {
  int type = 100;

  public static void start(Context context, int type) {
    Bundle bundle = new Bundle();
    bundle.putInt("extra.msg.type", type);
    context.startActivity(TitleBarFragmentActivity.createIntent(context, "", bundle, NoticeOfficeListFragment.class));
  }

  public static void startForResult(Fragment fragment, int type, int requestCode) {
    Bundle bundle = new Bundle();
    bundle.putInt("extra.msg.type", type);
    fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getActivity(), "", bundle,
        NoticeOfficeListFragment.class), requestCode);
  }

  @Override
  protected PageAdapter createAdapter(Context context) {
    return new NoticeOfficeListAdapter(this);
  }

  @Override
  protected void requestRefreshData(int page) {
    // Page is fixed at 1 and the argument fills the size slot.
    requestPage(null, 1, page);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppPreferences.setNewAnnouncementBill(getContext(), false);
    setEmptyText(getString(R.string.system_message_empty));
    StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Service", "物业公告");
  }

  @Override
  public void onViewCreated(View rootView, Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);
    type = getArguments().getInt("extra.msg.type", 100);
    // Any other type keeps the title the host set, which is empty when launched through start or
    // startForResult.
    switch (type) {
      case 2:
        getTitleBar().setTitle(getString(R.string.msg_meeting));
        break;
      case 5:
        getTitleBar().setTitle(getString(R.string.msg_check));
        break;
      case 100:
        getTitleBar().setTitle(getString(R.string.msg_office_notif));
        break;
    }

    getListView().setDividerHeight(0);
  }

  @Override
  protected void requestPage(String filter, int page, int size) {
    sendRequest(ApiClient.getInstance().getManageBillApi().selectMessages(type, page,
        size, -1
    ), new OfficeListLoadAction(this), this::handleLoadError);
  }

  /**
   * Builds a comma-separated id list of unread messages only, e.g. ids 7 (status 10), 8 and 9 give
   * "8,9" with unreadCount 2; the full list still goes to ReadStatusAction.
   */
  void markAsRead(ArrayList<Message> messages) {
    String ids = "";
    int unreadCount = 0;
    for (Message message : messages) {
      if (message.getStatus() != 10) {
        ids += message.getId() + ",";
        unreadCount++;
      }
    }

    // Nothing is sent when every message is already read.
    if (ids.length() == 0) {
      return;
    }

    // Drops the trailing comma the loop leaves after the last id.
    ids = ids.substring(0, ids.length() - 1);

    sendRequest(ApiClient.getInstance().getManageBillApi().setMessageStatus(ids),
        new ReadStatusAction(this, messages, unreadCount),
        new ErrorIgnoreAction(this));
  }

  /**
   * Parses templateId first and returns without action when it is not an integer; a non-numeric
   * createTime falls back to the current time and does not abort. Nothing opens when the message
   * object is null.
   */
  void showDetail(Message comm) {
    int valueOfId;
    try {
      valueOfId = Integer.valueOf(comm.getTemplateId());
    } catch (NumberFormatException e) {
      return;
    }
    if (comm != null && comm.getMessageObj() != null) {
      long timeStamp;
      try {
        timeStamp = Long.valueOf(comm.getCreateTime()) * 1000L;
      } catch (NumberFormatException e) {
        e.printStackTrace();
        timeStamp = System.currentTimeMillis();
      }
      MessageHelper.openTemplateWithTime(getContext(), valueOfId, comm.getMessageObj().getFromDataId(),
              timeStamp);
    }
  }

  /**
   * Uses the same templateId parsing and message-object check as showDetail, without a timestamp.
   */
  void openTemplate(Message comm) {
    int valueOfId;
    try {
      valueOfId = Integer.valueOf(comm.getTemplateId());
    } catch (NumberFormatException e) {
      return;
    }
    if (comm != null && comm.getMessageObj() != null) {
      MessageHelper.openTemplate(getContext(), valueOfId, comm.getMessageObj().getFromDataId());
    }
  }
}
