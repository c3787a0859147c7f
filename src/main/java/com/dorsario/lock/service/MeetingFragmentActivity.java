/*
 * Hosts a single fragment in a shared layout and gives that fragment the first chance to handle
 * key presses. It also wires the title bar's back action to the normal back press and takes the
 * title from the "extra.title" intent extra.
 */
package com.dorsario.lock.service;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.tjjrj.R;

public class MeetingFragmentActivity extends CommonFragmentActivity implements BackPressHandler {
    protected AppTitleBar titleBar;

    @Override
    protected int getMainViewResId() {
        return R.layout.activity_fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A BaseFragment that returns true from onKeyDown consumes the key; otherwise the default
        // activity handling runs.
        if ((getFragment() instanceof BaseFragment)) {
            boolean b = ((BaseFragment) getFragment()).onKeyDown(keyCode, event);
            if (b) {
                return b;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.titleBar = (AppTitleBar) findViewById(R.id.titlebar);
        // If the layout has no title bar, the title extra is ignored.
        if (this.titleBar != null) {
            this.titleBar.setBackPressHandler((BackPressHandler) this);
            this.titleBar.setTitle(getIntent().getStringExtra("extra.title"));
        }
    }

    @Override
    public boolean handleBackPress() {
        // Always reports the press as handled, because onBackPressed does the work.
        onBackPressed();
        return true;
    }
}
