/*
 * Gives the module's dialogs a shared lifecycle. onAttach records the context and screen metrics,
 * and onCreate builds the presenter from createPresenter and attaches the dialog to it.
 * onCreateView inflates getLayoutId when it is non-zero, and onViewCreated then calls initViews
 * and binds getTargetView to the loading and error states. onDestroy detaches the presenter. Every
 * hook has a default, so a subclass overrides only the ones it needs.
 */
package com.easemob.redpacketui.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import app.presenter.Presenter;

/**
 * Base of the module's dialogs: creates the presenter from createPresenter and attaches this
 * dialog to it, keeps the screen metrics, and shows the loading and error states over
 * getTargetView.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Set in onAttach; it is null before that, and showLoading and showToast then do nothing.
     */
    public Context context;
    public Presenter presenter;
    /**
     * Pixels per dp; for example, 2.0 means 10dp is 20 pixels. screenWidth and screenHeight are in
     * pixels.
     */
    public float density;
    public int screenWidth;
    public int screenHeight;
    /**
     * Each dialog has its own instance, so its loading dialog and error view are created once and
     * reused.
     */
    private final ViewStates states = new ViewStates();

    /** The view that the loading and error states cover; null covers nothing. */
    protected View getTargetView() {
        return null;
    }

    /**
     * Returning null means no presenter is attached in onCreate and none is detached in onDestroy.
     */
    public Presenter createPresenter() {
        return null;
    }

    /** A dialog that returns a layout here has it inflated and handed to initViews. */
    protected int getLayoutId() {
        return 0;
    }

    protected void initViews(View view, Bundle savedInstanceState) {
    }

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
        // With layout 0 the DialogFragment's own view is used, which the Fragment default leaves
        // null, and the content then comes from the dialog itself.
        if (getLayoutId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs only for a layout inflated from getLayoutId.
        if (getLayoutId() != 0) {
            initViews(view, savedInstanceState);
        }
        // Binding comes after initViews, so getTargetView can return a view that initViews looked
        // up.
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
        // Does nothing while context is null, which is the case before onAttach.
        states.showLoading(context);
    }

    public void hideLoading() {
        states.hideLoading();
    }

    public void showToast(String msg) {
        ViewStates.toast(context, msg);
    }

    public void showErrorLayout(boolean toggle, String msg, View.OnClickListener listener) {
        states.showError(context, toggle, msg, listener);
    }

    /** A dialog without title bar on a transparent window, laid out by its own view. */
    protected void initDialogStyle() {
        // getDialog() is null when the fragment is not shown as a dialog, and then nothing is
        // changed.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public FragmentManager getSupportFragmentManager(Activity activity) {
        // Throws ClassCastException when the activity is not a FragmentActivity.
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }

    public String formatMoney(double amount) {
        // Always two decimals with a dot; for example, 5 gives "5.00" and 0.1 gives "0.10".
        return ViewStates.formatMoney(amount);
    }
}
