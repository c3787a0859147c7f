/*
 * Fills KeyOpenRecordFragment with the open records returned by a device request, or shows the
 * error in its empty view on failure. Both results are applied through runOnUiThread and are
 * dropped when the fragment has no activity.
 */
package com.dorsario.lock.key;

import android.widget.ListView;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;
import com.dorsario.lock.protocol.KeyLogListResponse;
import com.dorsario.lock.library.domain.KeyDomain;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

class OpenRecordCallback implements ResultCallback {

    final KeyOpenRecordFragment keyOpenRecordFragment;

    OpenRecordCallback(KeyOpenRecordFragment fragment) {
        keyOpenRecordFragment = fragment;
    }

    @Override
    public void onSuccess(OpenResult result) {
        if (keyOpenRecordFragment.getActivity() == null) {
            return;
        }

        keyOpenRecordFragment.getActivity().runOnUiThread(() -> {
            // The result is cast to KeyLogListResponse, so this callback only fits requests that
            // answer with that type.
            KeyLogListResponse response = (KeyLogListResponse) result;
            List<KeyDomain.OpenRecord> records = response.getResult().dataList;

            keyOpenRecordFragment.showRecords((ArrayList<KeyDomain.OpenRecord>) records);
            ListView listView = keyOpenRecordFragment.getListView();
            // Removing the header before adding it keeps it from being added twice when results
            // arrive more than once. Passing false makes the header row not selectable.
            listView.removeHeaderView(keyOpenRecordFragment.headerView);
            listView.addHeaderView(keyOpenRecordFragment.headerView, null, false);
            keyOpenRecordFragment.versionView.setText(keyOpenRecordFragment.getString(R.string.version_number) +
                    "：" + response.getResult().version);
        });

    }

    @Override
    public void onFailure(int errorCode) {
        if (keyOpenRecordFragment.getActivity() == null) {
            return;
        }
        keyOpenRecordFragment.getActivity().runOnUiThread(() -> {

            // On failure, loading is finished, the adapter is emptied and the empty view shows the
            // message for errorCode, so no earlier records stay on screen.
            keyOpenRecordFragment.finishLoading(true);
            ((ListAdapter) keyOpenRecordFragment.getListAdapter()).clearData();
            keyOpenRecordFragment.getEmptyView().showEmptyText();
            keyOpenRecordFragment.getEmptyView().setEmptyText(OpenResult.getErrorMessage(keyOpenRecordFragment.getContext(),
                    errorCode));
        });
    }
}
