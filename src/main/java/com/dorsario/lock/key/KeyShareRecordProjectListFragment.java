/*
 * Shows one merged list of share records fetched from two server calls, with separate empty and
 * error views and a refresh button. onViewCreated binds the three views and starts getAllKeys, and
 * the refresh button runs the same request again. The two responses are zipped into a single
 * ApiResponse whose list feeds updateList, while failures are handed to ProjectListErrorAction.
 * Rows hold either ShareRecordPublicBean or LockAuth items, and the adapter picks each label by
 * the item's runtime type.
 */
package com.dorsario.lock.key;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.key.bean.ShareRecordPublicBean;
import com.dorsario.lock.login.bean.LockAuth;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class KeyShareRecordProjectListFragment extends BaseFragment implements View.OnClickListener {

    private ListView recordListView;
    private View mEmptyView;
    private ProjectListAdapter mAdapter;
    private View errorView;


    /**
     * Items are typed as Parcelable because the merged list mixes ShareRecordPublicBean and
     * LockAuth entries from the two calls.
     */
    class ProjectListAdapter extends ListAdapter<Parcelable> {
        private ProjectListAdapter() {
        }

        Context getContext() {
            return KeyShareRecordProjectListFragment.this.getContext();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and then recycled; the holder kept in the view tag saves
            // repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_share_project_list_item, null);
                holder.titleView = (CommonListItemView) convertView.findViewById(R.id.view_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Parcelable item = getItem(position);
            // Any item that is not a ShareRecordPublicBean is cast to LockAuth, so the merged list
            // must contain only these two types.
            if (item instanceof ShareRecordPublicBean) {
                holder.titleView.setText(((ShareRecordPublicBean) item).villlageName);
            } else {
                holder.titleView.setText(((LockAuth) item).alias);
            }
            // A new listener is bound on every call, so a recycled row acts on the item now at
            // this position, not the one it showed before.
            holder.titleView.setOnClickListener(new ShareRecordClickListener(this, item));

            return convertView;
        }

        class ViewHolder {
            CommonListItemView titleView;
        }
    }

    /**
     * Only an empty list shows the empty view. Otherwise a fresh adapter replaces the old one, so
     * repeated refreshes do not append to earlier results.
     */
    private void updateList(List<Parcelable> lockAuthList) {
        dismissProgress();
        if (lockAuthList != null && lockAuthList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            recordListView.setVisibility(View.GONE);
        } else {
            recordListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            mAdapter = new ProjectListAdapter();
            mAdapter.appendData(lockAuthList);
            recordListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens this fragment inside TitleBarFragmentActivity, titled from the key_share_record_title
     * string, with an empty argument Bundle.
     */
    public static void start(Context context) {
        Bundle args = new Bundle();
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.key_share_record_title),
                                args, KeyShareRecordProjectListFragment.class));
    }

    private void getAllKeys() {
        showWaitingProgress();
        // zip emits only once both calls have emitted, and an error from either call ends the
        // zipped stream, so no partial list is built.
        sendRequest(Observable.zip(
                ApiClient.getInstance().getNoticeApi().listProjectHistory(null),
                ApiClient.getInstance().getNoticeApi().getPrivateLog(null),
                (listApiResponse, listApiResponse2) -> {
                    ApiResponse<List<Parcelable>> allRecordData = new ApiResponse<>();
                    allRecordData.data = new ArrayList<>();
                    allRecordData.location = "";
                    allRecordData.message = listApiResponse.message + listApiResponse2.message;
                    // The combined error code is the larger of the two, so codes 0 and 3 give 3.
                    // The messages are concatenated and refreshTime is the larger value.
                    allRecordData.errorCode = Math.max(listApiResponse.errorCode, listApiResponse2.errorCode);
                    allRecordData.refreshTime = Math.max(listApiResponse.refreshTime, listApiResponse2.refreshTime);
                    // Private log entries are added before project history entries, so they appear
                    // first in the list.
                    if (listApiResponse2.data != null) {
                        allRecordData.data.addAll(listApiResponse2.data);
                    }
                    if (listApiResponse.data != null) {
                        allRecordData.data.addAll(listApiResponse.data);
                    }
                    return allRecordData;
                }
        ), list -> updateList(list), new ProjectListErrorAction(this));
    }

    /**
     * Package-private and final; it hides both the list and the empty view and shows only the
     * error view.
     */
    final void onError(Throwable error) {
        dismissProgress();
        recordListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the refresh id is handled; clicks from any other view fall through.
        switch (v.getId()) {
            case R.id.refresh:
                getAllKeys();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_project_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recordListView = (ListView) view.findViewById(R.id.lv_share_records_public);
        mEmptyView = view.findViewById(R.id.empty_container);
        // The empty view starts hidden so it appears only after a load returns an empty list; the
        // request starts here once all views are bound.
        mEmptyView.setVisibility(View.GONE);
        errorView = view.findViewById(R.id.error);

        view.findViewById(R.id.refresh).setOnClickListener(this);
        getAllKeys();
    }
}
