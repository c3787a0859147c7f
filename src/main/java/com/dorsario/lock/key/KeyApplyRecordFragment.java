/*
 * Lists the user's key applications in a pull-to-refresh list with load-more turned off. Each
 * response is wrapped in a PageResult and passed to onDataLoaded. For a pending record (state 0),
 * the row counts down to three days (259200 s) after createTime, measured from the time captured
 * in onViewCreated; older pending rows show "正在催促" instead. State 1 shows the audited text and
 * background; any other state shows the rejected text. Countdown timers are kept per row position
 * and cancelled when that row is rebuilt or the view is destroyed.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.key.bean.ApplyBean;
import com.dorsario.lock.key.bean.DataListBean;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.tjjrj.R;

import java.util.Locale;

public class KeyApplyRecordFragment extends PullToRefreshListFragment<ApplyBean> {

    /**
     * Current time in epoch seconds, captured once in onViewCreated. Countdowns are measured
     * against this snapshot, not against the time of each refresh or row rebuild.
     */
    private long time;
    /**
     * Most recently started timer. startCountdown sets it, and getView reads it right afterwards
     * to store it in the map.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Running countdowns keyed by list position, so rebuilding a row can cancel that row's old
     * timer.
     */
    private final SparseArray<CountDownTimer> countDownTimers = new SparseArray<>();

    /**
     * Signed-out users get the not_log toast and the screen is not opened.
     */
    public static void start(Context paramContext) {
        if (!SessionHelper.isLoggedIn(paramContext)) {
            ToastUtil.showMessage(paramContext.getString(R.string.not_log), paramContext);
            return;
        }
        Intent localIntent = TitleBarFragmentActivity.createIntent(paramContext, paramContext.getString(R.string.key_apply_record_title), null, KeyApplyRecordFragment.class);
        paramContext.startActivity(localIntent);
    }
    private void onRecordsLoaded(DataListBean<ApplyBean> dataListBean) {
        PageResult pageResult=new PageResult();
        // nextCursor is always this class's name, and the cursor argument of requestPage is
        // ignored.
        pageResult.nextCursor=KeyApplyRecordFragment.class.getName();
        pageResult.dataList=dataListBean.DataList;
        onDataLoaded(pageResult);
    }
    @Override
    protected PageAdapter createAdapter(Context context) {
        // Load-more is switched off while the adapter is created, so only refreshes request data.
        setLoadMoreEnabled(false);
        return new RecordListAdapter();
    }

    @Override
    protected void requestRefreshData(int i) {
        // Sends a null cursor, a page size of 1, and the refresh argument as the start position.
        requestPage(null, 1, i);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the running countdowns so they do not keep ticking after the view is gone.
        for (int i = 0; i < countDownTimers.size(); i++) {
            countDownTimers.valueAt(i).cancel();
        }
        countDownTimers.clear();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onViewCreated(View paramView, Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);
        getListView().setDividerHeight(0);
        // Taken after the superclass setup; rows compare each createTime against this value.
        time = System.currentTimeMillis() / 1000L;
    }

    @Override
    protected void requestPage(String cursor, int pageSize, int startPos) {
        // Only startPos and pageSize reach the server; the result goes through onRecordsLoaded.
        sendRequest(ApiClient.getInstance().getNoticeApi().listVillageApplies(startPos, pageSize), (dataListBean) -> {
            onRecordsLoaded(dataListBean);
        });
    }

    class RecordListAdapter extends ListAdapter<ApplyBean> {

        private RecordListAdapter() {
        }

        Activity getActivity() {
            return KeyApplyRecordFragment.this.getActivity();
        }

        Context getContext() {
            return KeyApplyRecordFragment.this.getContext();
        }

        /**
         * Splits a number of seconds into hours, minutes and seconds. For example, 3725 gives 1, 2
         * and 5, logged as "01:02:05". If the fragment is detached it stops after logging;
         * otherwise it posts a CountdownTickRunnable on the UI thread.
         */
        final void updateCountdown(TextView view, int time) {
            int hour = time / 3600;
            int minute = (time % 3600) / 60;
            int second = (time % 3600) % 60;
            LogUtil.i("keyApplyRecord", String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second));
            if (KeyApplyRecordFragment.this.getActivity() == null)
                return;
            KeyApplyRecordFragment.this.getActivity().runOnUiThread(new CountdownTickRunnable(this, view, hour, minute, second));
        }

        @Override
        public View getView(final int itemPosition, View convertView, ViewGroup parent) {
            final RecordViewHolder holder = new RecordViewHolder();
            CountDownTimer oldTimer = countDownTimers.get(itemPosition);
            if (oldTimer != null) {
                oldTimer.cancel();
                countDownTimers.remove(itemPosition);
            }
            convertView = LayoutInflater.from(KeyApplyRecordFragment.this.getContext()).inflate(R.layout.item_apply_record, null);
            holder.contentText = convertView.findViewById(R.id.apply_content);
            holder.statusText = convertView.findViewById(R.id.apply_status);
            holder.timeText = convertView.findViewById(R.id.apply_time);
            convertView.setTag(holder);
            ApplyBean record = getItem(itemPosition);
            String content = record.villageName;
            // createTime is in seconds; multiplying by 1000 gives the milliseconds that
            // formatDateTime receives.
            holder.timeText.setText(DateUtils.formatDateTime(record.createTime * 1000L));
            holder.contentText.setText(content);

            // 待审核超过三天显示催促状态，否则显示剩余倒计时
            if (record.state == 0) {
                // 259200 s is three days. For example, if the snapshot is 86400 s after
                // createTime, this test fails and diff becomes 172800 s, so the countdown starts
                // at 48:00:00.
                if (KeyApplyRecordFragment.this.time - record.createTime > 259200L){
                    holder.statusText.setTextColor(ContextCompat.getColor(KeyApplyRecordFragment.this.getContext(), R.color.key_apply_text));
                    holder.statusText.setText("正在催促");
                } else {
                    long diff = 259200L - (KeyApplyRecordFragment.this.time - record.createTime);
                    // startCountdown must run before the put, because it sets countDownTimer,
                    // which the put then stores for this position.
                    startCountdown(holder.statusText, diff);
                    countDownTimers.put(itemPosition, countDownTimer);
                }
            } else if (record.state == 1) {
                holder.statusText.setText(KeyApplyRecordFragment.this.getString(R.string.key_apply_state_audited));
                holder.statusText.setBackground(ContextCompat.getDrawable(KeyApplyRecordFragment.this.getContext(), R.drawable.ic_apply_success));
            } else {
                holder.statusText.setText(KeyApplyRecordFragment.this.getString(R.string.key_apply_state_reject));
            }
            holder.mPosition = itemPosition;
            return convertView;
        }

        /**
         * diff is in seconds and becomes milliseconds for ApplyCountDownTimer, which ticks every
         * 1000 ms and updates the given text view.
         */
        public void startCountdown(TextView textView, long diff) {
            CountDownTimer timer = new ApplyCountDownTimer(this, diff * 1000, 1000, textView).start();
            countDownTimer = timer;
        }

        /**
         * Holds the three text views of a row and the row position; it is stored as the view tag.
         */
        private class RecordViewHolder implements View.OnClickListener {

            TextView contentText;
            TextView statusText;
            TextView timeText;
            int mPosition;

            private RecordViewHolder() {
            }

            @Override
            public void onClick(View v) {

            }
        }

    }


}
