/*
 * Shows a message with OK and cancel buttons. Either button dismisses the dialog, then calls the
 * optional OnHintActionListener. A style code passed through newInstance decides which parts of
 * the layout change. The message and style travel in the arguments and are read in onCreate. The
 * listener is a plain field set through setListener.
 */
package com.easemob.redpacketui.ui.dialog;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.presenter.Presenter;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;

public class HintDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * These defaults stay in effect when no arguments are set: an empty message and the
     * single-button style 100.
     */
    private String message = "";
    private OnHintActionListener listener;
    private int showStyle =100;

    public HintDialogFragment() {
    }

    public static HintDialogFragment newInstance(String message,int showStyle) {
        HintDialogFragment myDialog = new HintDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("args_hint_message", message);
        bundle.putInt("args_show_style",showStyle);
        myDialog.setArguments(bundle);
        return myDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback, and the callback is skipped when no
        // listener was set.
        if (v.getId() == ViewIds.dialog_hint_ok) {
            this.dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
        // The button ids differ, so each click runs only one of the two branches.
        if (v.getId() == ViewIds.dialog_hint_cancel) {
            this.dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 for a missing style key, and 0 matches none of the style branches in
        // setupViews, so both buttons stay as laid out.
        if (getArguments() != null) {
            message = getArguments().getString("args_hint_message");
            showStyle = getArguments().getInt("args_show_style");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated here directly, and setupViews binds it once onViewCreated runs.
        View view = inflater.inflate(RedPacketLayouts.rp_hint_message_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void setupViews(View contentView) {
        TextView tvMsg = (TextView) contentView.findViewById(ViewIds.dialog_hint_msg);
        TextView tvOK = (TextView) contentView.findViewById(ViewIds.dialog_hint_ok);
        TextView tvCancel = (TextView) contentView.findViewById(ViewIds.dialog_hint_cancel);
        tvMsg.setText(message);
        // 100: one button only, 102: title shown, 103: share button
        if (showStyle==100){
            tvOK.setText(getString(StringResourceIds.btn_know));
            contentView.findViewById(ViewIds.dialog_hint_line).setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
        }else if (showStyle == 102){
            contentView.findViewById(ViewIds.dialog_hint_title).setVisibility(View.VISIBLE);
            // Style 102 replaces the message's layout params with wrap_content and margins of 20dp
            // left and right, 19dp top and 38dp bottom, converted to pixels; for example, at
            // density 2.0 the 19dp top margin becomes 38px.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            int heightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, context.getResources().getDisplayMetrics());
            int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
            int bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, context.getResources().getDisplayMetrics());
            layoutParams.setMargins(leftMargin,heightMargin,leftMargin,bottomMargin);
            tvMsg.setLayoutParams(layoutParams);
        }else if (showStyle == 103) {
            tvOK.setText(getString(StringResourceIds.ad_packet_share));
        }
        // Both buttons get the listener even when cancel is hidden, which is harmless because a
        // hidden view takes no clicks.
        tvOK.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * The listener is a plain field and is not stored in the arguments, so a dialog recreated by
     * the system has none until this is called again.
     */
    public void setListener(OnHintActionListener listener) {
        this.listener = listener;
    }

    public interface OnHintActionListener {
        void onConfirm();

        void onCancel();
    }
}
