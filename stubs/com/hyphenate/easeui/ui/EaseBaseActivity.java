// Stand-in for the EaseUI library of the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.easeui.ui;

import android.support.v4.app.FragmentActivity;

/** The base of the chat screens. */
public class EaseBaseActivity extends FragmentActivity {
}
