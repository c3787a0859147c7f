/*
 * Shows the door-access call records kept in the local database as a list, with the last stored
 * row on top. Every load goes through requestPage, which reads the whole call-message table,
 * reverses it, wraps it in a PageResult and posts a CallRecordUpdateRunnable to mHandler to
 * deliver it. checkCanRefresh switches the pull gesture off, so reloads come from requestRefresh
 * calls such as the one a SyncEvent triggers. CallRecordAdapter binds each DBCallMessage into a
 * row whose views are cached in a CallRecordHolder.
 */
package com.dorsario.lock.message;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.PtrFrameLayout;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.db.dao.DBCallMessage;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.message.events.SyncEvent;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 门禁呼叫记录
 */
public class CallMessageRecordFragment extends PullToRefreshListFragment<DBCallMessage> {

    /**
     * Holds the last result of loadAll in table order and is replaced on every requestPage call.
     */
    private List<DBCallMessage> records;

    /**
     * Opens the list in a TitleBarFragmentActivity with a fixed title and no arguments.
     */
    public static void startRecordActivity(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                "门禁呼叫记录", null, CallMessageRecordFragment.class));
    }

    /**
     * Opens the same screen from a fragment, so the result goes back to that fragment's
     * onActivityResult under requestCode.
     */
    public static void startRecordForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getActivity(),
                "门禁呼叫记录", null, CallMessageRecordFragment.class),
                requestCode);
    }


    @Override
    protected PageAdapter createAdapter(Context context) {
        return new CallRecordAdapter(getContext());
    }

    @Override
    protected void requestRefreshData(int page) {
        requestPage(null, 0, page);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each SyncEvent reloads the list, so rows added by a sync appear without a pull gesture.
        subscribeEvent(SyncEvent.class, syncEvent -> {
            requestRefresh(false);
        });

    }

    @Override
    protected void requestPage(String keyword, int pageSize, int page) {
         // There is no paging or filter here: keyword, pageSize and page are ignored, and the full
         // table is read on every call.
         records = DatabaseManager.getInstance(getActivity()).getCallMessageDao().loadAll();

        // newest records first
        ArrayList<DBCallMessage> list = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            list.add(records.get(i));
        }

        // Only dataList is set, and the other PageResult fields keep their defaults.
        PageResult<DBCallMessage> result = new PageResult<>();
        result.dataList = list;

        // The result is handed over through mHandler rather than applied here, and the runnable is
        // given this fragment and the result.
        mHandler.post(new CallRecordUpdateRunnable(this, result));
    }

    @Override
    public boolean checkCanRefresh(PtrFrameLayout frame, View content, View header) {
        // This always returns false, so the pull-to-refresh header never starts a refresh.
        return false;
    }

    private class CallRecordAdapter extends ListAdapter<DBCallMessage> {

        private LayoutInflater mInflater;


        public CallRecordAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CallRecordHolder callRecordHolder;

            View view = null;
            final DBCallMessage callMessage = getItem(position);

            // Views are inflated and looked up only for a new row, and a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                callRecordHolder = new CallRecordHolder();
                view = mInflater.inflate(R.layout.call_message_record_list, parent, false);

                callRecordHolder.mCallTime = (TextView) view.findViewById(R.id.tv_call_time);
                callRecordHolder.statusView = (TextView) view.findViewById(R.id.tv_call_status);
                callRecordHolder.buildNameView = (TextView) view.findViewById(R.id.tv_build_name);
                callRecordHolder.mVillageName = (TextView) view.findViewById(R.id.tv_village_name);
                callRecordHolder.keyNameView = (TextView) view.findViewById(R.id.tv_key_name);
                view.setTag(callRecordHolder);
            } else {
                view = convertView;
                callRecordHolder = (CallRecordHolder) convertView.getTag();
            }

            // A null item leaves the recycled row showing its previous contents.
            if(callMessage != null){
                String strTimeDisplay = DateUtils.formatTime(callMessage.getCallTime());
                    callRecordHolder.mCallTime.setText(getString(R.string.call_time)
                            + getString(R.string.space) +  strTimeDisplay );
                // Any occurrence of the call time's decimal digits is removed from the name. For
                // example, call time 123 and key name "Gate123" show as "Gate". The village and
                // building names below get the same treatment.
                callRecordHolder.keyNameView.setText(getString(R.string.call_key_name)
                        + getString(R.string.space) + callMessage.getKeyName()
                                .replace(""+callMessage.getCallTime(),""));
                callRecordHolder.mVillageName.setText(getString(R.string.call_village_name)
                        + getString(R.string.space) +callMessage.getVillageName()
                        .replace(""+callMessage.getCallTime(),""));
                // The building label is followed by two spacer strings, while the other labels get
                // one.
                callRecordHolder.buildNameView.setText(getString(R.string.call_build_name)
                        + getString(R.string.space) + getString(R.string.space)
                        + callMessage.getBuildName()
                        .replace(""+callMessage.getCallTime(),""));
                // Status 0 shows hung up, 1 shows answered, and any other value shows do not
                // disturb.
                if(callMessage.status == 0){
                    callRecordHolder.statusView.setText("挂断");
                } else if(callMessage.status == 1){
                    callRecordHolder.statusView.setText("接听");
                } else{
                    callRecordHolder.statusView.setText("免打扰");
                }
            }

            return view;
        }
    }

    class CallRecordHolder {
        private TextView mCallTime;
        private TextView mVillageName;
        private TextView buildNameView;
        private TextView keyNameView;
        private TextView statusView;
    }
}
