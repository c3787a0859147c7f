/*
 * Copies a list of keys onto a key fob chosen over Bluetooth, one key at a time, and shows each
 * key's progress in a list. On view creation it opens SearchKeyChainListFragment for a result. The
 * returned fob and reset flag lead either to resetKeys, whose outcome goes to
 * KeyChainProductCallback, or straight to connect. connect walks currentIndex from 0.
 * pairCurrentKey sends one key through LockManager.renameKey with this fragment as the
 * ResultCallback; onConnected moves on to the next key and onFailed stops the run. Each KeyBean's
 * rssi field carries the row state that KeyAdapter draws.
 */
package com.dorsario.lock.key.keychain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;
import app.tracking.StatsReporter;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;
import com.dorsario.lock.key.bean.DeviceBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.tjjrj.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KeyChainProductFragment extends BaseFragment implements ResultCallback {

    private ListView keyListView;
    private HaloButton startButton;

    /**
     * Wraps the KeyBean list passed in EXTRA_KEYS; its item order is the order in which keys are
     * copied.
     */
    private KeyAdapter mAdapter;

    /**
     * Fob returned by the search screen; null until onActivityResult succeeds, and its address is
     * what every LockManager call here targets.
     */
    private DeviceBean selectedDevice;

    /**
     * Set when a copy run starts and cleared only in onFailed; while true, row clicks are ignored
     * and onDestroy cancels the connection.
     */
    private boolean connecting = false;

    /**
     * Position of the key being copied: connect resets it to 0, onConnected advances it, and a row
     * click resumes from it.
     */
    private int currentIndex = 0;

    /**
     * A blocking prompt that cannot be cancelled, so the user must either leave the screen (exit)
     * or run resetKeys again (retry).
     */
    final void showConnectFailedDialog() {
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle(R.string.pair_error_hint_connect_failed);
        dialog.setMessage(R.string.key_chain_connect_failed);
        dialog.setCancelable(false);
        dialog.setCancelButton(R.string.exit, v -> {
            getActivity().onBackPressed();
        });
        dialog.setOkButtonDismissing(R.string.btn_retry, v -> {
            resetKeys();
        });
        dialog.show();
    }

    /**
     * Marks the current row as copying (3) and asks LockManager to write that key to the fob,
     * sending mac when isTerminusKey is set and cipher otherwise; the answer arrives in
     * onConnected or onFailed.
     */
    private void pairCurrentKey() {
        KeyBean key = (KeyBean) mAdapter.getItem(currentIndex);
        String address = key.isTerminusKey ? key.mac : key.cipher;
        setItemRssi(3);
        LockManager.getInstance(getContext()).renameKey(selectedDevice.device.getAddress(), address, this);
    }

    /**
     * Runs after the last key succeeds: it drops the fob connection, redraws the rows, and only
     * now enables the start button that returns RESULT_OK.
     */
    private void onCopyComplete() {
        LockManager.getInstance(getContext()).cancelConnection(selectedDevice.device.getAddress());
        mAdapter.notifyDataSetChanged();
        startButton.setEnabled(true);
        StatsReporter.reportEventValue(getContext(), "Click_Mykey_bluetooth", "拷贝完成");
    }

    /**
     * Calls setLockState on the selected fob behind a progress dialog whose cancel action drops
     * the connection; KeyChainProductCallback, given this fragment, handles the outcome.
     */
    private void resetKeys() {
        showProgress(getString(R.string.pair_record_hint_clearing), v -> {
            LockManager.getInstance(getContext()).cancelConnection(selectedDevice.device.getAddress());
        });
        LockManager.getInstance(getContext()).setLockState(selectedDevice.device.getAddress(), new KeyChainProductCallback(this));
    }

    /**
     * Stores a row state code on the current key and redraws, so KeyViewHolder.bind picks it up.
     */
    private void setItemRssi(int rssi){
        KeyBean key = (KeyBean) mAdapter.getItem(currentIndex);
        key.rssi = rssi;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Starts a full run from the first key. With three keys, rows 0, 1 and 2 each go to 3 and then
     * 4 as onConnected moves currentIndex from 0 to 1 to 2, and at index 2 onCopyComplete runs.
     */
    final void connect() {
        currentIndex = 0;
        connecting = true;
        pairCurrentKey();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the search screen (request 102 from onViewCreated)
        // continues; a cancel or any other request closes this screen too.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            selectedDevice = data.getParcelableExtra(SearchKeyChainListFragment.EXTRA_DEVICE);
            boolean reset = data.getBooleanExtra(SearchKeyChainListFragment.EXTRA_RESET, false);
            // The reset choice goes through resetKeys first; the other choice starts copying at
            // once.
            if (reset) {
                resetKeys();
            } else {
                connect();
            }
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_product, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a run in progress has a connection to cancel.
        if (connecting) {
            LockManager.getInstance(getContext()).cancelConnection(selectedDevice.device.getAddress());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        startButton = (HaloButton) view.findViewById(R.id.init_btn_start);
        // Disabled until onCopyComplete, so the screen can report RESULT_OK only after every key
        // has been written.
        startButton.setEnabled(false);
        startButton.setOnClickListener(v -> {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().onBackPressed();
        });

        // Keys come from launch as a Serializable ArrayList; a missing extra gives a null list,
        // which KeyAdapter counts as empty.
        Serializable s = getArguments().getSerializable(EXTRA_KEYS);
        ArrayList<KeyBean> keys = (ArrayList<KeyBean>) s;

        // Opens the fob search at once; its result arrives in onActivityResult with request code
        // 102.
        SearchKeyChainListFragment.launch(this, 102);

        keyListView = (ListView) view.findViewById(R.id.rv_key_list);
        keyListView.setAdapter(mAdapter = new KeyAdapter(keys));
        // A row click restarts a stopped run at currentIndex, not at the clicked position: if key
        // 2 failed, clicking row 0 retries key 2.
        keyListView.setOnItemClickListener((parent, view1, position, id) -> {
            if (connecting) {
                return;
            }
            connecting = true;
            pairCurrentKey();
        });
    }

    /**
     * Both callbacks change state and views inside runOnUiThread and drop the result once the
     * fragment is detached. A failure stops the run at currentIndex, marks that row 5 and clears
     * connecting so that a row click can retry.
     */
    @Override
    public void onFailed(final int errcode) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                connecting = false;
                setItemRssi(5);
                ToastUtil.show(OpenResult.getErrorMessage(getContext(), errcode), getContext());
            });
        }
    }

    @Override
    public void onConnected(OpenResult result) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            setItemRssi(4);
            // Advances while keys remain: with 3 keys, index 1 < 2 moves on to key 2, while index
            // 2 ends the run.
            if (currentIndex < mAdapter.getCount() -1) {
                currentIndex++;
                pairCurrentKey();
            } else {
                onCopyComplete();
            }
        });
    }

    public static final String EXTRA_KEYS = "extra.keys";

    /**
     * Starts a TitleBarFragmentActivity hosting this fragment with the keys in its arguments; the
     * caller gets RESULT_OK once the start button is pressed after a full copy.
     */
    public static void launch(BaseFragment fragment, int requestCode, ArrayList<KeyBean> keys) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_KEYS, keys);
        Intent intent = TitleBarFragmentActivity.createIntent(fragment.getContext(), fragment.getContext().getString(R.string.copy_keys), bundle, KeyChainProductFragment.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    private class KeyAdapter extends BaseAdapter {

        private final List<KeyBean> keys;
        private Drawable successIcon;

        public KeyAdapter(List<KeyBean> keys) {
            this.keys = keys;
            // setCompoundDrawables expects the drawable to already have bounds, so they are set
            // here once, to the icon's own size.
            successIcon = getResources().getDrawable(R.drawable.ic_key_chain_success);
            successIcon.setBounds(0, 0, successIcon.getMinimumWidth(), successIcon.getMinimumHeight());
        }

        @Override
        public int getCount() {
            return keys != null ? keys.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return keys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KeyViewHolder holder;
            // Recycled rows keep their holder in the tag, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_key_product, null);
                holder = new KeyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (KeyViewHolder) convertView.getTag();
            }
            holder.bind(keys.get(position));
            return convertView;
        }

        class KeyViewHolder {
            private TextView nameView;
            private TextView stateView;
            private ProgressBar progressView;

            KeyViewHolder(View itemView) {
                nameView = (TextView) itemView.findViewById(R.id.key_chain_tv_name);
                stateView = (TextView) itemView.findViewById(R.id.key_chain_tv_state);
                progressView = (ProgressBar) itemView.findViewById(R.id.key_chain_pb);
            }

            public void bind(KeyBean key) {
                nameView.setText(key.name);
                // rssi holds the copy state: 2 idle, 3 copying, 4 done, 5 failed
                switch (key.rssi) {
                    case 2:
                        stateView.setVisibility(View.GONE);
                        progressView.setVisibility(View.GONE);
                        break;
                    case 3:
                        stateView.setVisibility(View.GONE);
                        progressView.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        stateView.setText(R.string.key_chain_failed_hint);
                        // A recycled row may still show the success icon, so it is removed here;
                        // case 4 likewise clears the failure text.
                        stateView.setCompoundDrawables(null, null, null, null);
                        stateView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);
                        break;
                    case 4:
                        stateView.setText(null);
                        stateView.setCompoundDrawables(null, null, successIcon, null);
                        stateView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }
}
