/*
 * Fragment host with a title-bar layout, a translucent status bar, and soft keyboard hiding when a
 * tap lands outside the focused EditText. createIntent always sets an activity name, defaulting to
 * the fragment class name when none is given, so single-instance tracking applies, and passes a
 * title that onCreate shows in the title bar. Key events go to a BaseFragment first.
 */
package com.dorsario.component.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.strings.LayoutIds;
import app.resource.ResourceIds;

import com.dorsario.component.views.AppTitleBar;

public class TitleBarFragmentActivity extends CommonFragmentActivity implements BackPressHandler {

	public static Intent createIntent(Context context, String title, Bundle args, Class<? extends Fragment> clazz) {
		return createIntent(context, title, null, args, clazz);
	}

	public static Intent createIntent(Context context, String title, String activityName, Bundle args, Class<? extends Fragment> clazz) {
		Intent intent = new Intent(context, TitleBarFragmentActivity.class);
		// A null or empty name becomes the fragment class name, e.g. two intents for the same
		// fragment class share a name and the newer activity finishes the older one.
		intent.putExtra("extra.activityname", TextUtils.isEmpty(activityName) ? clazz.getName() : activityName);
		intent.putExtra("extra.fragcls", clazz);
		intent.putExtra("extra.title", title);
		if (args != null) intent.putExtras(args);
		return intent;
	}

	@Override
	public boolean handleBackPress() {
		// Always consumes the press by running this activity's own back handling.
		onBackPressed();
		return true;
	}

	protected AppTitleBar titleBar;

	public AppTitleBar getTitleBar() {
		return titleBar;
	}

	@Override
	protected int getMainViewResId() {
		// Used instead of createContentView; the default loadFragment still targets
		// android.R.id.custom, so the fragment goes into whichever view in this layout has that
		// id.
		return LayoutIds.activity_fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// May be null if the layout has no titlebar view; the setup below is skipped then.
		titleBar = (AppTitleBar)findViewById(ResourceIds.titlebar);

		//透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            //5.0以上修改状态栏颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.flags = params.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(params);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                // Below Lollipop the status bar color cannot be set, so both status and navigation
                // bars are made translucent instead.
                WindowManager.LayoutParams params = window.getAttributes();
                params.flags = params.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                params.flags = params.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                window.setAttributes(params);
            }
        }

		if (titleBar != null) {
			titleBar.attach(this);
			// Shows the title extra; null when the intent carries none.
			titleBar.setTitle(getIntent().getStringExtra("extra.title"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (getFragment() instanceof BaseFragment) {
			if (((BaseFragment) getFragment()).onKeyDown(keyCode, event)) return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();

			if (isTouchOutsideEditText(v, ev)) {
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (im != null) {
					// v is non-null here because isTouchOutsideEditText returns false for null.
					im.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			// ACTION_DOWN still goes through super, so onUserInteraction and normal dispatch run.
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		// Other events repeat the rest of the framework's dispatch directly: window first, then
		// onTouchEvent if nothing consumed it.
		return onTouchEvent(ev);
	}

	public boolean isTouchOutsideEditText(View v, MotionEvent ev) {
		if (v != null && v instanceof EditText) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Comparisons are strict, so a touch exactly on an edge counts as outside; e.g. left
			// 100 and width 200 give right 300, x of 100 is outside and x of 150 inside.
			return !(ev.getX() > left) || !(ev.getX() < right)
					|| !(ev.getY() > top) || !(ev.getY() < bottom);
		}
		return false;
	}
}
