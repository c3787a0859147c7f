/*
 * Paged list of DBAnnounce items for one village: start or startForResult put the village id in
 * the arguments, onViewCreated reads it, and each page request passes it with page and size to
 * listAnnouncements, sending results to onDataLoaded and failures to handleLoadError. Opening the
 * screen clears the new-announcement flag and reports a tracking event.
 */
package com.dorsario.lock.community.notice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.tracking.StatsReporter;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.db.dao.DBAnnounce;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

/**
 * 物业公告列表
 */
public class NoticeWuyeListFragment extends PullToRefreshListFragment<DBAnnounce> {

  /**
   * Null until onViewCreated reads it, and still null when the arguments lack "extra.village.id".
   */
  private String mVillageId;

  @Override
  protected PageAdapter createAdapter(Context context) {
    // A divider height of zero removes the gaps between rows.
    getListView().setDividerHeight(0);
    return new NoticeWuyeListAdapter(this);
  }

  @Override
  protected void requestRefreshData(int page) {
    // Page is fixed at 0 and the argument is used as the size, e.g. 20 requests page 0 with size
    // 20.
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
    mVillageId = getArguments().getString("extra.village.id");
  }

  @Override
  protected void requestPage(String filter, int page, int size) {
    sendRequest(ApiClient.getInstance().getManageBillApi().listAnnouncements(mVillageId, page,
            size
    ), this::onDataLoaded, this::handleLoadError);
  }

  public static void start(Context context, String villageId) {
    Bundle bundle = new Bundle();
    bundle.putString("extra.village.id", villageId);
    context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.msg_notif_from_wuye), bundle, NoticeWuyeListFragment.class));
  }

  /**
   * Builds the same bundle as start but launches from a fragment, so the result comes back to that
   * fragment under requestCode.
   */
  public static void startForResult(Fragment fragment, String villageId, int requestCode) {
    Bundle bundle = new Bundle();
    bundle.putString("extra.village.id", villageId);
    fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getActivity(), fragment.getString(R.string.msg_notif_from_wuye), bundle,
            NoticeWuyeListFragment.class), requestCode);
  }
}
