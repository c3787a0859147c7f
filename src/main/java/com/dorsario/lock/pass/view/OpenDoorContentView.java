/*
 * Door-opening panel that inflates the open-door button layout into itself and binds its child
 * views. setOpening switches it to the opening state: it shows the panel, starts the loading
 * animation and displays a message naming the key in use.
 */
package com.dorsario.lock.pass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.key.utils.KeyUtils;
import com.dorsario.lock.pass.domain.WraperKey;
import com.dorsario.tjjrj.R;

/**
 * 正在开锁中...
 */
public class OpenDoorContentView extends LinearLayout {
    ImageView loadingIcon;
    public ImageView openIcon;
    ImageView openLowIcon;
    RelativeLayout openLayout;
    public TextView bottomAlertText;
    public HaloButton dsButton;
    RelativeLayout openDoorPanel;
    LinearLayout openDoorLayout;
    EditText passwordInput;
    public Button retryButton;
    LinearLayout passwordErrorLayout;
    public RelativeLayout scoreLayout;
    private Context mContext;
    TextView elecText;
    View view;
    private Animation loadingAnimation;

    private TextView dsText;

    WraperKey data;

    public OpenDoorContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Both constructors call init, so every view field is bound as soon as the view exists.
        init(context);
    }

    public OpenDoorContentView(Context context) {
        super(context);
        this.mContext = context;
        init(context);
    }

    void init(Context context) {
        // Attaches the inflated layout to this view, so view is this view itself and each lookup
        // searches the newly added children.
        view = LayoutInflater.from(context).inflate(R.layout.fragment_open_door_btn_layout, this, true);
        elecText = view.findViewById(R.id.dialog_tv_elec);
        loadingIcon = view.findViewById(R.id.dialog_open_iv_loading);
        openIcon = view.findViewById(R.id.dialog_iv_open);
        openLowIcon = view.findViewById(R.id.dialog_iv_open_low);
        openLayout = view.findViewById(R.id.dialog_rl_open_layout);
        bottomAlertText =  view.findViewById(R.id.dialog_tv_bottom_alert);
        dsButton = view.findViewById(R.id.dialog_btn_open_ds);
        // Each time init runs, the halo button is reset to status 0 and enabled, and the retry
        // button is enabled.
        dsButton.setStatus(0);
        dsButton.setEnabled(true);
        openDoorPanel = view.findViewById(R.id.dialog_ll_open_door);
        openDoorLayout = view.findViewById(R.id.dialog_open_door_layout);
        passwordInput = view.findViewById(R.id.dialog_et_pwd);
        retryButton = view.findViewById(R.id.dialog_btn_retry);
        retryButton.setEnabled(true);
        passwordErrorLayout = view.findViewById(R.id.dialog_ll_password_error);
        scoreLayout = view.findViewById(R.id.dianlog_score_ll);
        dsText = view.findViewById(R.id.dialog_tv_ds_txt);
    }
    /**
     * data must be set before this call, because its key supplies the name in the message. The
     * loading icon gets its circle background before the animation starts.
     */
    public void setOpening() {
        loadingIcon.setBackgroundResource(R.drawable.dialog_fragment_circle_bg);
        // INVISIBLE rather than GONE, so the hidden error keeps its space in the layout.
        passwordErrorLayout.setVisibility(INVISIBLE);
        openDoorPanel.setVisibility(VISIBLE);
        openDoorLayout.setVisibility(VISIBLE);

        loadingIcon.startAnimation(loadingAnimation);
        // Message: the being-used string, the key's display name in 【】 brackets, a newline, then
        // the click-again-to-cancel string.
        elecText.setText(mContext.getString(R.string.being_used) + "【" + KeyUtils.getDisplayKeyName(getContext(), data.getKey()) + "】\n" + mContext.getString(R.string.click_again_to_cancel));
    }
}
