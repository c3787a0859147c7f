/*
 * Screen for filing a complaint against a scheduling record. start packs a date, a company and a
 * record id into a bundle and opens the fragment inside a title-bar activity; onViewCreated reads
 * them back and initViews wires the text box and the submit button. Submitting sends the typed
 * text, the company and the record id through MessageApi. On success the fragment shows a
 * full-screen popup, posts a PaymentEvent and starts a timer that runs CountdownTask every second.
 * handleMessage, on a message with what 0, closes the popup, finishes the activity and cancels the
 * timer.
 */
package com.dorsario.lock.community.attcard.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.redpacket.ClickGuard;
import app.ui.helper.KeyboardUtils;
import app.event.EventBus;
import app.lib.core.handler.WeakHandler;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.community.common.PaymentEvent;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.MessageApi;
import com.dorsario.tjjrj.R;

import java.util.Timer;

public class AppealFragment extends BaseFragment implements View.OnClickListener,
        TextWatcher, WeakHandler.HandlerCallback {
    /**
     * Taken from the ApiClient singleton in the constructor.
     */
    MessageApi apiService;
    private HaloButton submitButton;
    private String mDate;
    private String company;
    private String execRecodeId;
    EditText contentEdit;
    TextView mCount;
    private TextView dateView;
    private PopupWindow popupWindow;
    /**
     * Created in onViewCreated with this fragment as its callback, so messages it delivers arrive
     * in handleMessage.
     */
    WeakHandler presenter;
    private Timer timer;

    public AppealFragment() {
        apiService = ApiClient.getInstance().getManageBillApi();
    }

    /**
     * Runs the base class's default error handling, then hides the progress that submitAppeal
     * showed.
     */
    private void onRequestError(Throwable throwable) {
        super.defaultRetrofitErrorHandle(throwable);
        dismissProgress();
    }

    /**
     * Shows progress and hides the keyboard before sending. Success goes to onSubmitSuccess and
     * failure to onRequestError. onClick passes company as fitmentId.
     */
    private void submitAppeal(String fitmentId, String desc, String execRecodeId) {
        showWaitingProgress();
        KeyboardUtils.hideCurrentKeyboard(getActivity());
        sendRequest(apiService.setScheduleComplainRecord(fitmentId, desc, execRecodeId),
                data -> onSubmitSuccess(data), throwable -> onRequestError(throwable));
    }

    /**
     * If the popup is already showing, this only dismisses it and returns. It then shows no new
     * popup, starts no timer and posts no event.
     */
    private void onSubmitSuccess(Object ob) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        showComplainPopup();
        time();
        EventBus.getDefault().post(new PaymentEvent());
        dismissProgress();
    }

    /**
     * Schedules CountdownTask to run at once and then every 1000 ms on the Timer's own thread. The
     * field holds the newest Timer, and handleMessage cancels it.
     */
    private void time() {
        timer = new Timer();
        CountdownTask countdownTask = new CountdownTask(this);
        timer.schedule(countdownTask, 0, 1000);

    }

    private void showComplainPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        // Inflated with no parent, because the PopupWindow supplies the window it lives in.
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.ppw_complain, null);
        int childCount = contentView.getChildCount();
        // Gives every direct child of the popup layout the scale click effect with factor 1.1.
        for (int i = 0; i < childCount; i++) {
            View v = contentView.getChildAt(i);
            ClickGuard.scale(v, 1.1F);
        }

        // Full width and height; the final true makes the popup focusable.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        // Returning false means touches are not consumed here and reach the popup's views
        // normally.
        popupWindow.setTouchInterceptor((v, event) -> false);
        // Anchored at the top-left of the activity's root view with zero offset, so it covers the
        // whole window.
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView().getRootView(), Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed before the check, so text of only spaces, such as "  ", has length 0 and leaves
        // the button disabled.
        String content = contentEdit.getEditableText().toString().trim();
        submitButton.setEnabled(content.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public void initViews(View view) {
        dateView = (TextView) view.findViewById(R.id.tv_appeal_date);
        contentEdit = (EditText) view.findViewById(R.id.et_appeal_content);
        mCount = (TextView) view.findViewById(R.id.tv_appeal_count);
        submitButton = (HaloButton) view.findViewById(R.id.btn_appeal_submit);
        // mDate is null when no arguments were passed, and the date view then shows nothing.
        dateView.setText(mDate);
        contentEdit.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
        // Stays disabled until afterTextChanged sees non-blank text.
        submitButton.setEnabled(false);
        // A second watcher is added next to this fragment.
        contentEdit.addTextChangedListener(new AppealTextWatcher(this));
        contentEdit.setOnTouchListener(new ContentTouchListener(this));

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what 0 is handled; other messages are ignored.
        if (msg.what == 0) {
            popupWindow.dismiss();
            getActivity().finish();
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_appeal_submit) {
            // Sends the untrimmed text, although the button was enabled based on the trimmed text.
            String desc = contentEdit.getText().toString();
            submitAppeal(company, desc, execRecodeId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_appeal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before the arguments are read and the views are set up.
        presenter = new WeakHandler(this);
        Bundle bundle = getArguments();
        // With no arguments, all three fields stay null and are sent as null on submit.
        if (bundle != null) {
            mDate = bundle.getString(EXTRA_DATE);
            company = bundle.getString(EXTRA_COMPANY);
            execRecodeId = bundle.getString(EXTRA_EXECRECODE);
        }
        initViews(view);
    }

    /**
     * start and onViewCreated share these keys, so the values written are the ones read back.
     */
    private static final String EXTRA_DATE = "extra.date";
    private static final String EXTRA_COMPANY = "extra.company";
    private static final String EXTRA_EXECRECODE = "extra.execrecode";

    public static void start(final Context context, String date, String company, String execRecodeId) {

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DATE, date);
        bundle.putString(EXTRA_COMPANY, company);
        bundle.putString(EXTRA_EXECRECODE, execRecodeId);

        // The screen title comes from R.string.appeal.
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.appeal),
                "AppealFragment", bundle, AppealFragment.class));
    }
}
