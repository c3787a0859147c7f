/*
 * Title-bar host activity whose intents always carry an activity name, defaulting to the fragment
 * class name, so the base single-instance tracking finishes an earlier instance showing the same
 * fragment whenever a new one is created.
 */
package com.dorsario.component.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

public class SingleTaskTitleActivity extends TitleBarFragmentActivity {

	public static Intent createIntent(Context context, String title, Bundle args, Class<? extends Fragment> clazz) {
		return createIntent(context, title, null, args, clazz);
	}

	public static Intent createIntent(Context context, String title, String activityName, Bundle args, Class<? extends Fragment> clazz) {
		Intent intent = new Intent(context, SingleTaskTitleActivity.class);
		intent.putExtra("extra.activityname", TextUtils.isEmpty(activityName) ? clazz.getName() : activityName);
		intent.putExtra("extra.fragcls", clazz);
		intent.putExtra("extra.title", title);
		if (args != null) intent.putExtras(args);
		return intent;
	}

}
