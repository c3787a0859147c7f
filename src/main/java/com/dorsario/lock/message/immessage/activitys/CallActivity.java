package com.dorsario.lock.message.immessage.activitys;

import android.os.Bundle;
import android.widget.TextView;

import com.dorsario.tjjrj.R;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.easeui.ui.EaseBaseActivity;

/**
 * The screen of an IM voice call: a label reports the network state of the call, and the screen
 * fades out and closes when the call is disconnected (CallStateListener).
 */
public class CallActivity extends EaseBaseActivity {

    TextView networkStatusView;
    final EMCallStateChangeListener callStateListener = new CallStateListener(this);
    private boolean released;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_call);
        networkStatusView = (TextView) findViewById(R.id.tv_network_status);
    }

    /** Ends this screen's part in the call; later state changes are ignored. */
    void releaseCall() {
        released = true;
    }

    boolean isReleased() {
        return released;
    }
}
