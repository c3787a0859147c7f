/*
 * Paged Message list: onViewCreated reads the message type from the arguments, and each page
 * request sends that type with page and size to selectMessages, handing results to onDataLoaded
 * and failures to handleLoadError. Opening the screen also clears the new-announcement flag and
 * reports a tracking event.
 */
package com.dorsario.lock.community.notice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.tracking.StatsReporter;

import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.bean.Message;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

public class NoticeListFragment extends PullToRefreshListFragment<Message> {
  /**
   * Defaults to 100 and is overwritten from "extra.msg.type" in onViewCreated, so requests made
   * after view creation use the argument.
   */
  private int type = 100;

  @Override
  protected PageAdapter createAdapter(Context context) {
    getListView().setDividerHeight(0);
    return new NoticeListAdapter(this);
  }

  @Override
  protected void requestRefreshData(int page) {
    // The argument goes into the size slot while page is fixed at 0, e.g. requestRefreshData(20)
    // requests page 0 with size 20.
    requestPage(null, 0, page);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppPreferences.setNewAnnouncementBill(getContext(), false);
    setEmptyText(getString(R.string.system_message_empty));
    StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Service", "物业公告");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onViewCreated(View rootView, Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);
    type = getArguments().getInt("extra.msg.type", 100);
  }

  @Override
  protected void requestPage(String filter, int page, int size) {
    sendRequest(ApiClient.getInstance().getManageBillApi().selectMessages(type, page,
            size, -1
    ), this::onDataLoaded, this::handleLoadError);
  }

}
