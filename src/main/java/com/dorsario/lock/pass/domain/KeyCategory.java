/*
 * Sorts keys into display categories by their numeric type code, and maps each category to a
 * localized label loaded from string resources.
 */
package com.dorsario.lock.pass.domain;

import android.content.Context;

import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.tjjrj.R;

public enum KeyCategory {
	HOME, ACCESS, DSLOCK, GATE, ELEVATOR, OTHER;

	/**
	 * Expects a non-null key. Any type code not listed, such as 1 or 12, falls through to OTHER.
	 */
	public static KeyCategory from(KeyBean key) {
		switch (key.type) {
		case 0:
		case 7:
		case 13:
			return HOME;

		case 5:
		case 6:
		case 8:
		case 96:
		case 97:
		case 101:
			return ACCESS;

		case 11:
		case 99:
		case 100:
			return ELEVATOR;

		case 9:
		case 95:
			return GATE;

		case 10:
			return DSLOCK;

		default:
			return OTHER;
		}
	}

	/**
	 * OTHER and any unmatched value both resolve to the unknown_type string. A Context is needed
	 * only to load the resource text.
	 */
	public static String getDesc(KeyCategory keyCategory, Context context) {
		switch (keyCategory) {
		case ACCESS:
			return context.getString(R.string.device_cate_access_control_system);
		case DSLOCK:
			return context.getString(R.string.device_cate_auto);
		case ELEVATOR:
			return context.getString(R.string.device_cate_elevator);
		case GATE:
			return context.getString(R.string.key_cate_gate);
		case HOME:
			return context.getString(R.string.device_cate_home);
		case OTHER:
		default:
			return context.getString(R.string.unknown_type);
		}
	}
}
