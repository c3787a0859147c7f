/*
 * Shows the paired-key list read from a lock over Bluetooth and lets the user disable, enable or
 * delete each entry. onCreateView loads the stored key record from the id in the "key" argument.
 * startLoad then triggers a refresh that asks LockManager for the list, and each row button sends
 * a command for that row's index. Every reply comes back through onResult or onLoadFailed with
 * this fragment as callback; listLoad tells them whether it answers the list fetch or a row
 * command, and selectedPosition tells them which row a command was for.
 */
package com.dorsario.lock.key;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.common.ui.toast.ToastUtil;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.protocol.DoubleSuccessFailResponse;
import com.dorsario.lock.protocol.DoubleSuccessResponse;
import com.dorsario.lock.protocol.DoubleSuccessRetryResponse;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.protocol.PairedListResponse;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.key.opendoor.OpenDoorPermissions;
import com.dorsario.lock.library.domain.PairedKey;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已配对钥匙列表
 */
public class KeyPairRecordFragment extends PullToRefreshListFragment<PairedKey> implements ResultCallback{

	/**
	 * Static, so the record loaded in onCreateView is shared by every instance of this fragment;
	 * the list fetch and each row command read its key id.
	 */
	private static PairLockResponse key;

	/**
	 * Gates requestRefreshData: a refresh only reaches the lock after startLoad has set this, and
	 * a further startLoad call is ignored while it is true.
	 */
	public boolean loading = false;

	/**
	 * True while the pending request is the list fetch and false for a row command; onLoadFailed
	 * uses it to choose between an error in the empty view and a toast.
	 */
	private boolean listLoad = true;

	/**
	 * Row of the last button press; onResult uses it to find the row to remove or restyle.
	 */
	private int selectedPosition;

	public KeyPairRecordFragment() {
	}
	/**
	 * Wraps the whole list in one PageResult, since load-more is off; the cursor holds a class
	 * name string rather than a paging position.
	 */
	private void openKeyList(ArrayList<PairedKey> data) {
		PageResult<PairedKey> listDataPageResult = new PageResult<>();
		listDataPageResult.dataList = data;
		listDataPageResult.nextCursor = KeyListLocalFragment.class.getName();
		onDataLoaded(listDataPageResult);
	}

	private class KeyPairRecordAdapter extends ListAdapter<PairedKey> {
		
		/**
		 * One holder per inflated row view, set as click listener on its three buttons; getView
		 * rebinds item and mPosition each time the view is reused.
		 */
		private class KeyPairRecordViewHolder implements View.OnClickListener{

			CommonListItemView nameView;
			PairedKey item;
			int mPosition;
			
			@Override
			public void onClick(View view) {
				int id = view.getId();
				// btn_disable maps to setAdapterData, which sends the disable command; any other
				// id only updates the selected row.
				switch (id) {
				case R.id.btn_disable:
					setAdapterData(item);
					break;
				case R.id.btn_enable:
					enableKey(item);
					break;
				case R.id.btn_remove:
					deleteKey(item);
					break;
				default:
					break;
				}
				// Recorded on every click, including one refused because Bluetooth is off.
				selectedPosition = mPosition;
			}
		}
		
		@Override
		public View getView(int mPosition, View convertView,
				ViewGroup arg2) {
			KeyPairRecordViewHolder holder;
			View view;
			// A new view gets a holder wired to its buttons and stored as its tag; a recycled view
			// reuses that tag, so only text, item and position are rebound.
			if(convertView == null){
				holder = new KeyPairRecordViewHolder();
				view = LayoutInflater.from(KeyPairRecordFragment.this.getContext()).inflate(R.layout.item_key_user, null);
				holder.nameView = (CommonListItemView) view.findViewById(R.id.key_user_cv_name);
				view.findViewById(R.id.btn_disable).setOnClickListener(holder);
				view.findViewById(R.id.btn_enable).setOnClickListener(holder);
				view.findViewById(R.id.btn_remove).setOnClickListener(holder);
				view.setTag(holder);
			}else {
				holder = (KeyPairRecordViewHolder) convertView.getTag();
				view = convertView;
			}
			PairedKey item = getItem(mPosition);
			holder.nameView.setText(item.getName());
			holder.mPosition = mPosition;
			holder.item = item;
			return view;
		}
	}
	
	private void showToast(int content) {
		if (getContext() != null) {
			ToastUtil.show(getString(content), getContext());
		}
	}
	
	@Override
	protected PageAdapter createAdapter(Context context) {
		// The paired list arrives in one Bluetooth reply, so paging is switched off.
		setLoadMoreEnabled(false);
		return new KeyPairRecordAdapter();
	}

	public void startLoad() {
		if (loading) {
			return;
		}

		loading = true;
		requestRefresh(true);
	}

	/**
	 * Left empty: the list is only fetched through requestRefreshData.
	 */
	@Override
	protected void requestPage(String keyword, int pageRows, int pageIndex) {

	}

	@Override
	protected void requestRefreshData(int pageIndex) {
		if(!loading){
			return;
		}
		// With Bluetooth off a dialog is shown and the refresh indicator is stopped, so the list
		// does not keep spinning.
		if(!OpenDoorPermissions.isBluetoothEnabled()){
			OpenDoorPermissions.showBluetoothDisabledDialog(getActivity());
			finishLoading(true);
		}else {
			listLoad  = true;
			// The reply to toggleKey arrives in onResult and is shown as the paired list.
			LockManager.getInstance(getContext()).toggleKey(key.getKeyId(), this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The record is loaded before the base view is built, so key is set before any load reads
		// it.
		String keyId = getArguments().getString("key");
		//钥匙
		key = CommonKeyDao.getInstance(getContext()).findById(keyId);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Sends the disable command for the row's index, showing progress until onResult or
	 * onLoadFailed dismisses it.
	 */
	private void setAdapterData(PairedKey item) {
		if(!OpenDoorPermissions.isBluetoothEnabled()){
			OpenDoorPermissions.showBluetoothDisabledDialog(getActivity());
		}else {
			listLoad = false;
			showProgress(getString(R.string.pair_record_hint_disabling));
			LockManager.getInstance(getContext()).disableKeyByIndex(key.getKeyId(), item.getIndex(), this);
		}
	}
	
	/**
	 * Same flow as setAdapterData, with the enable command.
	 */
	private void enableKey(PairedKey item) {
		if(!OpenDoorPermissions.isBluetoothEnabled()){
			OpenDoorPermissions.showBluetoothDisabledDialog(getActivity());
		}else {
			listLoad = false;
			showProgress(getString(R.string.pair_record_hint_enabling));
			LockManager.getInstance(getContext()).enableKeyByIndex(key.getKeyId(), item.getIndex(), this);
		}
	}
	
	/**
	 * Same flow with the delete command.
	 */
	private void deleteKey(PairedKey item) {
		if(!OpenDoorPermissions.isBluetoothEnabled()){
			OpenDoorPermissions.showBluetoothDisabledDialog(getActivity());
		}else {
			listLoad = false;
			showProgress(getString(R.string.pair_record_hint_deleting));
			// Delete is sent as deleteKeyByIndex with the row's index.
			LockManager.getInstance(getContext()).deleteKeyByIndex(key.getKeyId(), item.getIndex(), this);
		}
	}

	@Override
	public void onResult(OpenResult openResult) {
		// Replies arriving after the fragment has lost its activity are dropped.
		if (getActivity() == null) return;
		getActivity().runOnUiThread(() ->{
			dismissProgress();
			// The reply type picks the update: DoubleSuccessResponse removes the selected row,
			// DoubleSuccessFailResponse sets its status to "0", DoubleSuccessRetryResponse sets it
			// to "1", and any other reply is cast to PairedListResponse and shown as the whole
			// list.
			if(openResult instanceof DoubleSuccessResponse){
				//删除成功
				((KeyPairRecordAdapter)getListAdapter()).removeItem(selectedPosition);
				showToast(R.string.pair_record_hint_delete_success);
			}else if(openResult instanceof DoubleSuccessFailResponse){
				PairedKey item = ((KeyPairRecordAdapter)getListAdapter()).getItem(selectedPosition);
				item.setStatus("0");
				getListAdapter().notifyDataSetChanged();
			}else if(openResult instanceof DoubleSuccessRetryResponse){
				PairedKey item = ((KeyPairRecordAdapter)getListAdapter()).getItem(selectedPosition);
				item.setStatus("1");
				getListAdapter().notifyDataSetChanged();
			}else{
				//配对列表
				List<PairedKey> keys = ((PairedListResponse) openResult).getKeys();
				// Copied into an ArrayList because openKeyList takes that type.
				openKeyList(new ArrayList<PairedKey>(keys));
			}
		});
	}

	@Override
	public void onLoadFailed(int code) {
		if (getActivity() == null) return;
		getActivity().runOnUiThread(() ->{
			dismissProgress();
			// Every failure stops the refresh indicator; a list fetch failure also empties the
			// list and shows the message for the code, while a row command failure keeps the list
			// and shows a toast.
			finishLoading(true);
			getEmptyView().showEmptyText();
			if (listLoad) {
				((ListAdapter)getListAdapter()).clearData();
				getEmptyView().setEmptyText(OpenResult.getErrorMessage(getContext(), code));
			}else {
				showToast(R.string.key_error_send_data);
			}
		});
	}

}
