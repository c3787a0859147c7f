package com.dorsario.lock.key.cardManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.event.EventBus;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.key.event.CardChangedEvent;
import com.dorsario.tjjrj.R;

/**
 * 添加门卡的界面: puts the lock into card pairing (command 51, answered NFCPAIRSUCC once a card is
 * held against the lock). KeyCardAddCallback sets isSuccess; leaving the screen after a success
 * tells the card list to reload from the lock.
 */
public class KeyCardAdd extends BaseFragment {

    boolean isSuccess;
    private String address;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_add, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        address = getArguments().getString("extra.date");
        LockManager.getInstance(getContext()).deleteKeyRecord(address, new KeyCardAddCallback(this));
    }

    @Override
    public void onDestroyView() {
        LockManager.getInstance(getContext()).cancelConnection(address);
        if (isSuccess) {
            EventBus.getDefault().post(new CardChangedEvent());
        }
        super.onDestroyView();
    }

    public static void start(Context context, String address) {
        Bundle bundle = new Bundle();
        bundle.putString("extra.date", address);
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.key_menu_card_add),
                bundle, KeyCardAdd.class);
        context.startActivity(intent);
    }
}
