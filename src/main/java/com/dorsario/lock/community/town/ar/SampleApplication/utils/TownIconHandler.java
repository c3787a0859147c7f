/*
 * Handles UI messages for an AR screen. It shows or hides a progress view, adds and toggles a
 * top-right icon that opens a web page when tapped, and repositions that icon when the device
 * rotates. The activity is held weakly, so messages that arrive after it has been collected are
 * dropped. The icon is created lazily on first show and found again by the android.R.id.icon id.
 * Its tag records the type string last loaded, so the image and click target reload only when the
 * type changes. progressView must be assigned before message 0 or 1 arrives.
 */
package com.dorsario.lock.community.town.ar.SampleApplication.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ui.helper.DensityUtil;

import com.dorsario.lock.network.service.ApiClient;

import java.lang.ref.WeakReference;

public final class TownIconHandler extends Handler {

	/**
	 * Converted once from 20dp and 15dp. The rotation cases swap which margin applies to which
	 * screen edge.
	 */
	public final int horizontalMargin;
	public final int verticalMargin;

	public View progressView;

	private final WeakReference<Activity> mActivity;

	public TownIconHandler(Activity activity) {
		mActivity = new WeakReference<Activity>(activity);
		horizontalMargin = DensityUtil.dip2px(activity, 20.0F);
		verticalMargin = DensityUtil.dip2px(activity, 15.0F);
	}

	private ImageView createIconView(Activity activity) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT | Gravity.TOP;
		lp.rightMargin = horizontalMargin;
		lp.topMargin = verticalMargin;
		ImageView icon = new ImageView(activity);
		// The fixed id lets handleMessage find this icon later with findViewById, so no field
		// holds it.
		icon.setId(android.R.id.icon);
		activity.addContentView(icon, lp);
		return icon;
	}

	/**
	 * A type containing "snowmoutain" selects the airport drawable and the lottery page. Any other
	 * type gets the coart drawable and the fixed link. The tag is set first so later type-2
	 * messages can skip reloading.
	 */
	public static void loadIcon(final Activity activity, final String type, ImageView iv) {
		iv.setTag(type);

		String url, resourceName;
		if (type.contains("snowmoutain")) {
			url = ApiClient.WEBAPP_BASE_URL + "/SnowCity/GetLottery";
			resourceName = "town_icon_airport";
		} else {
			resourceName = "town_icon_coart";
			url = "http://viewer.maka.im/k/Z24GKOUB";
		}
		int resourceId = activity.getResources().getIdentifier(resourceName, "drawable", activity.getPackageName());
		iv.setImageResource(resourceId);
		iv.setOnClickListener(new UrlClickListener(url, activity));
	}

	@Override
	public void handleMessage(Message msg) {
		final Activity activity = mActivity.get();
		if (activity == null) {
			return;
		}

		switch (msg.what) {
			case 1: {
				progressView.setVisibility(View.VISIBLE);
				break;
			}
			case 0: {
				progressView.setVisibility(View.GONE);
				break;
			}
			case 2: {
				// Show or hide the town icon
				ImageView iv = ((ImageView) activity.findViewById(android.R.id.icon));

				String type = (String) msg.obj;
				// The type needs an underscore and a second segment, such as "a_1". A string
				// without '_' makes segs[1] throw ArrayIndexOutOfBoundsException.
				String[] segs = type.split("_");
				boolean above = "1".equals(segs[1]);
				boolean logined = msg.arg1 != 0;
				// A nonzero arg1, or a second segment other than "1", hides any existing icon and
				// stops here.
				if (logined || !above) {
					if (iv != null) {
						iv.setVisibility(View.GONE);
					}
					return;
				}
				
				if (iv == null) {
					iv = createIconView(activity);
				} else {
					iv.setVisibility(View.VISIBLE);
				}

				if (!TextUtils.equals(type, (String) iv.getTag())) {
					loadIcon(activity, type, iv);
				}
				break;
			}
			case 3: {
				View icon = activity.findViewById(android.R.id.icon);
				if (icon != null) {
					icon.setVisibility(View.GONE);
				}
				break;
			}
			case 4: {
				View icon = activity.findViewById(android.R.id.icon);
				// Only a visible icon is moved.
				if (icon != null && icon.getVisibility() == View.VISIBLE) { 
					// arg1 is the device rotation in degrees, and the icon is turned the opposite
					// way.
					icon.setRotation(-msg.arg1);
					// update layout for the rotation in degrees
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					int w = icon.getWidth();
					int h = icon.getHeight();
					// Any angle other than 0, 90, 180 or 270 keeps the default gravity with no
					// margins.
					switch (msg.arg1) {
					case 90:
						lp.gravity = Gravity.LEFT | Gravity.TOP;
						// setRotation turns the view about its center, so a w×h view appears h×w.
						// Shifting by half the size difference keeps the visible edge at the
						// margin. For example, w=100, h=60 and verticalMargin=45 give leftMargin =
						// 45 + (30 − 50) = 25.
						lp.leftMargin = verticalMargin + (h / 2 - w / 2);
						lp.topMargin = horizontalMargin + (w / 2 - h / 2);
						break;
					case 180:
						lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
						lp.leftMargin = horizontalMargin;
						lp.bottomMargin = verticalMargin;
						break;
					case 270:
						lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
						lp.rightMargin = verticalMargin + (h / 2 - w / 2);
						lp.bottomMargin = horizontalMargin + (w / 2 - h / 2);
						break;
					case 0:
						lp.gravity = Gravity.RIGHT | Gravity.TOP;
						lp.rightMargin = horizontalMargin;
						lp.topMargin = verticalMargin;
						break;
					}
					icon.setLayoutParams(lp);
				}
				break;
			}
			default:
				break;
		}
	}
}
