/*
 * Hosts a fragment named by the launching intent, with a tappable space above it that closes the
 * screen. onCreate loads the fragment class from "extra.fragcls", hands it the intent extras, and
 * sizes the placeholder from the screen and banner heights. Back presses go to the fragment first.
 */
package com.dorsario.lock.key.opendoor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import chat.redpacket.ClickGuard;
import app.ui.helper.DensityUtil;

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragmentActivity;
import com.dorsario.tjjrj.R;

public class OpenDoorActivity extends BaseFragmentActivity {
    private Fragment mFragment;

    @Override
    protected int getMainViewResId() {
        return R.layout.activity_open_door;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
    }

    @Override
    public void onBackPressed() {
        // A fragment implementing BackPressHandler can consume the press by returning true;
        // otherwise normal back handling runs.
        if (mFragment != null && mFragment instanceof BackPressHandler) {
            if (((BackPressHandler)mFragment).handleBackPress()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivityName = getIntent().getStringExtra("extra.activityname");
        Class<? extends Fragment> clazz = (Class<? extends Fragment>) getIntent().getSerializableExtra("extra.fragcls");
        mFragment = loadFragment(clazz);
        //吧extras传递给fragment
        Bundle extras = getIntent().getExtras();
        // Extras go to the fragment only if it has no arguments yet, so any arguments it already
        // has are kept.
        if (extras != null && mFragment.getArguments() == null) {
            mFragment.setArguments(extras);
        }

        int height  = DensityUtil.getScreenHeight(this);
        int dialogHeight = ClickGuard.getDrawableHeight(getApplicationContext(),R.drawable.community_banner);
        // Example: a screen of 1920 and a banner of 1300 leave 620, which is under 750, so the
        // placeholder gets 1920 - 750 = 1170. A banner of 800 leaves 1120, so the placeholder gets
        // 800.
        int placeHeight = height - dialogHeight;
        if (placeHeight < 750) {
            placeHeight = height - 750;
        } else {
            placeHeight = dialogHeight;
        }


        View placeHolder = findViewById(R.id.view_place_holder);
        placeHolder.setOnTouchListener(new CloseOnTouchListener(this));
        placeHolder.setOnClickListener((View view) -> {
            finish();
            // Called after finish(), this replaces the fade set there with a slide-out.
            overridePendingTransition(0, R.anim.anim_slide_bottom_out);
        });
        LinearLayout.LayoutParams holderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, placeHeight);
        placeHolder.setLayoutParams(holderParams);
    }
}
