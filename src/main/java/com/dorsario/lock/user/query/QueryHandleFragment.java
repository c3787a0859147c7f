/*
 * Shows a pull-to-refresh list of repair records fetched with 1 as the last argument of
 * getRepairList. Each row shows the worker, time, type and payment, with a call icon and a
 * complete button. Loading starts when the fragment becomes visible, because automatic refresh is
 * off, and tapping a row opens QueryHandleDetailsFragment for it. The complete button sends
 * confirmLifeMend for its record and reloads the list on success. A call needs CALL_PHONE. The
 * row's click stores the worker in selectedPersonnel and calls at once if the permission is held;
 * otherwise it requests the permission so onPermissionsGranted can call that stored worker.
 */
package com.dorsario.lock.user.query;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.CommonDialog;
import app.ui.helper.PermissionUtils;

import app.common.ui.toast.ToastUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.community.repair.bean.RepairRecordBean;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.query.bean.PersonnelBean;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.tjjrj.R;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;

public class QueryHandleFragment extends PullToRefreshListFragment<RepairRecordBean> implements EasyPermissions.PermissionCallbacks {

    private QueryHandleAdapter adapter;
    /**
     * The worker whose phone icon was tapped last. It is written before any permission request so
     * onPermissionsGranted knows whom to call, and it stays null until a phone icon is tapped.
     */
    PersonnelBean selectedPersonnel ;
    /**
     * village is not used. page and count go to getRepairList with 1 as the third argument.
     */
    private void requestRecords(String village, int page, int count) {
        sendRequest(ApiClient.getInstance().getHomeApi()
                        .getRepairList(page, count, 1),
		        repairMsgCollection -> onDataLoaded(repairMsgCollection), this::handleLoadError);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        adapter = new QueryHandleAdapter(getActivity());
        return adapter;
    }

    @Override
    protected void requestRefreshData(int page) {
        // Page is fixed at 0 and the base class's argument fills the count slot, so
        // requestRefreshData(20) asks for 20 records from page 0.
        requestRecords(null, 0, page);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Automatic refresh is off, so setUserVisibleHint starts loading instead.
        setAutoRefresh(false);
    }

    @Override
    public void onListItemClick(ListView listView, View v, int itemPos, long itemId) {
        int position = itemPos;
        // A position at or past adapter.getCount() opens nothing.
        if (position < adapter.getCount()) {
            QueryHandleDetailsFragment.start(getActivity(), adapter.getItem(position));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial shows the settings dialog with a fixed message, whatever the request code.
        CommonDialog.showSettingsDialogOptionalFinish(getActivity(), false, "请开启拨打电话相关的权限，否则无法使用相关功能");

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CALL");
        // Calls selectedPersonnel, which the row click set before requesting the permission. The
        // request code is not checked.
        intent.setData(Uri.parse("tel:"+selectedPersonnel.phoneNum));
        startActivity(intent);
    }

    private class QueryHandleAdapter extends ListAdapter<RepairRecordBean> {
        private LayoutInflater mInflater;

        QueryHandleAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // RecordViewHolder holds the row's views and also listens to the phone icon. It is
            // created with the views on inflation and fetched from the tag on reuse.
            RecordViewHolder holder = null;
            if (convertView == null) {
                holder = new RecordViewHolder();

                convertView = mInflater.inflate(R.layout.item_query_handle, null);

                holder.workerImage = convertView.findViewById(R.id.iv_worker_img);
                holder.phoneImage = convertView.findViewById(R.id.iv_worker_phone);
                holder.workerText = convertView.findViewById(R.id.tv_query_handle_worker);
                holder.timeText = convertView.findViewById(R.id.tv_query_handle_time);
                holder.typeText = convertView.findViewById(R.id.tv_query_handle_type);
                holder.paymentText = convertView.findViewById(R.id.tv_query_handle_payment);
                // Captures the payment text the layout gives before any bind changes it, so a
                // later bind with a nonzero payType can put it back.
                holder.defaultPaymentText = holder.paymentText.getText();
                holder.completeButton = convertView.findViewById(R.id.complete_tv);
                // The phone listener is attached once per view. It still works for recycled rows
                // because each bind updates holder.personnel.
                holder.phoneImage.setOnClickListener(holder);

                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder)convertView.getTag();
            }

            RepairRecordBean repairRecordBean = getItem(position);

            PersonnelBean personnelBean = repairRecordBean.personnel;
            
            // Set again on every bind so the lambda captures the record the row shows now. A
            // listener left from an earlier bind would confirm that earlier record.
            holder.completeButton.setOnClickListener(v -> {
                QueryHandleFragment.this.showWaitingProgress();
                String id = repairRecordBean.id;

                Observable
                        observable = ApiClient.getInstance().getHomeApi().confirmLifeMend(id);

                // Both outcomes dismiss the progress dialog first. Success reloads the list with
                // requestRefresh(true), and failure passes the error to ToastUtil.show.
                sendRequest(observable, bean -> {
                    dismissProgress();
                    ToastUtil.showToast(getString(R.string.confirm_succ), QueryHandleFragment.this.getActivity());
                    QueryHandleFragment.this.requestRefresh(true);
                }, es -> {
                    dismissProgress();
                    ToastUtil.show(es, QueryHandleFragment.this.getActivity());
                });
            });

            // Stored for the phone listener, which reads it at click time.
            holder.personnel = personnelBean;
            holder.workerText.setText(personnelBean.name);

            // Loads the worker photo cropped to a circle and shows default_avatar_l until it is
            // ready.
            DrawableRequestBuilder requestBuilder = Glide.with(getActivity())
                            .load(repairRecordBean.personnel.photoUrl);
            
            requestBuilder.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()));
            requestBuilder.placeholder(R.drawable.default_avatar_l);
            requestBuilder.into(holder.workerImage);
            
            // createDateTime is treated as seconds and multiplied by 1000L in long arithmetic, so
            // 1600000000 becomes 1600000000000 milliseconds.
            holder.timeText.setText(TimeFormatUtils.
                    formatRelativeTime(convertView.getContext(), 1000L * repairRecordBean.createDateTime, true));

            int mendType = repairRecordBean.mendType;

            // Only mendType 1, 2, 3, 4 and 99 set a label. Other values keep whatever text the
            // recycled view already had.
            switch (mendType) {
                case 1:
                    holder.typeText.setText(getString(R.string.repair_my_water));
                    break;

                case 2:
                    holder.typeText.setText(getString(R.string.repair_my_electric));
                    break;

                case 3:
                    holder.typeText.setText(getString(R.string.repair_my_gas));
                    break;

                case 4:
                    holder.typeText.setText(getString(R.string.repair_my_lock));
                    break;

                case 99:
                    holder.typeText.setText(getString(R.string.repair_my_other));
                    break;
            }

            // payType 0 shows the paid text. Other values show the text the layout first gave
            // the row.
            if (repairRecordBean.payType == 0) {
                holder.paymentText.setText(getString(R.string.item_query_payment_ok));
            } else {
                holder.paymentText.setText(holder.defaultPaymentText);
            }

            return convertView;
        }
        
        /**
         * Holds the row's views and the worker to call, and handles clicks on the phone icon.
         */
        private class RecordViewHolder implements View.OnClickListener {
            ImageView workerImage;
            ImageView phoneImage;
            TextView workerText;
            TextView timeText;
            TextView typeText;
            TextView paymentText;
            CharSequence defaultPaymentText;
            HaloButton completeButton;
            
            PersonnelBean personnel;

            @Override
            public void onClick(View v) {
                // Any exception from the permission check or from startActivity is printed and
                // swallowed, so a failed call leaves the screen as it was.
                try {
                    // selectedPersonnel is written first so that, if the permission has to be
                    // requested, onPermissionsGranted still calls this row's worker.
                    QueryHandleFragment.this.selectedPersonnel = personnel;
                    if (EasyPermissions.hasPermissions(QueryHandleFragment.this.getActivity(), Manifest.permission.CALL_PHONE)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.CALL");
                        intent.setData(Uri.parse("tel:"+QueryHandleFragment.this.selectedPersonnel.phoneNum));
                        QueryHandleFragment.this.startActivity(intent);
                    } else {
                        PermissionUtils.requestPermission(QueryHandleFragment.this, 104, Manifest.permission.CALL_PHONE);
                        
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void requestPage(String query, int page, int count) {
        requestRecords(query, page, count);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes each time the fragment becomes visible; with automatic refresh off, this is
        // where loading starts.
        if(isVisibleToUser){
            requestRefresh(false);
        }
    }
}
