/*
 * Confirmation screen shown after a repair request is sent, closing itself after a short
 * countdown. onViewCreated starts a Timer that runs CountdownTask at once and then every second;
 * each tick reaches handleMessage through the WeakHandler, which shows the seconds left and closes
 * the activity at zero. The OK button instead opens QueryFragment; back, OK, the final tick and
 * onDestroyView all cancel the timer.
 */
package com.dorsario.lock.community.repair;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.lib.core.handler.WeakHandler;

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.user.fragment.QueryFragment;
import com.dorsario.tjjrj.R;

import java.util.Timer;

public class RepairOkFragment extends BaseFragment implements View.OnClickListener, BackPressHandler, WeakHandler.HandlerCallback {
    private HaloButton okButton;
    private TextView timeText;
    WeakHandler handler;
    private Timer timer;

    public static void launch(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.a_key_repair), null,
                RepairOkFragment.class));
    }

    @Override
    public boolean handleBackPress() {
        timer.cancel();
        return false;
    }

    public void initViews(View view) {
        okButton = (HaloButton) view.findViewById(R.id.repair_ok);
        timeText = (TextView) view.findViewById(R.id.repair_time);
        okButton.setOnClickListener(this);
    }

    @Override
    public void handleMessage(Message message) {
        // Ticks 5 to 1 show the number with the repair_ok_time text; the tick with 0 finishes the
        // activity.
        if (message.what > 0) {
            timeText.setText(String.valueOf(message.what) + getString(R.string.repair_ok_time));
        } else {
            getActivity().finish();
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repair_ok:
                // Cancelling first stops further ticks before QueryFragment opens and this
                // activity closes.
                timer.cancel();
                QueryFragment.launch(getContext());
                getActivity().finish();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_repairok, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new WeakHandler(this);
        // handler and timer exist before the first tick is scheduled with no delay, since
        // CountdownTask reads handler and later code cancels timer.
        timer = new Timer();
        CountdownTask countdownTask = new CountdownTask(this);
        timer.schedule(countdownTask, 0, 1000);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        // The countdown ends with the view, however the host closes, so no tick reaches a detached
        // fragment.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
