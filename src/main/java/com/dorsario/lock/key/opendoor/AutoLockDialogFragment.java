/*
 * Shows a dialog for one key's auto-lock state, where the user can send an open command or cancel.
 * The fragment reads the key and its open flag from its arguments and fills the dialog. A
 * DismissEvent on the event bus closes the dialog from anywhere while the subscription lasts, from
 * onActivityCreated until onDestroyView.
 */
package com.dorsario.lock.key.opendoor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.event.BusEvent;
import app.event.EventBus;

import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.tjjrj.R;

import rx.Subscription;

public class AutoLockDialogFragment extends DialogFragment {
    private Subscription eventSubscription;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment must have arguments, or getArguments() returns null and this line throws. A
        // missing "isOpen" reads as false, which shows the closed state.
        KeyBean key = getArguments().getParcelable("key");
        boolean isOpen = getArguments().getBoolean("isOpen");
        // getDialog() returns the AutoLockDialog built in onCreateDialog, so the cast holds.
        // update must run before any button click, because the click handlers use the key it
        // stores.
        AutoLockDialog fragmentFix = (AutoLockDialog) getDialog();
        fragmentFix.update(key, isOpen);
        eventSubscription = EventBus.getDefault().observe(DismissEvent.class)
                .subscribe(event -> {
                    dismiss();
                });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AutoLockDialog(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before a subscription was made, and the second
        // check avoids unsubscribing twice.
        if (null != eventSubscription && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }
    }

    public static class DismissEvent implements BusEvent{}

    /**
     * Carries a key and whether it is open, the same pair this fragment takes as arguments.
     */
    public static class AutoLockStateEvent implements BusEvent {
        public final KeyBean key;
        public final boolean isOpen;

        public AutoLockStateEvent(KeyBean key, boolean isOpen) {
            this.key = key;
            this.isOpen = isOpen;
        }
    }

    /**
     * This is an inner class, so it belongs to its fragment. Its buttons act on mKeyBean, which
     * stays null until update is called.
     */
    public class AutoLockDialog extends Dialog {
        private TextView infoText;
        private TextView stateText;
        private Button controlButton;
        private Button cancelButton;

        private KeyBean mKeyBean;

        public AutoLockDialog(Context context) {
            super(context, R.style.MyWidget_CustomDialog);

            setContentView(R.layout.dialog_auto_lock_control);

            infoText = (TextView) findViewById(R.id.auto_tv_info);
            stateText = (TextView) findViewById(R.id.auto_tv_state);
            controlButton = (Button) findViewById(R.id.auto_btn_control);
            cancelButton = (Button) findViewById(R.id.btn_cancel);

            final OneKeyOpenDoorManager mManager = OneKeyOpenDoorManager.getInstance(getContext());

            controlButton.setOnClickListener((View v) -> {
                mManager.sendOpenCommand(mKeyBean);
                dismiss();
            });

            // Cancel removes the key from the manager and reports a failure with code -1 and a
            // canceled message before closing.
            cancelButton.setOnClickListener((View v)->{
                mManager.removeKey(mKeyBean);
                mManager.notifyFailure(-1, getContext().getString(R.string.open_hint_canceled));
                dismiss();
            });
        }

        void update(KeyBean key, boolean isOpen) {
            mKeyBean = key;

            infoText.setText(key.name);

            // When isOpen is false the button offers the open action and the state reads closed;
            // when true it offers the close action and the state reads opened.
            if (!isOpen) {
                controlButton.setText(R.string.auto_btn_open);
                stateText.setText(R.string.auto_state_closed);
            } else {
                controlButton.setText(R.string.auto_btn_close);
                stateText.setText(R.string.auto_state_opened);
            }
        }
    }
}
