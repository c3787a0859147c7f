/*
 * Lists the user's bank cards through the presenter and removes a card once a confirmation dialog
 * is accepted. Adding a card starts RPBankCardActivity for a result, then reloads the list.
 * onCardClick records the card id and position, onConfirm sends that id, and showRemoveCardSuccess
 * drops the same position from both the adapter and bankCards. The host activity is cast to
 * RPChangeActivity to hide its progress indicator.
 */
package com.easemob.redpacketui.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import app.presenter.Presenter;
import app.redpacket.adapter.BankCardAdapter;
import app.redpacket.presenter2.BankSelectPresenter;
import app.view.BankCardListPresenterView;
import app.view.BankSelectView;

import com.easemob.redpacketsdk.bean.BankInfo;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.activity.RPChangeActivity;
import com.easemob.redpacketui.ui.base.RPBaseFragment;

import java.util.ArrayList;

public class BankCardListFragment extends RPBaseFragment implements BankSelectView, BankCardAdapter.OnCardClickListener, HintDialogFragment.OnHintActionListener {
    private BankCardAdapter adapter;
    private LinearLayout emptyView;
    /**
     * Holds the id from the last tapped card. onConfirm sends it to the presenter.
     */
    private String pendingCardId = "";
    /**
     * -1 means no card has been tapped. showRemoveCardSuccess then removes nothing from the lists.
     */
    private int pendingRemovePosition = -1;
    /**
     * Set only by a non-empty showCards result, so it stays null until then. startAddCard passes
     * it on as extra_bank_list_info.
     */
    private ArrayList<BankInfo> bankCards;

    public BankCardListFragment() {
    }

    public static BankCardListFragment newInstance() {
        return new BankCardListFragment();
    }

    @Override
    protected View getTargetView() {
        return this.getView().findViewById(ViewIds.target_layout);
    }

    @Override
    protected void initViews(View containerView, Bundle savedInstanceState) {
        emptyView = (LinearLayout) containerView.findViewById(ViewIds.layout_empty_view);
        containerView.findViewById(ViewIds.btn_add_card).setOnClickListener(new AddCardClickListener(this));
        RecyclerView bankcardListView = (RecyclerView) containerView.findViewById(ViewIds.bankcard_list);
        bankcardListView.setHasFixedSize(true);
        bankcardListView.setLayoutManager(new LinearLayoutManager(context));
        bankcardListView.setItemAnimator(new DefaultItemAnimator());
        adapter = new BankCardAdapter(context);
        adapter.setOnCardClickListener(this);
        bankcardListView.setAdapter(adapter);
        ((BankCardListPresenterView) presenter).loadCardList();
        showLoading();
    }

    @Override
    protected int getLayoutId() {
        return RedPacketLayouts.rp_fragment_card_list;
    }

    @Override
    public void showRemoveCardError(String code, String message) {

        hideLoading();
        // Only code "100" is shown in a dialog. The dialog has no listener, so confirming it
        // triggers no removal. Every other code becomes a toast.
        if (code.equals("100")) {

            HintDialogFragment dialog = HintDialogFragment.newInstance(message,100);
            if(this.getActivity()!=null) {
                dialog.show(getSupportFragmentManager(getActivity()), "HintMessageDialog");
            }


        } else {
            this.showToast(message);
        }
    }

    @Override
    public void showCards(ArrayList<BankInfo> bankInfoList) {
        hideLoading();
        if(this.getActivity()!=null) {
            ((RPChangeActivity) this.getActivity()).hideProgress();
        }

        // A null or empty result only shows the empty view. The adapter and bankCards keep their
        // previous contents.
        if (bankInfoList != null && bankInfoList.size() != 0) {
            if (emptyView.getVisibility() == 0) {
                emptyView.setVisibility(View.GONE);
            }

            adapter.setCards(bankInfoList);
            this.bankCards = bankInfoList;
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCardsLoadError(String code, String error) {
        this.showToast(error);
        this.hideLoading();
        if(this.getActivity()!=null) {
            ((RPChangeActivity) this.getActivity()).hideProgress();
        }
        // The error layout gets an empty message and a ChangeClickListener tied to this fragment.
        this.showErrorLayout(true, "", new ChangeClickListener(this));
    }

    @Override
    public void onCardClick(BankInfo bankInfo, int position) {
        // The dialog is given this fragment as listener, so accepting it reaches onConfirm below.
        HintDialogFragment dialog = HintDialogFragment.newInstance(this.getString(StringResourceIds.msg_you_are_remove_bankcard), 102);
        dialog.setListener(this);
        if (this.getActivity() != null) {
            dialog.show(getSupportFragmentManager(getActivity()), "HintMessageDialog");
        }

        // The position and id are recorded even when no activity is attached and the dialog is not
        // shown.
        this.pendingRemovePosition = position;
        this.pendingCardId = bankInfo.bankCardId;
    }

    @Override
    public void onConfirm() {

        ((BankCardListPresenterView) presenter).removeCard(pendingCardId);
        showLoading();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void showRemoveCardSuccess() {

        hideLoading();
        this.showToast(context.getString(StringResourceIds.msg_remove_bankcard_success));
        if (pendingRemovePosition != -1) {
            // The adapter and the stored list are trimmed at the same position, so startAddCard
            // passes on the updated list.
            adapter.removeCard(pendingRemovePosition);
            bankCards.remove(pendingRemovePosition);
        }
    }

    public void startAddCard() {

        Intent intent = new Intent(context, RPBankCardActivity.class);
        intent.putExtra("bind_from_tag", 5);
        intent.putExtra("extra_bank_list_info", this.bankCards);
        // Request code 1 is the one onActivityResult checks before reloading.
        this.startActivityForResult(intent, 1);
    }

    public void refreshCards() {

        ((BankCardListPresenterView) presenter).loadCardList();
        showLoading();
    }

    public Presenter createPresenterBase() {
        // Delegates to createPresenter. The presenter it builds is later cast to
        // BankCardListPresenterView for loadCardList and removeCard.
        return this.createPresenter();
    }

    public BankCardListPresenterView<BankSelectView> createPresenter() {
        return new BankSelectPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so the list reloads only after the add-card activity reports
        // success.
        if (requestCode == 1 && resultCode == -1) {
            refreshCards();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((RPChangeActivity) this.getActivity()).hideProgress();
    }
}
