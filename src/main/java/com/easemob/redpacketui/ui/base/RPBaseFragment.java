package com.easemob.redpacketui.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.presenter.Presenter;

/**
 * Base of the module's screens: inflates getLayoutId, hands the view to initViews, creates the
 * presenter from createPresenter and attaches this fragment to it, and shows the loading and
 * error states over getTargetView.
 */
public abstract class RPBaseFragment extends Fragment {
    public Context context;
    public Presenter presenter;
    public float density;
    public int screenWidth;
    public int screenHeight;
    private final ViewStates states = new ViewStates();

    protected abstract int getLayoutId();

    protected abstract void initViews(View view, Bundle savedInstanceState);

    /** The view that the loading and error states cover; null covers nothing. */
    protected abstract View getTargetView();

    public abstract Presenter createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attach(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
        states.bind(getTargetView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView(true);
        }
    }

    public void showLoading() {
        states.showLoading(context);
    }

    public void hideLoading() {
        states.hideLoading();
    }

    public void showToast(String msg) {
        ViewStates.toast(context, msg);
    }

    /** toggle true shows msg (with a retry tap going to listener) over the target view. */
    public void showErrorLayout(boolean toggle, String msg, View.OnClickListener listener) {
        states.showError(context, toggle, msg, listener);
    }

    public void hideKeyboard() {
        ViewStates.hideKeyboard(getActivity());
    }

    public String formatMoney(double amount) {
        return ViewStates.formatMoney(amount);
    }

    public FragmentManager getSupportFragmentManager(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }
}
