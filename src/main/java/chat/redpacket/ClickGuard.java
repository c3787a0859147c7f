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
}
