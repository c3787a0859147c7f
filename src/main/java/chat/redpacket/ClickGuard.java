package chat.redpacket;

public class ClickGuard {
	
	/** 上次点击时间 */
	private static long lastClickTime;

	/**
	 * 判断是否快速点击
	 * 
	 * @return boolean 600ms内再次操作返回true
	 */
	public static boolean isFastClick() {

		long curTime = System.currentTimeMillis();

		// Rejected clicks keep the old timestamp, and a gap of zero or less counts as a normal
		// click.
		long time = curTime - lastClickTime;
		if (0 < time && time < 600) {// 速度太快，中止向后执行
			return true;
		}
		lastClickTime = curTime;
		return false;
	}

	public static boolean isFastDoubleClick() {
		return isFastClick();
	}

	// ---- display length: a CJK (non-ASCII) character counts 2, any other 1 ----

	public static int getCharLength(String text) {
		if (text == null) return 0;
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			length += text.charAt(i) < 0x80 ? 1 : 2;
		}
		return length;
	}

	public static int getTextLength(String text) {
		return getCharLength(text);
	}

	public static int textLength(String text) {
		return getCharLength(text);
	}

	public static int getDisplayLength(String text) {
		return getCharLength(text);
	}

	/** Cuts text to at most maxLength display units; "..." marks a cut. */
	public static String truncate(String text, int maxLength) {
		if (text == null || getCharLength(text) <= maxLength) return text;
		String cut = text;
		while (getCharLength(cut) > maxLength) {
			cut = cut.substring(0, cut.length() - 1);
		}
		return cut + "...";
	}

	// ---- views ----

	public static void scale(android.view.View view, float factor) {
		view.setScaleX(factor);
		view.setScaleY(factor);
	}

	public static void scaleLayout(android.widget.LinearLayout layout, float factor) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			scale(layout.getChildAt(i), factor);
		}
	}

	/** Sets text with chars [start, end) at sizeDip dp; flags are the Spanned flags of the span. */
	public static void applySizeSpan(android.widget.TextView textView, String text, int start, int end, int sizeDip, int flags) {
		android.text.SpannableString span = new android.text.SpannableString(text);
		span.setSpan(new android.text.style.AbsoluteSizeSpan(sizeDip, true), start, end, flags);
		textView.setText(span);
	}

	/** Intrinsic height in pixels of a drawable resource. */
	public static int getDrawableHeight(android.content.Context context, int drawableId) {
		android.graphics.drawable.Drawable drawable = context.getResources().getDrawable(drawableId, context.getTheme());
		return drawable == null ? 0 : drawable.getIntrinsicHeight();
	}

	// ---- app state for shake / feed decisions ----

	private static volatile boolean locked = true;

	/** While set, a shake outside the app only opens when the top app is allowed. */
	public static void setLocked(boolean value) {
		locked = value;
	}

	public static boolean isShakeLimited() {
		return locked;
	}

	/** True when this app's process is the foreground one. */
	public static boolean isAppForeground(android.content.Context context) {
		android.app.ActivityManager.RunningAppProcessInfo info = new android.app.ActivityManager.RunningAppProcessInfo();
		android.app.ActivityManager.getMyMemoryState(info);
		return info.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	public static boolean isAppInForeground(android.content.Context context) {
		return isAppForeground(context);
	}

	public static boolean isInForeground(android.content.Context context) {
		return isAppForeground(context);
	}

	public static boolean isAllowed(android.content.Context context) {
		return isAppForeground(context);
	}

	/** This app and the home screens (launchers) installed. */
	public static java.util.Set<String> getAllowedPackages(android.content.Context context) {
		java.util.Set<String> packages = new java.util.HashSet<>();
		packages.add(context.getPackageName());
		android.content.Intent home = new android.content.Intent(android.content.Intent.ACTION_MAIN);
		home.addCategory(android.content.Intent.CATEGORY_HOME);
		for (android.content.pm.ResolveInfo info : context.getPackageManager().queryIntentActivities(home, 0)) {
			packages.add(info.activityInfo.packageName);
		}
		return packages;
	}

	/** True when the foreground process belongs to an allowed package. */
	public static boolean isTopAppAllowed(android.content.Context context) {
		android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		java.util.List<android.app.ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) return false;
		java.util.Set<String> allowed = getAllowedPackages(context);
		for (android.app.ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& process.pkgList != null) {
				for (String pkg : process.pkgList) {
					if (allowed.contains(pkg)) return true;
				}
			}
		}
		return false;
	}
}
