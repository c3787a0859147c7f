package com.dorsario.lock.community.notice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.tracking.StatsReporter;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.bean.Todo;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

public class TodoListFragment extends PullToRefreshListFragment<Todo> {
  private String villageId;

  @Override
  protected PageAdapter createAdapter(Context context) {
    // A divider height of zero removes the gaps between rows.
    getListView().setDividerHeight(0);
    return new TodoListAdapter(this);
  }

  @Override
  protected void requestRefreshData(int page) {
    // Page is fixed at 0 and the argument is used as the size, e.g. 20 requests page 0 with 20
    // items.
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
    // Read from the host activity's intent, not from the fragment arguments; a null or empty extra
    // becomes "".
    villageId = getActivity().getIntent().getStringExtra("extra.key_bean");

    if(TextUtils.isEmpty(villageId)){
      villageId = "";
    }

    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  protected void requestPage(String filter, int page, int size) {
    sendRequest(ApiClient.getInstance().getManageBillApi().getDealEventList(page, size), this::onDataLoaded, this::handleLoadError);
  }

  public static void start(Context context) {
    Bundle bundle = new Bundle();
    context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.todo_list), bundle, TodoListFragment.class));
  }
}
