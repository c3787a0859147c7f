/*
 * Shows a key picker and drives a Bluetooth door-open attempt, switching one screen between a
 * searched-key list and an open-progress view. onViewCreated wires the views and then either opens
 * the key passed in the arguments at once, or posts MSG_AUTO_OPEN. That message opens the single
 * effective key when BootstrapScanHelper is running, and otherwise starts a search. A search
 * scans, repeatedly filters the cached keys into KeyListAdapter every 100 ms, and ends on a 10
 * second timeout. openDoor hands the chosen key to a new DoorOpener, whose onResult/onFailure
 * callbacks update OpenDoorContentView. The flags searching, opened and unlockPending, shared by
 * clicks, handler messages and those callbacks, decide what close and retry taps do and whether a
 * KeyHolder event is posted on teardown.
 */
package com.dorsario.lock.key.opendoor;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.event.BusEvent;
import app.event.EventBus;
import app.lib.core.handler.WeakHandler;
import app.tracking.StatsReporter;
import app.ui.helper.DensityUtil;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.views.HorizontalListView;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.UserKeyInfoManager;
import com.dorsario.lock.ad.AdManager;
import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.protocol.ParkingLockResponse;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.KeyListDialogFragment;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.key.event.KeyHolder;
import com.dorsario.lock.key.event.PendingCount;
import com.dorsario.lock.key.event.RetryCounter;
import com.dorsario.lock.library.scan.BluetoothScanner;
import com.dorsario.lock.shake.ShakeManager;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Serves as its own handler callback, click listener and DoorOpener listener, so all three entry
 * points read and write the same fields (key, lockOperation and the state flags).
 */
public class OpenDoorFragment extends BaseFragment implements WeakHandler.HandlerCallback, View.OnClickListener, OpenDoorListener {
    private static final String TAG = OpenDoorFragment.class.getSimpleName();
    private static final String EXTRA_KEY = "extra.key";
    /**
     * Handler message codes; handleMessage first removes any other queued copy of the code it is
     * handling, so repeated sends collapse into one run.
     */
    private static final int MSG_SCAN_TIMEOUT = 0x1;
    private static final int MSG_AUTO_OPEN = 0x2;
    private static final int MSG_LOAD_EFFECTIVE_KEY = 0x3;
    OpenDoorContentView openView;
    private ImageView keyIcon;
    private ImageView loadingIcon;
    private TextView loadingNameText;
    private TextView searchTimeoutText;
    /**
     * WeakHandler delivers messages back to handleMessage on this fragment.
     */
    private Handler mHandler = new WeakHandler(this);
    private ImageView closeIcon;
    /**
     * Posted on openView 3.5 s after a non-parking open result; removed whenever a new open
     * starts, the user closes or picks another key, or the view is destroyed.
     */
    Runnable finishRunnable = () -> getActivity().finish();
    private Animation loadingAnimation;
    private KeyListAdapter mAdapter;
    private KeyBean key;
    /**
     * Registered for the report RESULT action in onViewCreated and unregistered in onDestroyView,
     * so the two calls must stay paired.
     */
    private BroadcastReceiver mReceiver = new ScoreResultReceiver(this);
    private RecyclerView deviceList;
    private DoorOpener lockOperation;
    /**
     * Set true only by a parking-lock response; together with lockOperation.isOpening() it lets
     * the close button return to the list.
     */
    private boolean opened;
    /**
     * While true, tapping the loading icon does nothing, so a running search is not restarted.
     */
    private boolean searching = false;
    /**
     * Set by a non-parking open result and cleared at each new open or failure; if still set when
     * the view is destroyed, a KeyHolder event is posted for the last key.
     */
    private boolean unlockPending;
    private boolean paused = false;
    private BluetoothScanner scanner;
    /**
     * Posted on the door icon one second after each tap; the tap disables the icon just before.
     */
    Runnable retryRunnable = new EnableButtonRunnable(this);
    /**
     * Cache of all user keys; null until the first load, which MSG_LOAD_EFFECTIVE_KEY triggers on
     * demand before filtering.
     */
    private Collection<KeyBean> keys;

    /**
     * Builds the 500 ms linear spinner animation used while searching and attaches the
     * searched-key RecyclerView with a 300 ms add animation.
     */
    private void initDeviceList(View view) {
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.one_key_loading);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setDuration(500);
        deviceList = (RecyclerView) view.findViewById(R.id.rv_device_list_searched);
        deviceList.setVisibility(View.VISIBLE);
        deviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        deviceList.addItemDecoration(new TopSpacingDecoration(this));
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(300);
        deviceList.setItemAnimator(animator);
        mAdapter = new KeyListAdapter();
        deviceList.setAdapter(mAdapter);
    }

    /**
     * 开始搜索
     */
    private void startSearch() {
        // Blocks the loading-icon tap from restarting this search until stopSearch clears the
        // flag.
        searching = true;
        //show loading
        loadingNameText.setText(R.string.open_door_list_hint_select_key);
        searchTimeoutText.setVisibility(View.GONE);
        deviceList.setVisibility(View.VISIBLE);
        // The spinner animates on an invisible icon; stopSearch later shows it again as a refresh
        // button.
        loadingIcon.setVisibility(View.INVISIBLE);
        loadingNameText.setVisibility(View.VISIBLE);
        loadingIcon.setImageResource(R.drawable.dialog_fragment_door_loading);
        loadingIcon.startAnimation(loadingAnimation);

        //开始搜索
        if (!BootstrapScanHelper.getInstance(getContext()).isRunning()) {
            if (scanner.isDiscovering()) {
                scanner.stopScan();
            }
            if (scanner.isBluetoothEnabled()) {
                scanner.startScan();
            }
        }
        // Resets the 10 s timeout so a restarted search gets the full window, then starts key
        // polling at once.
        mHandler.removeMessages(MSG_SCAN_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, 10 * 1000);
        mHandler.sendEmptyMessage(MSG_LOAD_EFFECTIVE_KEY);
    }

    /**
     * Shows the score text forced to white, then animates the score layout. It grows from 0.6
     * scale and alpha and rises 30 dp over 500 ms. After a 1 s start delay it fades out while
     * rising another 30 dp over 500 ms, so it rests fully shown for 0.5 s.
     */
    final void showIntegral(String count) {
        openView.bottomAlertText.setVisibility(View.VISIBLE);
        openView.bottomAlertText.setText(getString(R.string.open_door_integral) + count);
        // Rewraps the combined text in a span so the whole string, label and count alike, is
        // coloured white.
        SpannableString ss = new SpannableString(openView.bottomAlertText.getText());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
        ss.setSpan(colorSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        openView.bottomAlertText.setText(ss);

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleAlpha = ObjectAnimator.ofFloat(openView.scoreLayout, "alpha", 0.6f, 1);
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(openView.scoreLayout, "scaleX", 0.6f, 1);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(openView.scoreLayout, "scaleY", 0.6f, 1);
        ObjectAnimator scaleTranslationY = ObjectAnimator.ofFloat(openView.scoreLayout, "translationY", DensityUtil.dip2px(getActivity(), 30), 0);
        animatorSet.playTogether(scaleTranslationY, scaleAlpha, scaleAnimatorX, scaleAnimatorY);
        animatorSet.setDuration(500);
        animatorSet.start();

        AnimatorSet animatorSet2 = new AnimatorSet();
        ObjectAnimator scaleAlpha2 = ObjectAnimator.ofFloat(openView.scoreLayout, "alpha", 1, 0);
        ObjectAnimator scaleTranslationY2 = ObjectAnimator.ofFloat(openView.scoreLayout, "translationY", 0, -DensityUtil.dip2px(getActivity(), 30));
        animatorSet2.playTogether(scaleTranslationY2, scaleAlpha2);
        animatorSet2.setStartDelay(1 * 1000);
        animatorSet2.setDuration(500);
        animatorSet2.start();
    }

    /**
     * 显示key列表
     *
     * @param _ignore 忽略
     */
    private void loadKeys(BusEvent _ignore) {
        // Event handler for RetryCounter and PendingCount: reloads all keys off the UI path,
        // replaces the cache and restarts the filter loop. The event itself is ignored, and errors
        // are swallowed.
        executeUITask(
                () -> UserKeyInfoManager.getAllKeys().values(),
                keys -> {
                    this.keys = keys;
                    mHandler.sendEmptyMessage(MSG_LOAD_EFFECTIVE_KEY);
                },
                error -> {
                }
        );
    }

    /**
     * 停止搜索
     */
    @SuppressWarnings("MissingPermission")
    private void stopSearch() {
        // Returns the header to its retry state and cancels both the key polling and the timeout.
        // Scanning is left alone when the bootstrap scan is running.
        searching = false;
        loadingNameText.setText(R.string.open_door_hint_retry);
        loadingIcon.clearAnimation();
        loadingIcon.setImageResource(R.drawable.ic_open_device_refresh);
        // The refresh icon is only shown when the open-progress view is hidden, so it does not
        // overlap an open in progress.
        if (openView.getVisibility() != View.VISIBLE) {
            loadingIcon.setVisibility(View.VISIBLE);
        }
        if (!BootstrapScanHelper.getInstance(getContext()).isRunning()) {
            if (scanner.isDiscovering()) {
                scanner.stopScan();
            }
        }
        mHandler.removeMessages(MSG_LOAD_EFFECTIVE_KEY);
        mHandler.removeMessages(MSG_SCAN_TIMEOUT);
    }

    /**
     * Records on the door view whether an open was still in progress, then releases the
     * DoorOpener. It also cancels the pending auto-finish and drops any ad subscription.
     */
    public void stopOpening() {
        if (lockOperation != null) {
            openView.setDoorState(lockOperation.isOpening());
            lockOperation.release();
        }
        openView.removeCallbacks(finishRunnable);
        AdManager.getInstance().unsubscribeAd();
    }

    /**
     * Resets per-attempt flags, ends any search, and starts a fresh DoorOpener for the key. The
     * close icon turns 90 degrees; the close handler turns it back when returning to the list.
     */
    public void openDoor(KeyBean key) {
        opened = false;
        closeIcon.setImageResource(R.drawable.dialog_fragment_open_close);
        closeIcon.animate().rotation(90).setDuration(100).start();
        unlockPending = false;
        openView.removeCallbacks(finishRunnable);
        this.key = key;
        stopSearch();
        loadingIcon.setVisibility(View.GONE);
        loadingIcon.clearAnimation();
        lockOperation = new DoorOpener(getContext(), key);
        // The listener is attached before open() so results and failures reach onResult and
        // onFailure.
        lockOperation.setListener(this);
        lockOperation.open();
        loadingIcon.setVisibility(View.GONE);
        loadingNameText.setVisibility(View.GONE);
        deviceList.setVisibility(View.GONE);
        openView.setVisibility(View.VISIBLE);

        // Uses this.key, which now holds the argument, so the door view and later KeyHolder
        // posting refer to the same key.
        openView.showKey(this.key);
        openView.setOpening();
    }

    @Override
    public void handleMessage(final Message msg) {
        // Drops queued duplicates of this code; a handler that wants to repeat must send again, as
        // the polling branch does.
        mHandler.removeMessages(msg.what);
        switch (msg.what) {
            case MSG_AUTO_OPEN:
                // Auto-open needs both a running bootstrap scan and exactly one effective key. For
                // example, two effective keys, or a stopped bootstrap scan, fall through to a
                // normal search.
                Map<String, KeyBean> effectiveKeys = UserKeyInfoManager.getEffectiveKeys(getContext());
                if (BootstrapScanHelper.getInstance(getContext()).isRunning()
                        && (effectiveKeys.size() == 1)) {
                    Log.i(TAG, "effectiveKeys.size() == 1");
                    key = effectiveKeys.values().iterator().next();
                    openDoor(key);
                } else {
                    startSearch();
                }
                break;
            case MSG_LOAD_EFFECTIVE_KEY:
                // Two-phase polling. With no cache, it loads all keys and re-sends this message.
                // With a cache, it filters effective keys, adds them, and re-sends after 100 ms.
                // This repeats until the timeout or stopSearch removes the message, and addKeys
                // skips keys already listed.
                if (keys == null) {
                    executeUITask(
                            () -> UserKeyInfoManager.getAllKeys().values(),
                            keys -> {
                                this.keys = keys;
                                mHandler.sendEmptyMessage(MSG_LOAD_EFFECTIVE_KEY);
                            },
                            error -> {
                            }
                    );
                } else {
                    executeUITask(
                            () -> UserKeyInfoManager.filterEffectiveKeys(getContext(), keys).values(),
                            keys -> {
                                mAdapter.addKeys(keys);
                                mHandler.sendEmptyMessageDelayed(MSG_LOAD_EFFECTIVE_KEY, 100);
                            },
                            error -> {
                            }
                    );
                }
                break;
            // Stops polling and, if nothing was found, swaps the list for the timeout text, which
            // is clickable to search again.
            case MSG_SCAN_TIMEOUT:
                mHandler.removeMessages(MSG_LOAD_EFFECTIVE_KEY);
                if (mAdapter.getItemCount() == 0) {
                    deviceList.setVisibility(View.GONE);
                    searchTimeoutText.setVisibility(View.VISIBLE);
                    openView.setVisibility(View.GONE);
                    loadingNameText.setVisibility(View.VISIBLE);
                }
                stopSearch();
                break;
        }
    }

    @Override
    public void onFailure(int code, String reason) {
        // A failed open is no longer pending. If shake-to-open was off, it is switched on and the
        // switch is reported; the failure click is reported either way.
        unlockPending = false;
        openView.showError(code, reason);
        keyIcon.setVisibility(View.VISIBLE);
        if (!ShakeManager.getInstance(getContext()).getShakeEnabled()) {
            StatsReporter.reportEventValue(getContext(), "Shake_to_openDoor", "开锁（失败）");
            ShakeManager.getInstance(getContext()).setShakeEnabled(true);
        }

        AdManager.getInstance().unsubscribeAd();
        StatsReporter.reportEventValue(getContext(), "Click_Main_Openbutton", "开锁（失败）");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The loading icon acts as a retry button only when no search is running; clearing
            // first lets addKeys re-insert every key with animation.
            case R.id.dialog_iv_loading:
                if (!searching) {
                    mAdapter.clearKeys();
                    startSearch();
                }
                break;
            // Inside the open view, close only works once the DoorOpener is no longer opening or a
            // parking response arrived. It then tears down the attempt and restarts the search;
            // taps during an active open are ignored. Outside the open view, close leaves the
            // screen with a slide-out.
            case R.id.dialog_iv_close:
                openView.removeCallbacks(finishRunnable);
                if (openView.getVisibility() == View.VISIBLE) {
                    if ((lockOperation != null && !lockOperation.isOpening()) || opened) {
                        stopOpening();

                        openView.setVisibility(View.GONE);
                        closeIcon.animate().rotation(0).setDuration(100).start();
                        mAdapter.clearKeys();
                        startSearch();
                    }
                } else {
                    //非开锁状态，直接关闭
                    getActivity().onBackPressed();
                    getActivity().overridePendingTransition(0, R.anim.anim_slide_bottom_out);
                }
                break;
            case R.id.dialog_tv_search_timeout:
                startSearch();
                break;
            // Halts any open attempt and search before showing the key list dialog, so no scan or
            // callback runs behind it.
            case R.id.dialog_iv_key:
                if (lockOperation != null) {
                    openView.setDoorState(lockOperation.isOpening());
                    lockOperation.release();
                }
                openView.removeCallbacks(finishRunnable);
                stopSearch();
                KeyListDialogFragment.showIfNotShown(getFragmentManager());
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Main_Keylist", "打开");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params come from the layout's own root handling
        // rather than the container.
        return inflater.inflate(R.layout.dialog_fragment_door, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The UI reset runs only when the bootstrap scan is not running; all handler messages are
        // cleared below regardless.
        if (!BootstrapScanHelper.getInstance(getContext()).isRunning()) {
            stopSearch();
        }
        openView.removeCallbacks(finishRunnable);
        getActivity().unregisterReceiver(mReceiver);
        if (lockOperation != null) {
            lockOperation.release();
        }
        mHandler.removeCallbacksAndMessages(null);

        // A non-parking result was received and not followed by a failure, so the key is handed to
        // EventBus subscribers after this view goes away.
        if (unlockPending) {
            KeyHolder event = new KeyHolder(key);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tracks pause state; onResume clears it.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scanner = BluetoothScanner.getInstance(getContext());
        // Expects an arguments bundle; when EXTRA_KEY is absent the key is null and the delayed
        // auto-open path is taken.
        key = getArguments().getParcelable(EXTRA_KEY);

        keyIcon = (ImageView) view.findViewById(R.id.dialog_iv_key);
        loadingIcon = (ImageView) view.findViewById(R.id.dialog_iv_loading);
        loadingNameText = (TextView) view.findViewById(R.id.dialog_tv_loading_name);
        openView = (OpenDoorContentView) view.findViewById(R.id.dialog_ov_openview);
        searchTimeoutText = (TextView) view.findViewById(R.id.dialog_tv_search_timeout);
        closeIcon = (ImageView) view.findViewById(R.id.dialog_iv_close);
        closeIcon.setOnClickListener(this);
        keyIcon.setOnClickListener(this);
        loadingIcon.setOnClickListener(this);
        searchTimeoutText.setOnClickListener(this);
        // The door icon toggles: stop an attempt in progress, otherwise reopen the key shown in
        // the door view. It is disabled for one second to absorb repeated taps.
        openView.doorIcon.setOnClickListener(v -> {
            if (lockOperation != null && lockOperation.isOpening()) {
                stopOpening();
            } else {
                openDoor(openView.data);
            }
            openView.doorIcon.setEnabled(false);
            openView.doorIcon.removeCallbacks(retryRunnable);
            openView.doorIcon.postDelayed(retryRunnable, 1000);
        });
        // Resends the open request on the existing DoorOpener, so it relies on openDoor having run
        // first.
        openView.dsButton.setOnClickListener(v -> {
            opened = false;
            openView.setOpening();
            lockOperation.sendOpenRequest();
            openView.dsButton.setVisibility(View.GONE);
            openView.bottomAlertText.setVisibility(View.GONE);
        });
        // Retries only when submitPassword accepts the entered password; otherwise nothing is
        // resent.
        openView.retryButton.setOnClickListener(v -> {
            if (openView.submitPassword()) {
                lockOperation.open();
                openView.setOpening();
            }
        });
        // Listens for the report RESULT broadcast through mReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorsario.lock.library.report.RESULT");
        getActivity().registerReceiver(mReceiver, filter);

        initDeviceList(view);
        // A key passed in opens immediately; otherwise the 150 ms delay lets views settle before
        // auto-open decides between opening and searching.
        if (key != null) {
            openDoor(key);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_AUTO_OPEN, 150);
        }

        // Key-count changes reload the cache and re-run filtering.
        subscribeEvent(RetryCounter.class, this::loadKeys);
        subscribeEvent(PendingCount.class, this::loadKeys);
    }

    @Override
    public void onResult(OpenResult result) {
        // A parking response marks the attempt opened and shows the lock state without
        // auto-closing. Any other result marks the unlock pending, shows the result, closes the
        // screen after 3.5 s and requests an ad for the key.
        if (result instanceof ParkingLockResponse) {
            opened = true;
            openView.setDoorState(((ParkingLockResponse) result).isOpened());
        } else {
            unlockPending = true;
            openView.onOpenResult(result);
            openView.postDelayed(finishRunnable, 3500);

            AdManager.getInstance().requestAdForKey(key);
        }
    }

    /**
     * Holds the keys shown in the searched list and only grows through addKeys until clearKeys
     * empties it.
     */
    private class KeyListAdapter extends RecyclerView.Adapter<KeyViewHolder> {

        private List<KeyBean> keys = new ArrayList<>();
        private LayoutInflater mInflater = LayoutInflater.from(getContext());

        public KeyListAdapter() {
        }

        @Override
        public void onBindViewHolder(KeyViewHolder holder, int position) {
            KeyBean key = keys.get(position);
            holder.bind(key);
        }

        @Override
        public int getItemCount() {
            return keys.size();
        }

        /**
         * Removes already-listed keys (by KeyBean equality) from the passed collection itself,
         * then appends the rest. Gate types 95 and 9 with a positive groupId are added only if no
         * listed key of any type shares that groupId. For example, A and B in group 7 plus C with
         * group 0 add A and C, because B meets A.
         */
        public void addKeys(Collection<KeyBean> keys) {
            keys.removeAll(this.keys);
            int size = this.keys.size();
            for (KeyBean key : keys) {
                if (key.type == 95 || key.type == 9) {
                    // grouped gates are shown once per group
                    if (key.groupId > 0) {
                        boolean add = true;
                        for (int i = 0; i < this.keys.size(); i++) {
                            KeyBean k = this.keys.get(i);
                            if (key.groupId == k.groupId) {
                                add = false;
                                break;
                            }
                        }
                        if (add) {
                            this.keys.add(key);
                        }
                    } else {
                        this.keys.add(key);
                    }
                } else {
                    this.keys.add(key);
                }
            }
            // Notifies just the appended range; with nothing new the count is zero.
            notifyItemRangeInserted(size, this.keys.size() - size);
        }

        /**
         * Full reset, so a full data-set change is signalled instead of a range.
         */
        public void clearKeys() {
            keys.clear();
            notifyDataSetChanged();
        }

        @Override
        public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Row layout is inflated without a parent.
            return new KeyViewHolder(mInflater.inflate(R.layout.item_open_device, null));
        }
    }

    /**
     * Binds one searched key and opens it on tap, except for grouped gates, whose opening goes
     * through the gates strip.
     */
    private class KeyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView addressText;
        private TextView nameText;
        private FrameLayout gateGroup;
        private KeyBean key;

        public KeyViewHolder(View itemView) {
            super(itemView);
            addressText = (TextView) itemView.findViewById(R.id.tv_open_device_address);
            nameText = (TextView) itemView.findViewById(R.id.tv_open_device_name);
            gateGroup = (FrameLayout) itemView.findViewById(R.id.fl_open_device_gate_group);
            itemView.setOnClickListener(this);
        }

        /**
         * Picks a label and icon by key type. Keys flagged isTerminusKey use fixed category
         * labels. Others look up house and village and show "village|house", with blank parts left
         * empty; for example, no village and a named house gives "|name". The default branch for
         * these sets only the icon.
         */
        public void bind(KeyBean key) {
            this.key = key;
            int drawableRes = R.drawable.ic_device_other;
            if (key.isTerminusKey) {
                switch (key.type) {
                    case 0:
                        addressText.setText(R.string.key_cate_home);
                        drawableRes = R.drawable.ic_device_home;
                        break;
                    case 13:
                        addressText.setText(R.string.key_cate_hotel);
                        drawableRes = R.drawable.ic_device_hotel;
                        break;
                    case 9:
                        addressText.setText(R.string.key_cate_gate);
                        drawableRes = R.drawable.ic_device_gate;
                        break;
                    case 5:
                        addressText.setText(R.string.key_cate_building);
                        drawableRes = R.drawable.build_door_icon;
                        break;
                    case 6:
                        addressText.setText(R.string.key_cate_village);
                        drawableRes = R.drawable.ic_device_village;
                        break;
                    case 8:
                        addressText.setText(R.string.key_cate_talk);
                        drawableRes = R.drawable.ic_device_talk;
                        break;
                    case 11:
                        addressText.setText(R.string.device_cate_elevator);
                        drawableRes = R.drawable.ic_device_elevator;
                        break;
                    case 10:
                        addressText.setText(R.string.key_cate_garage);
                        drawableRes = R.drawable.ic_device_ds;
                        break;
                    default:
                        addressText.setText(R.string.key_cate_other);
                        drawableRes = R.drawable.ic_device_other;
                        break;
                }
            } else {
                // Both lookups run on every bind, even for types that do not use them.
                HouseBean house = LockDatabase.getInstance().getHouse(key.houseId);
                VillageBean village = LockDatabase.getInstance().getVillageOfKey(key);
                switch (key.type) {
                    case 0:
                        addressText.setText(R.string.key_cate_home);
                        drawableRes = R.drawable.ic_device_home;
                        break;
                    case 13:
                        addressText.setText(R.string.key_cate_hotel);
                        drawableRes = R.drawable.ic_device_hotel;
                        break;
                    case 6:
                    case 96:
                    case 101:
                        addressText.setText((village == null ? "" : village.name) + "|" + (house == null || TextUtils.isEmpty(house.name) ? "" : house.name));
                        drawableRes = R.drawable.ic_device_village;
                        break;
                    case 97:
                        addressText.setText((village == null ? "" : village.name) + "|" + (house == null || TextUtils.isEmpty(house.name) ? "" : house.name));
                        drawableRes = R.drawable.build_door_icon;
                        break;
                    case 98:
                        if (village == null) {
                            addressText.setText(R.string.key_cate_garage);
                            drawableRes = R.drawable.ic_device_ds;
                        } else {
                            // Type 98 falls back to the garage label only when no village is
                            // found; the icon is the same either way.
                            addressText.setText(village.name + "|" + (house == null || TextUtils.isEmpty(house.name) ? "" : house.name));
                            drawableRes = R.drawable.ic_device_ds;
                        }
                        break;
                    case 10:
                        addressText.setText(R.string.key_cate_garage);
                        drawableRes = R.drawable.ic_device_ds;
                        break;
                    case 11:
                    case 99:
                    case 100:
                        addressText.setText((village == null ? "" : village.name) + "|" + (house == null || TextUtils.isEmpty(house.name) ? "" : house.name));
                        drawableRes = R.drawable.ic_device_elevator;
                        break;
                    case 95:
                        // Gate keys prefer their group name and fall back to the village|house
                        // text when it is empty.
                        if (TextUtils.isEmpty(key.groupName)) {
                            addressText.setText((village == null ? "" : village.name) + "|" + (house == null || TextUtils.isEmpty(house.name) ? "" : house.name));
                        }
                        else {
                            addressText.setText(key.groupName);
                        }
                        drawableRes = R.drawable.ic_device_gate;
                        break;
                    default:
                        drawableRes = R.drawable.ic_device_other;
                        break;
                }
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            Drawable drawable = getResources().getDrawable(drawableRes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            //将图片放到TextView中
            addressText.setCompoundDrawables(drawable, null, null, null);
            nameText.setText(key.name);

            // Grouped gates replace the name with a horizontal strip of the group's gates, rebuilt
            // on each bind.
            if (key.type == 95 || key.type == 9) {
                if (key.groupId > 0) {
                    nameText.setVisibility(View.GONE);
                    gateGroup.setVisibility(View.VISIBLE);
                    gateGroup.removeAllViews();
                    gateGroup.addView(createGatesView());
                } else {
                    nameText.setVisibility(View.VISIBLE);
                    gateGroup.setVisibility(View.GONE);
                }
            } else {
                nameText.setVisibility(View.VISIBLE);
                gateGroup.setVisibility(View.GONE);
            }
        }

        /**
         * Loads the group's keys, or just this key, sorted by RemoteSortComparator, into a
         * horizontal list with left/right arrows. Left starts disabled; more than three keys only
         * change the right arrow's image, since its click handler checks position itself.
         */
        private View createGatesView() {
            List<KeyBean> keys;
            if (key.groupId > 0) {
                keys = LockDatabase.getInstance().getKeysByGroup(key.groupId);
            } else {
                keys = new ArrayList<>();
                keys.add(key);
            }
            Collections.sort(keys, new KeyBean.RemoteSortComparator());
            View gatesView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_open_device_gates, null);
            View mImgLeft = gatesView.findViewById(R.id.rl_gate_pre);
            mImgLeft.setEnabled(false);
            View mImgRight = gatesView.findViewById(R.id.rl_gate_next);
            final ImageView mGateLeftImg = (ImageView) gatesView.findViewById(R.id.pre_img);
            mGateLeftImg.setBackgroundResource(R.drawable.bg_one_key_public_next_unenable);
            final ImageView mGateRightImg = (ImageView) gatesView.findViewById(R.id.next_img);

            if (keys.size() > 3) {
                mGateRightImg.setBackgroundResource(R.drawable.bg_one_key_public_next_enable);
            } else {
                mGateRightImg.setBackgroundResource(R.drawable.bg_one_key_public_next_unenable);
            }
            HorizontalListView keysList = (HorizontalListView) gatesView.findViewById(R.id.keys_list);
            final GateAdapter adapter = new GateAdapter(keys);
            final List<KeyBean> keysList1 = keys;
            mImgLeft.setOnClickListener(v -> {
                // Scrolls back one item width. For example, with first visible position 2 and
                // items 100 px wide, it scrolls to 100.
                int subViewWidth = keysList.getLeftmostChild().getWidth();//获取每个子view的宽度
                if (keysList.getFirstVisiblePosition() > 0) {
                    keysList.post(() -> keysList.scrollTo((keysList.getFirstVisiblePosition() - 1) * subViewWidth));
                }
            });
            mImgRight.setOnClickListener(v -> {
                int subViewWidth = keysList.getLeftmostChild().getWidth();//获取每个子view的宽度
                // Scrolls forward only while the last key is not yet visible, to one item width
                // past the current first visible position.
                if (keysList1.size() - 1 > keysList.getLastVisiblePosition()) {
                    keysList.post(() -> keysList.scrollTo((keysList.getFirstVisiblePosition() + 1) * subViewWidth));
                }
            });
            keysList.setAdapter(adapter);
            keysList.setOverScrollMode(HorizontalListView.OVER_SCROLL_IF_CONTENT_SCROLLS);
            keysList.setOnItemClickListener((parent, view, position, id) -> {
                openDoor(adapter.getItem(position));
            });
            // When scrolling stops, the first and last visible keys' cipher is compared with the
            // list's ends to enable or disable each arrow.
            keysList.setOnScrollStateChangedListener(scrollState -> {
                if (scrollState == HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE) {
                    KeyBean firstKey = adapter.getItem(keysList.getFirstVisiblePosition());
                    KeyBean lastKey = adapter.getItem(keysList.getLastVisiblePosition());
                    if (TextUtils.equals(firstKey.cipher, keysList1.get(0).cipher)) {

                        mGateLeftImg.setBackgroundResource(R.drawable.bg_one_key_public_next_unenable);
                        mImgLeft.setEnabled(false);
                    } else {
                        mGateLeftImg.setBackgroundResource(R.drawable.bg_one_key_public_next_enable);
                        mImgLeft.setEnabled(true);
                    }

                    if (TextUtils.equals(lastKey.cipher, keysList1.get(keysList1.size() - 1).cipher)) {

                        mGateRightImg.setBackgroundResource(R.drawable.bg_one_key_public_next_unenable);
                        mImgRight.setEnabled(false);
                    } else {
                        mGateRightImg.setBackgroundResource(R.drawable.bg_one_key_public_next_enable);
                        mImgRight.setEnabled(true);
                    }
                }
            });
            return gatesView;
        }

        /**
         * Rows of grouped gates ignore taps; their keys are opened from the gates strip items.
         */
        @Override
        public void onClick(View v) {
            if (key.groupId > 0) {
                return;
            }
            openDoor(key);
        }

        /**
         * Feeds the sorted group keys to the gates strip; item ids are just positions.
         */
        private class GateAdapter extends BaseAdapter {
            private List<KeyBean> keys;

            public GateAdapter(List<KeyBean> keys) {
                this.keys = keys;
            }

            @Override
            public int getCount() {
                return keys == null ? 0 : keys.size();
            }

            @Override
            public KeyBean getItem(int position) {
                return keys.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                GateViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new GateViewHolder();
                    LinearLayout linearLayout = new LinearLayout(getContext());
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    // Each item is a fifth of the screen width less 20 dp; if dip2px gives 60 px,
                    // a 1080 px screen yields 204 px per item.
                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                            (DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 20)) / 5,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ));
                    linearLayout.setGravity(Gravity.CENTER);

                    ImageView imageView = new ImageView(getContext());
                    imageView.setImageResource(R.drawable.public_item_icon);
                    imageView.setScaleType(ImageView.ScaleType.CENTER);

                    TextView labelView = new TextView(getContext());
                    ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The label is fixed at 24 dp high and one line, so long names are cut rather
                    // than wrapping.
                    params2.height = DensityUtil.dip2px(getContext(), 24);

                    labelView.setMaxLines(1);
                    labelView.setLayoutParams(params2);
                    labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    labelView.setTextColor(Color.parseColor("#345463"));
                    labelView.setGravity(Gravity.CENTER);
                    linearLayout.addView(imageView);
                    linearLayout.addView(labelView);
                    viewHolder.labelView = labelView;
                    convertView = linearLayout;
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (GateViewHolder) convertView.getTag();
                }
                // Grouped gates are labelled by their remoteSort number, others by name.
                if (getItem(position).groupId > 0) {
                    viewHolder.labelView.setText("" + getItem(position).remoteSort);
                } else {
                    viewHolder.labelView.setText("" + getItem(position).name);
                }
                return convertView;
            }

            class GateViewHolder {
                TextView labelView;
            }
        }
    }
}
