/*
 * Runs the module's activities in a fixed creation order. It reads the extras, sets the layout,
 * binds the loading target, registers with NetStateReceiver and then builds the views. While
 * registered, it turns NetStateReceiver's callbacks into onNetworkConnected and
 * onNetworkDisconnected, and onDestroy unregisters it.
 */
package com.easemob.redpacketui.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.easemob.redpacketui.netstatus.NetStateListener;
import com.easemob.redpacketui.netstatus.NetStateReceiver;
import com.easemob.redpacketui.netstatus.NetworkStatus;

/**
 * Base of the module's activities: reads the intent extras (initIntentData), sets the content
 * view, builds the views (initViewsAndEvents), and passes network changes from NetStateReceiver
 * to onNetworkConnected / onNetworkDisconnected while it lives.
 */
public abstract class RPBaseActivity extends FragmentActivity implements NetStateListener {
    public Context context;
    private final ViewStates states = new ViewStates();

    protected abstract void initIntentData(Bundle extras);

    protected abstract int getContentViewLayoutId();

    protected abstract View getLoadingTargetView();

    protected abstract void onNetworkConnected(NetworkStatus.NetType type);

    protected abstract void onNetworkDisconnected();

    protected abstract boolean isApplyStatusBarTranslucency();

    protected abstract void initViewsAndEvents(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so that every subclass hook called below can already use it.
        context = this;
        // With no intent or no extras, initIntentData is skipped and the subclass fields keep
        // their defaults.
        if (getIntent() != null && getIntent().getExtras() != null) {
            initIntentData(getIntent().getExtras());
        }
        // A layout id of 0 skips setContentView, and the subclass then supplies its own content.
        if (getContentViewLayoutId() != 0) {
            setContentView(getContentViewLayoutId());
        }
        // Called after setContentView so that a findViewById in getLoadingTargetView can find the
        // view. Before that it would get null, and the error layout would never show.
        states.bind(getLoadingTargetView());
        // Registered before initViewsAndEvents and removed again in onDestroy.
        NetStateReceiver.addListener(this);
        initViewsAndEvents(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener here stops network changes from reaching an activity that has been
        // destroyed.
        NetStateReceiver.removeListener(this);
    }

    @Override
    public void onConnected(NetworkStatus.NetType type) {
        onNetworkConnected(type);
    }

    @Override
    public void onDisconnected() {
        onNetworkDisconnected();
    }

    public void showLoading() {
        states.showLoading(this);
    }

    public void hideLoading() {
        states.hideLoading();
    }

    public void showToast(String msg) {
        ViewStates.toast(this, msg);
    }

    public void showErrorLayout(boolean toggle, String msg, View.OnClickListener listener) {
        states.showError(this, toggle, msg, listener);
    }

    public void hideSoftKeyboard() {
        ViewStates.hideKeyboard(this);
    }
}
