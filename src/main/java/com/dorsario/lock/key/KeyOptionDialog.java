/*
 * A bottom sheet dialog that lists the actions for one key. The constructor sizes the window to
 * full width at the bottom of the screen and loads the key's saved pairing state for Terminus
 * keys. It then builds the option list with getOptions and shows it through OptionAdapter. A tap
 * on a row goes to OptionClickListener, which reports the option's type and cmd to the
 * OptionSelectListener and dismisses the dialog.
 */
package com.dorsario.lock.key;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import app.tracking.StatsReporter;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.protocol.PairLockResponse;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class KeyOptionDialog extends Dialog implements View.OnClickListener {

    private View rootView;
    private ListView optionList;
    private OptionAdapter mAdapter;
    /**
     * Chooses the option set in getOptions: 0 gives the set with distance hints and the remote
     * option, and any other value gives the set with the near-door hint and the management
     * options. The constructor always overwrites this default.
     */
    private int mType = 1;
    private KeyBean mKeyBean;
    private Context mContext;

    /**
     * Loaded only for Terminus keys and null for all others. getOptions offers fingerprint and
     * card management only when this value is present and marks the user as manager.
     */
    private PairLockResponse keyState;

    List<KeyOption> options;

    private boolean hideRemote = false;

    OptionSelectListener mListener;

    public static interface OptionSelectListener {
        public void onOptionSelected(int type, int option);
    }

    class KeyOption {
        public int type;
        public int cmd;
        public String name;
        public String hint;

        public KeyOption(int type, int cmd, String name, String hint) {
            this.type = type;
            this.cmd = cmd;
            this.name = name;
            this.hint = hint;
        }
    }

    public KeyOptionDialog(Context context, int type, OptionSelectListener listener, KeyBean keyBean, boolean hideRemote) {
        super(context, R.style.MyWidget_ActionSheet);
        mType = type;
        mListener = listener;
        mKeyBean = keyBean;
        mContext = context;
        setContentView(R.layout.layout_key_option);
        Window window = getWindow();
        // Clearing the decor view padding lets the content reach the screen edges once the width
        // is set to MATCH_PARENT below.
        window.getDecorView().setPadding(0, 0, 0, 0);

        // set layout params
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        setCanceledOnTouchOutside(true);
        // hideRemote and keyState must both be set before getOptions runs, because both decide
        // which options are built.
        this.hideRemote = hideRemote;
        if (mKeyBean.isTerminusKey) {
            keyState = CommonKeyDao.getInstance(getContext()).findById(mKeyBean.mac);
        }

        rootView = findViewById(R.id.root_view);
        optionList = (ListView) findViewById(R.id.lv_key_option);
        mAdapter = new OptionAdapter(getContext());
        options = getOptions(mType);
        // The adapter is filled from options in order, and OptionClickListener looks up taps by
        // position in options, so both follow the order that getOptions built.
        mAdapter.appendData(options);
        optionList.setAdapter(mAdapter);

        optionList.setOnItemClickListener(new OptionClickListener(this));

        StatsReporter.reportEventValue(getContext(), "Click_Share_Event", "展现");
    }

    /**
     * Builds the options in display order and also stores them in the options field. For type 0,
     * the open option (cmd 0) carries the within_100_meter hint for gates and the
     * within_5_kilometer hint otherwise. Remote open (cmd 1) follows when the key supports it and
     * hideRemote is false. For other types, the open option carries the near_door hint, followed
     * by fingerprint (cmd 8) and card management (cmd 7) when keyState marks a manager, the key's
     * type is 0 and the key supports that feature. Key detail (cmd 9) always comes last. For
     * example, type 0 on a non-gate key with remote support and hideRemote false yields cmds 0, 1,
     * 9.
     */
    private List<KeyOption> getOptions(int type) {
        options = new ArrayList<>();
        if (type == 0) {

            if (mKeyBean.isGate()) {
                options.add(new KeyOption(type, 0, mContext.getString(R.string.key_lock),
                        mContext.getString(R.string.within_100_meter)));
            } else {
                options.add(new KeyOption(type, 0, mContext.getString(R.string.key_lock),
                        mContext.getString(R.string.within_5_kilometer)));
            }

            if (mKeyBean.isSupportRemote() && !hideRemote) {
                options.add(new KeyOption(type, 1, mContext.getString(R.string.open_remote), ""));
            }
        } else {
            options.add(new KeyOption(type, 0, mContext.getString(R.string.key_lock), mContext.getString(R.string.near_door)));
            if (keyState != null && keyState.getManager() && mKeyBean.type == 0) {
                if (mKeyBean.isSupportFinger()) {
                    options.add(new KeyOption(type, 8, mContext.getString(R.string.key_menu_finger_print), ""));
                }
                if (mKeyBean.isSupportNfcOpen()) {
                    options.add(new KeyOption(type, 7, mContext.getString(R.string.key_menu_card_manager), ""));
                }
            }
        }

        options.add(new KeyOption(type, 9, mContext.getString(R.string.key_detail), ""));
        return options;
    }

    private class OptionAdapter extends ListAdapter<KeyOption> {

        private final LayoutInflater inflater;

        public OptionAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their old hint visibility and background, so both are set again
            // on every call.
            KeyOption item = mData.get(position);
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.layout_key_option_item, null);
            }

            ((TextView) view.findViewById(R.id.tv_name)).setText(item.name);
            TextView hintView = (TextView)view.findViewById(R.id.tv_hint);
            hintView.setText(item.hint);

            if (TextUtils.isEmpty(item.hint)) {
                hintView.setVisibility(View.GONE);
            } else {
                hintView.setVisibility(View.VISIBLE);
            }

            // Rows whose cmd is 10 get the gray background, and all others get the white one.
            if(item.cmd == 10){
                view.findViewById(R.id.view_root).setBackgroundResource(R.drawable.sel_list_item_gray_bg);
            }
            else{
                view.findViewById(R.id.view_root).setBackgroundResource(R.drawable.sel_list_item_white_bg);
            }
            return view;
        }
    }

    @Override
    public void onClick(View v) {
    }

}
