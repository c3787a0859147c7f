/*
 * Shows a centered card over the lock screen when a shake intent says the device is locked. Its
 * button either launches LauncherActivity with fixed extras or just closes the activity. onCreate
 * builds the view in code and then lets handleIntent decide whether the card becomes visible;
 * onNewIntent repeats that decision for later intents. Every size derives from the screen width,
 * so the card scales with the display.
 */
package com.dorsario.lock.shake;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

import com.dorsario.component.base.BaseActivity;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.tjjrj.R;

public class ShakeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout dialog;

    /**
     * Sets width to 460/640 of the screen width and scales every other size by width/460. For
     * example, a 1080 px screen gives width 776, padding 67, title size 57 px and top margin 33,
     * with integer division truncating each.
     */
    private View initView() {
        int padding = 40;
        int width = DensityUtil.getScreenWidth(this);
        width = 460 * width / 640;
        padding = padding * width / 460;
        int size = width * 34 / 460;
        int marginTop = 20 * width / 460;

        RelativeLayout view = new RelativeLayout(this);
        dialog = new LinearLayout(this);
        dialog.setOrientation(LinearLayout.VERTICAL);
        dialog.setBackgroundResource(R.drawable.bg_round_react_white);
        // Starts hidden, so nothing shows unless handleIntent receives the locked flag.
        dialog.setVisibility(View.INVISIBLE);

        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.logo);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = padding;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.addView(logo, lp);

        TextView title = new TextView(this);
        title.setText(R.string.terminus_app_name);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        title.setTextColor(getResources().getColor(R.color.app_name_color));
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = marginTop;
        dialog.addView(title, lp);

        TextView content = new TextView(this);
        int contentMargin = width * 44 / 460;
        content.setGravity(Gravity.CENTER);
        content.setText(R.string.shake_ready);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 30 / 460);
        content.setTextColor(getResources().getColor(R.color.common_dark));
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = contentMargin;
        dialog.addView(content, lp);

        // button
        Button button = new Button(this);
        // The activity itself handles the button, so a press goes to onClick.
        button.setOnClickListener(this);
        button.setText(R.string.i_known);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(getResources().getColor(R.color.white));
        button.setBackgroundResource(R.drawable.bg_round_react_solid_green);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 32 / 460);
        // Button width is 300/460 of the card width, e.g. 776 * 300 / 460 = 506 px.
        lp = new LinearLayout.LayoutParams(width * 300 / 460, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = contentMargin;
        lp.bottomMargin = padding;
        dialog.addView(button, lp);

        // The card takes the computed width and is centered in the full-screen RelativeLayout that
        // becomes the content view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.addView(dialog, params);
        return view;
    }

    @Override
    @TargetApi(16)
    public void onClick(View v) {
        // The launcher is started only when the keyguard is not secure. With a secure keyguard the
        // activity just closes.
        if (!ShakeManager.getInstance(getApplicationContext()).getKeyguardManager().isKeyguardSecure()) {
            // 启动开门
            Intent intent = new Intent(this, LauncherActivity.class);
            // The action and the three extras are constant values handed to LauncherActivity.
            // NEW_TASK lets the start proceed from this activity's context.
            intent.setAction("open_door");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra.action", 4);
            intent.putExtra("extra.shake", "extra.shake");
            intent.putExtra("extra.change_tab", 0);
            startActivity(intent);
        }
        // Finishes in both branches, so one press always closes the card.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags let the activity appear over the keyguard and switch the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(initView());

        // Must follow setContentView, because handleIntent writes to dialog, which initView
        // creates.
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later intent delivered to the running instance can reveal the card, but nothing here
        // hides it again.
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // Only action.shake with extra.locked set to true reveals the card; a missing extra counts
        // as false.
        if ("action.shake".equals(intent.getAction())) {
            boolean on = intent.getBooleanExtra("extra.locked", false);
            if (on) {
                dialog.setVisibility(View.VISIBLE);
            }
        }
    }
}
