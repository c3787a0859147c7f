/*
 * Lists the fingerprints stored on one lock. slotStates holds one used/free flag per fingerprint
 * slot, taken from the launch arguments or fetched from the lock. buildFingerPrintList turns each
 * used slot into a row, reusing the database record with the same id or inserting a new one. The
 * footer adds a fingerprint at the first free slot, the title bar button clears all after
 * confirmation, and a swipe button deletes one; each of these shows a spinning wait dialog whose
 * cancel drops the lock connection. FingerPrintInfo events from the edit screen update slotStates
 * and rebuild the list.
 */
package com.dorsario.lock.key.fingerprint;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.ptr.adapter.SwipeListAdapter;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.db.dao.DBFingerPrint;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.key.event.FingerPrintInfo;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 指纹列表
 *
 */
public class KeyFingerPrintListFragment extends PullToRefreshListFragment<DBFingerPrint>
        implements View.OnClickListener {

    /**
     * Lock address from "extra.date". It is passed to every LockManager call here and stored in
     * new records.
     */
    String address;
    /**
     * Index i is slot i, and true means the slot holds a fingerprint. null means the state is
     * unknown, which stops adding. FetchListCallback replaces the whole list.
     */
    List<Boolean> slotStates;
    /**
     * Passed to addKeyPeriod, and passed as pageSize to buildFingerPrintList when the event
     * handler rebuilds.
     */
    int pageIndex;
    private String password;

    ImageView loadingImage;
    /**
     * The current wait dialog, rebuilt by each showWaitingDialog. The back key cancels it, which
     * also runs WaitCancelListener.
     */
    Dialog waitingDialog;
    private TextView titleText;
    /**
     * Row index of the last opened item, header excluded. A delete event (fingerId 1) frees the
     * slot of the fingerprint in this row.
     */
    private int selectedPosition;
    TextView delete;
    TextView keepConnectText;
    /**
     * Holds the timer that the delete tasks start after a clear finishes, so the fragment can
     * reach it.
     */
    CountDownTimer count;

    /**
     * refreshList casts getListAdapter() back to this FingerPrintAdapter.
     */
    @Override protected PageAdapter createAdapter(Context context) {
        return new FingerPrintAdapter();
    }

    /**
     * A null page or an empty dataList shows the no-fingerprint hint; otherwise the fingerprint
     * title is shown.
     */
    final void updateTitle(PageResult<DBFingerPrint> result) {
        if (null != result && !result.dataList.isEmpty()) {
            titleText.setText(getString(R.string.finger_print_title));
        } else {
            titleText.setText(getString(R.string.not_finger_p_add));
        }
    }

    @Override protected int getLayoutRes() {
        return R.layout.fragment_fingerprint_list;
    }

    /**
     * onViewCreated has already run, so argument flags are in place. With flags, the list is built
     * locally at once; with none, or an empty array, the lock is asked through requestRefresh.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //刷新列表
        if (null != slotStates && !slotStates.isEmpty()) {
            refreshList(0);

        } else {
            requestRefresh(true);
        }
    }

    /**
     * Each fetch restarts at page 0 and shows a progress view, and FetchListCallback receives the
     * answer.
     */
    @Override protected void requestRefreshData(int offset) {
        pageIndex = 0;
        showProgress(getString(R.string.common_waiting));
        LockManager.getInstance(getContext())
                .addKeyPeriod(address, password, pageIndex, new FetchListCallback(this));
    }

    /**
     * position counts the list header, so position - 1 is the adapter row; tapping the first
     * fingerprint gives position 1 and row 0. Open swipe rows are closed before the edit screen
     * opens.
     */
    @Override public void onListItemClick(ListView l, View v, int position, long id) {
        ((SwipeListAdapter) getListAdapter()).closeAllItems();
        DBFingerPrint DBFingerPrint = (DBFingerPrint) getListAdapter().getItem(position - 1);
        //记录的是用户点击的指纹哪一个，为了更新被操作条目
        selectedPosition = position - 1;
        KeyFingerPrintEdit.launch(getContext(), DBFingerPrint, false);
    }

    /**
     * The footer registers this listener, and a click on id root_container starts adding.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.root_container: //添加指纹
                addFingerPrint(view);
                break;

            default:
                break;
        }
    }

    /**
     * The slot is picked before the dialog opens. An unknown state (-1) therefore leaves with only
     * the toast from findFirstEmptySlot. The dialog texts are swapped for the enrol steps, and the
     * slot goes both to the lock and to FingerprintResultCallback.
     */
    private void addFingerPrint(View v) {
        //第一个空闲的指纹序号，slotCount<0表示指纹状态未知
        int slotCount = findFirstEmptySlot();

        if (slotCount < 0) {
            return;
        }
        showWaitingDialog();
        delete.setText(getString(R.string.step_active_finger_print));
        keepConnectText.setText(getString(R.string.step_active_alert));
        LockManager.getInstance(getContext())
                .addKeyByIndex(address, slotCount, new FingerprintResultCallback(this, slotCount));
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * cancel, unlike dismiss, fires WaitCancelListener, so back also drops the lock connection.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (waitingDialog != null) {
                waitingDialog.cancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Keys match those written by launch.
        address = getArguments().getString("extra.date");
        password = getArguments().getString("extra.date.pwd");

        boolean[] serializable_boolean = getArguments().getBooleanArray("extra.date.data");

        // Any non-null array, even an empty one, becomes the slot list. For example,
        // {true,false,true} marks slots 0 and 2 as used.
        if (serializable_boolean != null
                && serializable_boolean.length >= 0) {
            slotStates = new ArrayList<>();
            for (int i = 0; i < serializable_boolean.length; i++) {
                slotStates.add(serializable_boolean[i]);
            }

        }

        AppTitleBar titleBar = getTitleBar();
        View fingerView = View.inflate(getContext(), R.layout.view_tv_finger, null);
        TextView deleteLockView = (TextView) fingerView.findViewById(R.id.tv_finger_delete);

        // Clear-all asks for confirmation only when the adapter holds at least one row; otherwise
        // it shows the no-fingerprint toast.
        titleBar.addRightButton(R.string.finger_print_clear, v -> {
            int noEditSize = ((SwipeListAdapter) getListAdapter()).getData().size();
            if(noEditSize > 0){
                showDialog();
            } else{
                ToastUtil.show(getString(R.string.not_finger_p_add), getContext());
            }
        });

        //初始化底层和头视图
        initView();
        resetEmptyState();
        // Load-more and auto refresh are off, because the whole slot list arrives in one reply.
        setLoadMoreEnabled(false);
        setAutoRefresh(false);

        // fingerId 1 frees the slot of the row at selectedPosition. fingerId 2 marks the fingerprint's index used, or
        // appends one entry when there is no fingerprint or the index is past the end. For
        // example, 3 slots and index 5 gives 4 entries, not 6. Any other fingerId only rebuilds.
        subscribeEvent(FingerPrintInfo.class, fingerPrintInfo -> {
            //两个状态，删除和添加
            if (fingerPrintInfo.fingerId == 1) {
                //将被删除的那个指纹置false，表示未使用
                slotStates.set(((DBFingerPrint) getListAdapter().getItem(selectedPosition)).getIndex(), false);

            } else if (fingerPrintInfo.fingerId == 2) {
                //认为index没有赋值，本地添加
                if (fingerPrintInfo.fingerPrint == null
                        || fingerPrintInfo.fingerPrint.getIndex() >= slotStates.size()) {
                    slotStates.add(true);

                } else {
                    slotStates.set(fingerPrintInfo.fingerPrint.getIndex(), true);
                }
            }

            // Rebuilds with pageIndex as pageSize, so any record inserted here gets the current
            // pageIndex.
            refreshList(pageIndex);
        });
    }

    /**
     * Returns false to the base list's empty-view check; the header title from updateTitle reports
     * the empty case instead.
     */
    @Override protected boolean shouldShowEmptyView() {
        return false;
    }

    /**
     * Records the page token, then fetches. requestRefreshData sets pageIndex back to 0 before
     * calling the lock, so each fetch asks for page 0.
     */
    @Override protected void requestPage(String date, int pageToken, int pageSize) {
        pageIndex = pageToken;
        requestRefreshData(pageSize);
    }

    /**
     * Writes the lock address, slot flags and password under the keys read in onViewCreated. A
     * null flag array makes the screen fetch the flags from the lock.
     */
    public static void launch(Context context, String address, String password, boolean[] booleans) {
        Bundle args = new Bundle();
        args.putString("extra.date", address);
        args.putBooleanArray("extra.date.data", booleans);
        args.putString("extra.date.pwd", password);
        context.startActivity(
                TitleBarFragmentActivity.createIntent(context,
                        context.getString(R.string.key_menu_finger_print), args, KeyFingerPrintListFragment.class));
    }

    /**
     * Clears every fingerprint through resetKey. DeleteCallback shows the outcome in this dialog
     * and, on success, leaves the screen.
     */
    final void clearAllFingerPrints(View v) {
        showWaitingDialog();
        LockManager.getInstance(getContext()).resetKey(address, new DeleteCallback(this));
    }

    /**
     * Turns used slots into rows named with the title plus the 1-based slot number; for example,
     * {true,false,true} gives rows for index 0 and 2, ending in 1 and 3. Each row reuses the
     * database record whose getFingerPrintId matches the new record's, or else inserts the new
     * record. Null slotStates returns an empty list after the database has been read.
     */
    final ArrayList<DBFingerPrint> buildFingerPrintList(int pageSize) {
        List<DBFingerPrint> fingerPrints = DatabaseManager.getInstance(getActivity()).getFingerPrintDao()
                .loadAll();

        if (slotStates == null) {
            return new ArrayList<>();
        }

        ArrayList<DBFingerPrint> imPage = new ArrayList<>();
        for (int i = 1; i <= slotStates.size(); i++) {
            if (slotStates.get(i - 1)) {
                String printName = getString(R.string.finger_print_title) + i;
                DBFingerPrint openDoor = new DBFingerPrint(i - 1, pageSize, printName, address);

                // With an empty database, each used slot's record is inserted without comparing.
                if (null == fingerPrints || fingerPrints.isEmpty()) { // 本地数据库还没有指纹开锁，添加
                    DatabaseManager.getInstance(getActivity()).getFingerPrintDao().insert(openDoor);
                } else {
                    boolean isExit = false;
                    // The loop does not break, so if several stored records share the id, the last
                    // one is used.
                    for (DBFingerPrint fingerPrint : fingerPrints) {
                        //判断本地数据库中是否包含该指纹序号
                        if (fingerPrint.getFingerPrintId().equals(openDoor.getFingerPrintId())) {
                            openDoor = fingerPrint;
                            isExit = true;
                        }
                    }

                    if (!isExit) {//不包含就存储
                        DatabaseManager.getInstance(getActivity()).getFingerPrintDao().insert(openDoor);
                    }
                }

                imPage.add(openDoor);
            }
        }

        return imPage;
    }

    /**
     * Builds and shows the rows on the calling thread, then updates the header title.
     */
    private void refreshList(int pageSize) {
        ArrayList<DBFingerPrint> imPages = buildFingerPrintList(pageSize);
        PageResult<DBFingerPrint> pageResult = new PageResult<>();
        pageResult.dataList = imPages;
        ((FingerPrintAdapter) getListAdapter()).setPage(pageResult);
        updateTitle(pageResult);
    }

    /**
     * Unlike the edit screen's version, this dialog has a cancel listener, so cancelling it also
     * drops the lock connection. The stored text views and spinner now refer to this dialog.
     */
    private void showWaitingDialog() {
        waitingDialog = new Dialog(getContext(), R.style.MyWidget_CustomDialog);
        View waitLayout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_waiting, null,
                false);
        waitingDialog.setContentView(waitLayout);

        delete = (TextView) waitLayout.findViewById(R.id.dialog_delete);
        keepConnectText = (TextView) waitLayout.findViewById(R.id.keep_connect);

        RotateAnimation rotate = new RotateAnimation(0,350, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        loadingImage = (ImageView) waitLayout.findViewById(R.id.imageView_loopcicle);

        rotate.setDuration(2000);
        rotate.setRepeatCount(-1);
        loadingImage.setAnimation(rotate);
        loadingImage.startAnimation(rotate);

        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setOnCancelListener(new WaitCancelListener(this));
        waitingDialog.show();
    }

    /**
     * Returns -1 with a toast when the state is unknown, and 0 for an empty list. Otherwise it
     * returns the lowest free index, or size() to append when all are used. For example,
     * {true,false} gives 1 and {true,true} gives 2.
     */
    private int findFirstEmptySlot() {
        if (null == slotStates) {
            ToastUtil.show(getString(R.string.finger_print_add_alert), getContext());
            return -1;
        }

        if (slotStates.isEmpty()) {
            return 0;
        }

        for (int i = 0; i < slotStates.size(); i++) {
            if (!slotStates.get(i)) {
                return i;
            }
        }

        // 没有空位时追加到末尾
        return slotStates.size();
    }

    /**
     * Footer and header are added as not selectable. A footer tap reaches only its own listener,
     * and the header shifts item positions by one.
     */
    private void initView() {
        ListView listView = getListView();

        View root = LayoutInflater.from(getContext())
                .inflate(R.layout.item_fingerprint_footer, listView, false);
        root.setOnClickListener(this);
        listView.addFooterView(root, null, false);

        View header = LayoutInflater.from(getContext())
                .inflate(R.layout.item_fingerprint_header, listView, false);
        titleText = (TextView) header.findViewById(R.id.item_fingerprint_header);
        listView.addHeaderView(header, null, false);

        listView.setBackgroundResource(R.color.common_bg_color);
    }

    /**
     * Clear-all confirmation: OK is handled by ListClickListener, and cancel by
     * ListDismissClickListener, which also gets the dialog.
     */
    private void showDialog() {
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.setTitle(getString(R.string.delete_tips));
        dialog.setMessage(getString(R.string.finger_print_hint_delete));

        dialog.setOkButtonDismissing(R.string.update_ok, new ListClickListener(this));

        dialog.setCancelButton(R.string.invited_state_cancel, new ListDismissClickListener(this, dialog));
        dialog.show();
    }


    /******************列表***********************************/


    class FingerPrintAdapter extends SwipeListAdapter<DBFingerPrint> {
        /**
         * Row chosen in confirmDelete; deleteItem goes ahead only while the adapter has more rows
         * than this.
         */
        int position;
        final KeyFingerPrintListFragment fragment = KeyFingerPrintListFragment.this;

        private FingerPrintAdapter() {
        }

        /**
         * Each row view carries an ItemHolder tag, so bindView finds its list item without another
         * lookup.
         */
        @Override public View createView(int i, ViewGroup viewGroup) {
            ItemHolder holder = new ItemHolder();
            View root = LayoutInflater.from(KeyFingerPrintListFragment.this.getContext())
                    .inflate(R.layout.item_fingerprint, viewGroup, false);
            holder.listItem = (CommonListItemView) root.findViewById(R.id.rl_item_finger_print);
            root.setTag(holder);
            return root;
        }

        /**
         * Recycled views move between rows, so every bind gives the remove button a new
         * DeleteClickListener with the current row index.
         */
        @Override public void bindView(int i, View view) {
            ItemHolder holder = (ItemHolder) view.getTag();

            view.findViewById(R.id.btn_remove).setOnClickListener(
                    new DeleteClickListener(this, i));

            DBFingerPrint DBFingerPrint = getItem(i);
            holder.listItem.setText(DBFingerPrint.getName());
        }

        /**
         * R.id.swipe names the swipe layout inside each row for SwipeListAdapter.
         */
        @Override public int getSwipeLayoutResourceId(int i) {
            return R.id.swipe;
        }

        /**
         * The row's record is captured now, so the delete uses that record even if the list
         * changes before OK. Both buttons pass 0 as their text, and cancel has no listener.
         */
        final void confirmDelete(int i) {
            DBFingerPrint item = (DBFingerPrint) getListAdapter().getItem(i);

            position = i;
            CommonDialog dialog = new CommonDialog(KeyFingerPrintListFragment.this.getContext());
            dialog.setTitle(getString(R.string.delete_tips));
            dialog.setMessage(getString(R.string.finger_print_hint_delete));

            dialog.setOkButtonDismissing(0, view -> deleteItem(view, item));
            dialog.setCancelButton(0, null);
            dialog.show();
        }

        /**
         * Checks that the stored position is still below the adapter's count. Then it shows the
         * wait dialog and calls setKeyCount with the item's index, and DeleteResultCallback
         * receives the adapter.
         */
        private void deleteItem(View v, DBFingerPrint item) {
            SwipeListAdapter adapter = (SwipeListAdapter) getListAdapter();
            int dataSize = adapter.getCount();
            if (dataSize > position) {
                showWaitingDialog();
                LockManager.getInstance(KeyFingerPrintListFragment.this.getContext())
                        .setKeyCount(address, item.getIndex(), new DeleteResultCallback(this, adapter));
            }
        }

        private class ItemHolder {
            CommonListItemView listItem;
        }
    }
}
