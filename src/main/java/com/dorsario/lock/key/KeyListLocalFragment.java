/*
 * Lists the keys stored on the device in a swipe list, read from LockDatabase in a background task
 * rather than page by page: requestPage is empty and load-more is off. requestRefreshData picks
 * the path: the first call reads the database; later calls while logged in post RetryCounter, and
 * a later KeyOperationResult either reloads or ends loading with an error. An empty view and an
 * upload bar offer pairing, applying, QR scanning and sync. Removing a row asks for confirmation,
 * deletes on the server when needed, then drops the key from local storage and the adapter and
 * posts KeyOperationResult.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.event.EventBus;
import app.rx.RxFactory;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;
import app.ui.helper.DensityUtil;

import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.SwipeListAdapter;
import com.dorsario.component.qrcode.QrcodeScannerActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.key.event.RetryCounter;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.opendoor.OpenDoorPermissions;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.AppPreferences;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class KeyListLocalFragment extends PullToRefreshListFragment<KeyBean> {

    /**
     * Created in onViewCreated; finishLoading dereferences it, so loading must not finish before
     * the view exists.
     */
    private View uploadBar;
    /**
     * Set when a successful KeyOperationResult arrives while idle; the next refresh then reads the
     * database directly instead of posting RetryCounter.
     */
    private boolean pendingReload = false;
    private boolean firstLoad = true;

    private void showEmptyView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_key_list_empty, null);
        // The repair button is hidden in this empty view.
        emptyView.findViewById(R.id.key_list_btn_repired).setVisibility(View.GONE);
        emptyView.findViewById(R.id.key_list_btn_add).setOnClickListener(v -> {
            if (OpenDoorPermissions.isBluetoothEnabled()) {
                SearchDeviceFragment.start(getContext());
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Key_Management", "设备配对");
            } else {
                OpenDoorPermissions.showBluetoothDisabledDialog(getActivity());
            }
        });
        emptyView.findViewById(R.id.key_list_btn_apply).setOnClickListener(v -> {
            if (SessionHelper.isLoggedIn(getContext())) {
                AppPreferences.setKeyApplyMe(getContext(), true);
                KeyApplyFragment.start(getContext());
            } else {
                LoginFragment.start(getContext());
            }
        });
        emptyView.findViewById(R.id.key_list_btn_qrcode).setOnClickListener(v -> {
            // Request 8 matches the case 8 branch of onActivityResult, which the parent also
            // forwards here.
            QrcodeScannerActivity.launch(this, 8);
            StatsReporter.reportEventValue(getContext(), TrackingLabels.ClickScanQrCode, TrackingLabels.ScanQrCodeClick);
        });
        // Passes whether the list currently shows rows, meaning the empty view is gone.
        emptyView.findViewById(R.id.key_list_btn_upload).setOnClickListener(
                v -> KeySynchronizedFragment.launch(getContext(), isEmptyViewGone()));

        getEmptyView().setCustomEmptyView(emptyView);
    }

    private boolean isEmptyViewGone() {
        return getEmptyView().getVisibility() == View.GONE;
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new KeyListAdapter();
    }

    /**
     * Left empty because data arrives through loadKeys and onDataLoaded instead.
     */
    @Override
    protected void requestPage(String orderBy, int page, int limit) {

    }

    /**
     * With enableLoadFailUI false, a null or empty result is dropped and onDataLoaded is not
     * called. For example, a logged-in first load with zero keys leaves the current UI unchanged
     * until a later load delivers data.
     */
    private void loadKeys(boolean loadLocalFirst, boolean enableLoadFailUI) {
        executeUITask(RxFactory.fromCallable(() -> {
                    return loadLocalKeys();
                }),
                keys -> {
                    if (enableLoadFailUI || (keys != null && keys.size() > 0)) {
                        PageResult<KeyBean> pageData = new PageResult<>();
                        pageData.dataList = keys;
                        onDataLoaded(pageData);
                    }
                }, null);
    }

    /**
     * The bar starts GONE; finishLoading shows or hides it after each load.
     */
    private void addUploadBar(ViewGroup parent) {
        uploadBar = LayoutInflater.from(getContext()).inflate(R.layout.upload_to_cloud, parent, false);
        uploadBar.findViewById(R.id.key_list_btn_upload).setOnClickListener(
                v -> KeySynchronizedFragment.launch(getContext(), isEmptyViewGone()));
        uploadBar.setVisibility(View.GONE);
        parent.addView(uploadBar);
    }

    /**
     * Called from the background callable in loadKeys and returns only non-special keys.
     */
    protected ArrayList<KeyBean> loadLocalKeys() {
        return LockDatabase.getInstance().getNonSpecialKeys();
    }

    @Override
    protected void showEmptyError() {
        showEmptyText();
    }

    @Override
    public void finishLoading(boolean reload) {
        super.finishLoading(reload);
        // When rows are shown (empty view gone), the bar appears and the list gets 70dp of bottom
        // padding, so the last row can scroll clear of the bar; otherwise both are removed.
        uploadBar.setVisibility(isEmptyViewGone() ? View.VISIBLE : View.GONE);
        getListView().setPadding(0, 0, 0, DensityUtil.dip2px(getContext(), isEmptyViewGone() ? 70.0F : 0.0F));
    }

    @Override
    protected void requestRefreshData(int pageIndex) {
        // Paths: the first call reads the database and shows the failure UI only when logged out.
        // Later calls while logged in post RetryCounter. Logged-out calls, or calls with
        // pendingReload set, read the database; the flag is cleared first.
        if (firstLoad) {
            firstLoad = false;
            //优先显示本地钥匙
            if (SessionHelper.isLoggedIn(getContext())) {
                loadKeys(true, false);
            } else {
                loadKeys(true, true);
            }
        } else {
            if (!pendingReload) {
                if (SessionHelper.isLoggedIn(getContext())) {
                    EventBus.getDefault().post(new RetryCounter());
                } else {
                    loadKeys(false, true);
                }
            } else {
                pendingReload = false;
                loadKeys(false, true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK are ignored for every request code, 202 included.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 8:
                // The scanned text must be non-empty and parse to a URI with a scheme; otherwise
                // it is silently dropped. The raw text also goes to LauncherActivity under
                // "extra.qrcode_result".
                String qrcode = data.getStringExtra("qrcode_result");
                if (TextUtils.isEmpty(qrcode)) {
                    return;
                }
                Uri uri = Uri.parse(qrcode);
                if (TextUtils.isEmpty(uri.getScheme())) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("extra.qrcode_result", qrcode);
                LauncherActivity.handleUri(uri, bundle, getActivity().getIntent(), getActivity());
                break;
            case 202:
                // 202 is the parent's login request; a successful login forces a full refresh.
                requestRefresh(true);
                break;
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        KeyBean item = (KeyBean) getListAdapter().getItem(position);

        // isTerminusKey chooses the local control screen, started from this fragment, or the
        // remote control screen, started from the activity.
        if (item.isTerminusKey) {
            KeyControlFragment.start(this, item);
        } else {
            KeyControlRemoteFragment.start(getActivity(), item);
        }

        StatsReporter.reportEventValue(getContext(), "Click_Key_Management", "钥匙详情");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadMoreEnabled(false);
        showEmptyView();
        addUploadBar((ViewGroup) view);

        // onDeleteResult also posts KeyOperationResult, so it reaches this handler too. While
        // loading, success rereads the database and failure ends loading with
        // handleLoadError(null) after a 100 ms timer. When idle, success sets pendingReload and
        // refreshes, so requestRefreshData takes the direct read path; idle failures are ignored.
        subscribeEvent(KeyOperationResult.class, result -> {
            if (isLoading()) {
                if (result.throwable == null) {
                    loadKeys(false, true);
                } else {
                    executeUITask(
                            rx.Observable.timer(100L, TimeUnit.MILLISECONDS),
                            l -> handleLoadError(null),
                            e -> {});
                }
            } else if (result.throwable == null) {
                pendingReload = true;
                requestRefresh(false);
            }
        });
    }

    private class KeyListAdapter extends SwipeListAdapter<KeyBean> {

        /**
         * deletePosition holds the row of the latest dialog, and each new dialog overwrites it.
         */
        private void showDeleteDialog(int position) {
            deletePosition = position;
            // The bean is captured when the dialog opens, so changes to the list later do not
            // change which key gets deleted.
            KeyBean data = (KeyBean) getListAdapter().getItem(position);

            CommonDialog dialog = new CommonDialog(getContext());
            dialog.setTitle(R.string.key_hint_delete);
            dialog.setOkButtonDismissing(0, v -> {
                // Terminus keys, logged-out users and authType 3 skip the server and go straight
                // to the local removal, with a null result.
                if (data.isTerminusKey || !SessionHelper.isLoggedIn(getContext())
                        || data.authType == 3) {
                    deleteKey = data;
                    onDeleteResult(null);
                    return;
                }

                // The progress indicator is dismissed in onDeleteResult once the row is found.
                showWaitingProgress();
                // Types above 95 are deleted with deleteGate by id; all others use
                // deleteAuthSource with the id and the current user id.
                if (data.type > 95) {
                    sendRequest(ApiClient.getInstance().getNoticeApi().deleteGate(data.id), o -> {
                        deleteKey = data;
                        onDeleteResult(o);
                    });
                } else {
                    sendRequest(ApiClient.getInstance().getNoticeApi().deleteAuthSource(data.id,
                            SessionHelper.getCurrentUserId(getContext())), o -> {
                        deleteKey = data;
                        onDeleteResult(o);
                    });
                }
            });
            dialog.setCancelButton(0, null);
            dialog.show();
        }

        /**
         * The argument is not read. The row is located through deleteKey, not deletePosition, so
         * the current index is found even if rows shifted.
         */
        private void onDeleteResult(Object object) {
            SwipeListAdapter adapter = (SwipeListAdapter) getListAdapter();
            KeyBean data = deleteKey;
            int position = indexOfKey(adapter, data);
            // the list may have changed since the dialog was opened
            if (position < 0) {
                return;
            }

            dismissProgress();
            // Terminus keys are also stored in CommonKeyDao under their mac, so they are removed
            // there as well as from LockDatabase.
            if (data.isTerminusKey) {
                CommonKeyDao.getInstance(getContext()).deleteById(data.mac);
            }
            LockDatabase.getInstance().deleteKey(data.id);
            EventBus.getDefault().post(new KeyOperationResult());
            // The swiped-open row is closed before it is removed from the adapter.
            adapter.closeItem(position);
            adapter.removeItem(position);
            ToastUtil.show(getString(R.string.pair_record_hint_delete_success), getContext());
        }

        private int indexOfKey(SwipeListAdapter adapter, KeyBean key) {
            for (int i = 0; i < adapter.getCount(); i++) {
                KeyBean item = (KeyBean) adapter.getItem(i);
                // Matches by reference or by the String.valueOf text of both ids; two null ids
                // both become "null" and match.
                if (item == key || String.valueOf(item.id).equals(String.valueOf(key.id))) {
                    return i;
                }
            }
            return -1;
        }

        private int deletePosition;

        /**
         * Assigned right before onDeleteResult in each delete path; onDeleteResult reads it
         * instead of taking a parameter.
         */
        private KeyBean deleteKey;

        @Override
        public View createView(int position, ViewGroup parent) {
            KeyItemViewHolder holder = new KeyItemViewHolder();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_key, parent, false);
            holder.itemView = (CommonListItemView) view.findViewById(R.id.rl_item_key);
            // The holder is kept in the view tag, so bindView can get it back when the view is
            // reused.
            view.setTag(holder);
            return view;
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        @Override
        public void bindView(int position, View view) {
            KeyItemViewHolder holder = (KeyItemViewHolder) view.getTag();

            View btnRemove = view.findViewById(R.id.btn_remove);
            // The holder is the remove listener, and mPosition is rewritten on each bind, so a
            // reused view opens the dialog for its current row.
            btnRemove.setOnClickListener(holder);

            KeyBean data = getItem(position);
            holder.itemView.setText(data.name);
            holder.mPosition = position;
        }

        private class KeyItemViewHolder implements View.OnClickListener {
            CommonListItemView itemView;
            int mPosition;

            @Override
            public void onClick(View v) {
                showDeleteDialog(mPosition);
            }
        }
    }
}
