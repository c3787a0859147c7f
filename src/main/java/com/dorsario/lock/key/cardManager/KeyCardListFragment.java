/*
 * Shows the cards paired with one lock in a swipe list and lets the user add a card, delete one or
 * delete all. The lock address, the password and an optional preloaded list arrive as arguments
 * from start; with no list, the cards are loaded through LockManager and ListLoadCallback. Each
 * delete opens a waiting dialog whose views sit in package fields, so the callbacks and timers in
 * this package can update and close it. The pending timer is kept in count and cancelled when the
 * view is destroyed.
 */
package com.dorsario.lock.key.cardManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.ptr.adapter.SwipeListAdapter;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.bluetooth.ResultCallback;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.key.event.CardChangedEvent;
import com.dorsario.lock.library.domain.NFCUser;
import com.dorsario.tjjrj.R;

import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import java.util.ArrayList;

public class KeyCardListFragment extends PullToRefreshListFragment implements View.OnClickListener {
    /**
     * Cards as last received. A delete indexes this list with the adapter's row position, so it
     * must stay in the adapter's order.
     */
    ArrayList<NFCUser> data;
    private TextView headerText;
    private String address;
    private String password;
    private int errorCode;
    private boolean isLoading = false;
    ImageView loadingImage;
    private NFCUser currentUser;
    CountDownTimer count;
    TextView keepConnectText;
    /**
     * Waiting dialog shared by both delete paths; loadingImage, keepConnectText and delete are its
     * views and stay null until showWaitingDialog runs.
     */
    Dialog dialog;
    TextView delete;
    /**
     * Sends activateKey for this lock's address. The reply goes to DeleteAllCallback, which
     * expects the waiting dialog to be showing already.
     */
    private void deleteAllCards() {
        LockManager service = LockManager.getInstance(getContext());

        ResultCallback callback = new DeleteAllCallback(this);
        service.activateKey(address, callback);
    }

    /**
     * Adds a footer that opens the add-card screen through onClick, and a header label; neither
     * can be selected as a list item.
     */
    private void addHeaderAndFooter(View root) {
        ListView list = (ListView) getListView();
        // 添加Footer
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.item_fingerprint_footer, list, false);
        TextView tv = (TextView) footerView.findViewById(R.id.rl_item_finger_print_add);
        tv.setText(R.string.key_menu_card_add);
        footerView.setOnClickListener(this);
        list.addFooterView(footerView, null, false);

        // 添加Header
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_fingerprint_header, list, false);
        headerText = (TextView) headerView.findViewById(R.id.item_fingerprint_header);
        headerText.setText(R.string.key_make_card);
        list.addHeaderView(headerView, null, false);
        list.setBackgroundResource(R.color.common_bg_color);
    }

    private void setAdapterData(int remainFinger) {
        PageResult result = new PageResult();
        result.dataList = data;
        ((CardListAdapter) getListAdapter()).setPage(result);
    }

    /**
     * Builds a new waiting dialog on each call and stores it and its views in fields for the
     * callbacks. The spinner turns from 0 to 350 degrees about its center every 2000 ms and
     * repeats until a callback clears it. Outside taps can't close the dialog.
     */
    private void showWaitingDialog() {
        isLoading = true;
        dialog = new Dialog(getContext(), R.style.MyWidget_CustomDialog);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_waiting, null, false);
        dialog.setContentView(contentView);
        delete = (TextView) contentView.findViewById(R.id.dialog_delete);
        keepConnectText = (TextView) contentView.findViewById(R.id.keep_connect);
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 350f, Animation.RELATIVE_TO_SELF
                , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingImage = (ImageView) contentView.findViewById(R.id.imageView_loopcicle);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(-1);
        loadingImage.setAnimation(rotateAnimation);
        loadingImage.startAnimation(rotateAnimation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * The waiting dialog opens before the request, so the fields DeleteItemCallback writes to
     * already exist; the card's lock-side index is read from data at the row position.
     */
    final void deleteCard(View view, int position) {
        SwipeListAdapter adapter = (SwipeListAdapter) getListAdapter();
        showWaitingDialog();
        delete.setText(getString(R.string.deleteing_card));
        LockManager service = LockManager.getInstance(getContext());
        ResultCallback callback = new DeleteItemCallback(this, adapter, position);
        service.deleteNfcCard(address, data.get(position).index, callback);
    }

    /**
     * Asks before deleting: OK, which closes the dialog itself, calls deleteCard with the row
     * position, and Cancel only closes it.
     */
    private void showDeleteConfirm(View v, int position) {
        final CommonDialog deleteDialog = new CommonDialog(getContext());
        deleteDialog.setTitle(getString(R.string.delete_tips));
        deleteDialog.setMessage(getString(R.string.delete_current_card));
        deleteDialog.setOkButtonDismissing(R.string.update_ok, new ConfirmClickListener(this, position));
        deleteDialog.setCancelButton(R.string.invited_state_cancel, new DismissClickListener(this, deleteDialog));
        deleteDialog.show();
    }


    @Override
    protected PageAdapter createAdapter(Context context) {
        return new CardListAdapter();
    }

    /**
     * The type argument is stored in errorCode and the URL is ignored; loading always goes through
     * requestRefreshData with the given count.
     */
    @Override
    protected void requestPage(String url, int type, int count) {
        errorCode = type;
        requestRefreshData(count);
    }

    /**
     * Shows progress and calls setKeyTime with the address and password, and ListLoadCallback
     * reads the reply as the card list; max is not passed on.
     */
    @Override
    protected void requestRefreshData(int max) {
        showProgress(getString(R.string.common_waiting));
        LockManager service = LockManager.getInstance(getContext());
        ResultCallback callback = new ListLoadCallback(this);
        service.setKeyTime(address, password, callback);
    }

    @Override
    protected boolean shouldShowEmptyView() {
        return false;
    }


    /**
     * onViewCreated has already read the arguments, so a non-empty list from start is shown
     * without asking the lock; otherwise a refresh starts.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (data != null && !data.isEmpty()) {
            setAdapterData(0);
        } else {
            requestRefresh(true);
        }
    }

    /**
     * Only a view with id root_container reacts, opening the add-card screen for this lock; other
     * ids fall through.
     */
    @Override
    public void onClick(View v) {
        int itemId = v.getId();
        switch (itemId) {
            case R.id.root_container:
                KeyCardAdd.start(getContext(), address);
                break;
        }
    }


    private class CardListAdapter extends SwipeListAdapter<NFCUser> {

        @Override
        public View createView(int position, ViewGroup parent) {
            // 先把view里面的child生成好
            CardViewHolder holder = new CardViewHolder();
            // Inflated against the parent but not attached; the holder goes in the tag so bindView
            // can find it.
            View item = LayoutInflater.from(KeyCardListFragment.this.getContext()).inflate(R.layout.item_fingerprint, parent, false);
            holder.itemView = (CommonListItemView) item.findViewById(R.id.rl_item_finger_print);
            holder.itemView.getChildAt(0).setBackgroundColor(Color.WHITE);
            item.setTag(holder);
            return item;
        }

        @Override
        public void bindView(int mPosition, View convertView) {
            // 对宿主的child初始化
            CardViewHolder holder = (CardViewHolder) convertView.getTag();
            View v = convertView.findViewById(R.id.btn_remove);
            // The holder is the click listener, so a click reports the position set below for the
            // row currently bound.
            v.setOnClickListener(holder);
            currentUser = getItem(mPosition);
            // The label is the 1-based number, a separator and the name: position 0 with name A
            // shows 1、A.
            holder.itemView.setText((mPosition + 1) + "、" + currentUser.name);
            holder.mPosition = mPosition;
        }

        @Override
        public int getSwipeLayoutResourceId(int mPosition) {
            return R.id.swipe;
        }

        /**
         * Holder reused across rows; mPosition is rewritten on every bind, so a click uses the row
         * currently shown.
         */
        private class CardViewHolder implements View.OnClickListener {
            CommonListItemView itemView;
            int mPosition;

            @Override
            public void onClick(View v) {
                showDeleteConfirm(v, mPosition);
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These keys must match the ones written in start: extra.date holds the address,
        // extra_list the preloaded cards and extra.date.pwd the password.
        address = getArguments().getString("extra.date");
        data = (ArrayList<NFCUser>) getArguments().getSerializable("extra_list");
        password = getArguments().getString("extra.date.pwd");
        final AppTitleBar titleBar = getTitleBar();
        resetEmptyState();
        // Paging and auto refresh are off, so the list loads on first show, on CardChangedEvent,
        // or after a delete timer finishes.
        setLoadMoreEnabled(false);
        setAutoRefresh(false);
        addHeaderAndFooter(view);

        subscribeEvent(CardChangedEvent.class, event -> {
            requestRefresh(true);
        });

        // Clear-all button: with no rows it only shows a toast; otherwise it asks for
        // confirmation, then opens the waiting dialog and sends the request.
        titleBar.addRightTextButton(R.string.finger_print_clear, v -> {
            SwipeListAdapter adapter = (SwipeListAdapter) getListAdapter();
            if (adapter.getData().size() > 0) {
                final CommonDialog deleteDialog = new CommonDialog(getContext());
                deleteDialog.setTitle(R.string.delete_tips);
                deleteDialog.setMessage("是否删除全部配对卡片?");
                deleteDialog.setOkButtonDismissing(R.string.ok, v1 -> {


                    showWaitingDialog();
                    delete.setText(getString(R.string.deleteing_card));
                    deleteAllCards();

                });
                deleteDialog.setCancelButton(R.string.cancel, v12 -> deleteDialog.dismiss());
                deleteDialog.show();
            } else {
                ToastUtil.showToast("当前没有可删除的卡片", getContext());
            }
        });

    }

    /**
     * Back closes the waiting dialog if one was opened, then finishes the host activity and
     * consumes the key; other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLoading && dialog != null) {
                dialog.dismiss();
            }
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Cancelling keeps a pending onFinish from closing the dialog or refreshing after the view
        // is gone.
        if (count != null) {
            count.cancel();
        }
        count = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Packs the arguments that onViewCreated reads and opens this fragment in a
     * TitleBarFragmentActivity under the card-manager title.
     */
    public static void start(Context context, ArrayList<NFCUser> users, String password, String address) {
        Bundle bundle = new Bundle();
        bundle.putString("extra.date", address);
        bundle.putSerializable("extra_list", users);
        bundle.putString("extra.date.pwd", password);
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.key_menu_card_manager), bundle, KeyCardListFragment.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_fingerprint_list;
    }
}
