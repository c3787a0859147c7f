/*
 * Lists the open records of one stored key in a pull-to-refresh list, with one row per record
 * showing its name and time. onCreateView looks up the key's PairLockResponse in CommonKeyDao
 * using the "key" argument. Each refresh checks Bluetooth: when it is on, it shows the empty-state
 * spinner and calls LockManager.deleteKey with the key id and an OpenRecordCallback; when it is
 * off, it shows the Bluetooth-disabled dialog. showRecords publishes a record list as a single
 * page, since loading more is switched off.
 */
package com.dorsario.lock.key;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.key.opendoor.OpenDoorPermissions;
import com.dorsario.lock.library.domain.KeyDomain;
import com.dorsario.tjjrj.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeyOpenRecordFragment extends PullToRefreshListFragment<KeyDomain.OpenRecord> {

    TextView versionView;
    View headerView;

    /**
     * Loaded in onCreateView from the "key" argument; requestRefreshData reads its key id.
     */
    private PairLockResponse keyInfo;

    void showRecords(ArrayList<KeyDomain.OpenRecord> data) {

        // Wraps the whole list in one PageResult. nextCursor is set to the KeyListLocalFragment
        // class name rather than left null.
        PageResult<KeyDomain.OpenRecord> allData = new PageResult<>();
        allData.dataList = data;
        allData.nextCursor = KeyListLocalFragment.class.getName();

        onDataLoaded(allData);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        // Runs when the base fragment builds its adapter, which switches paging off so requestPage
        // can stay empty.
        setLoadMoreEnabled(false);
        return new RecordAdapter();
    }

    @Override
    protected void requestPage(String cursor, int pageSize, int pageNum) {
    }

    private class RecordAdapter extends ListAdapter<KeyDomain.OpenRecord> {

        /**
         * One formatter from DateUtils per adapter, shared by every row.
         */
        private SimpleDateFormat mDateFormat = DateUtils.getDateTimeFormat();

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RecordViewHolder holder = null;
            // New rows are inflated, have their right icon hidden once, and get the holder stored
            // in their tag. Recycled rows take the holder back from the tag.
            if (convertView == null) {
                holder = new RecordViewHolder();
                convertView = LayoutInflater.from(KeyOpenRecordFragment.this.getContext()).inflate(
                        R.layout.item_key_user, null);
                holder.nameView = (CommonListItemView) convertView
                        .findViewById(R.id.key_user_cv_name);
                holder.nameView.setRightIconVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }
            KeyDomain.OpenRecord item = getItem(position);
            // 名称为纯数字时，在前面加 1
            String name = TextUtils.isEmpty(item.name)?"":item.name;
            // The pattern must match the whole name. For example, "12345" is shown as "112345",
            // while "A12" fails the match and is shown unchanged.
            String regex1  = "[0-9]*";
            Matcher matcher = Pattern.compile(regex1).matcher(name);
            if(matcher.matches()){
                holder.nameView.setText("1"+item.name);
            }else{
                holder.nameView.setText(item.name);
            }

            // Records without a date show "***" in place of a formatted time.
            if (item.date == null) {
                holder.nameView.setRightText("***");
            } else {
                holder.nameView.setRightText(
                        mDateFormat.format(item.date));
            }
            return convertView;
        }

        private class RecordViewHolder {
            CommonListItemView nameView;
        }
    }


    @Override
    protected void requestRefreshData(int type) {
        // Reading needs Bluetooth. Without it, only the dialog is shown and the list is not
        // touched.
        if (OpenDoorPermissions.isBluetoothEnabled()) {
            showEmptyLoading();
            LockManager.getInstance(getContext()).deleteKey(this.keyInfo.getKeyId(), new OpenRecordCallback(KeyOpenRecordFragment.this));
        } else {
            OpenDoorPermissions.showBluetoothDisabledDialog(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The fragment must be created with arguments holding the "key" string; getArguments would
        // otherwise give nothing to read.
        String key = bundle.getString("key");
        this.keyInfo = CommonKeyDao.getInstance(getContext()).findById(key);

        final View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headerView = View.inflate(getActivity(), R.layout.fragment_open_record_header, null);
        versionView = (TextView) headerView.findViewById(R.id.key_version);
    }
}
