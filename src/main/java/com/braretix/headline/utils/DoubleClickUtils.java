/*
 * Reports whether this call came less than 500 ms after the last recorded tap, using a single
 * static timestamp shared by every caller; if the clock moves backward, it returns false and
 * leaves the timestamp as it is.
 */
package com.braretix.headline.utils;

public class DoubleClickUtils {
	private static long lastTapTime = 0L;
	
	public static boolean isDoubleClick() {
		boolean result = false;
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastTapTime >= 0) {
			if (lastTapTime != 0 && currentTime - lastTapTime < 500) {
				result = true;
				lastTapTime = currentTime;
			}else {
				lastTapTime = currentTime;
			}
		}
		return result;
	}
}
