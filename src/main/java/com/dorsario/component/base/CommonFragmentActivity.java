/*
 * Generic host activity that shows one fragment whose class travels in the intent. createIntent
 * packs the fragment class, an optional activity name and arguments into extras; onCreate reads
 * the name before super so the base class's single-instance tracking sees it, then loads the
 * fragment into the default container. Back presses and key events reach the fragment first and
 * fall through to the base behaviour only when it does not consume them.
 */
package com.dorsario.component.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

public class CommonFragmentActivity extends BaseFragmentActivity {

    public static Intent createIntent(Context context, Bundle args, Class<? extends Fragment> clazz) {
        return createIntent(context, null, args, clazz);
    }

    public static Intent createIntent(Context context, String activityName, Bundle args, Class<? extends Fragment> clazz) {
        Intent intent = new Intent(context, CommonFragmentActivity.class);
        if (activityName != null) intent.putExtra("extra.activityname", activityName);
        intent.putExtra("extra.fragcls", clazz);
        if (args != null) intent.putExtras(args);
        return intent;
    }

    protected Fragment mFragment;
    private boolean disableAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, which reads mActivityName for single-instance
        // tracking.
        mActivityName = getIntent().getStringExtra("extra.activityname");

        super.onCreate(savedInstanceState);

        Class<Fragment> clazz = (Class<Fragment>) getIntent().getSerializableExtra("extra.fragcls");
        mFragment = loadFragment(clazz);

        Bundle args = getIntent().getExtras();
        // All intent extras, including the internal ones, become arguments, but only when the
        // fragment has none yet, so a reused fragment keeps its own.
        if (args != null && mFragment.getArguments() == null) {
            mFragment.setArguments(args);
        }
        disableAnim = getIntent().getBooleanExtra("extra.disable_anim", false);
    }

    @Override
    public void finish() {
        super.finish();
        if (disableAnim) {
            // Runs after super.finish, so the 0/0 (no animation) call replaces any slide the base
            // class set.
            overridePendingTransition(0, 0);
        }
    }

    public Fragment getFragment() {
        return mFragment;
    }

    @Override
    protected void onDestroy() {
        mFragment = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mFragment != null && mFragment instanceof BackPressHandler) {
            BackPressHandler handler = (BackPressHandler) mFragment;
            if (handler.handleBackPress()) return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getFragment() instanceof BaseFragment) {
            if (((BaseFragment) getFragment()).onKeyDown(keyCode, event)) return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
