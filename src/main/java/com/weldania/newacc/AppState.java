/*
 * Process-wide static state: the ad call counter and its bounds, a reload flag, and the cached app
 * list.
 */
package com.weldania.newacc;

import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

public class AppState {
	public static boolean shouldReload = true;
	public static int counter = 0;
	public static int minCount = 7;
	public static int maxCount = 8;
	public static int randomBetween(int minCount, int maxCount) {
		// nextInt(max - min + 1) gives 0 to max - min, so with 7 and 8 the result is 7 or 8.
		int value = new Random().nextInt((maxCount - minCount) + 1) + minCount;
		Log.d(" random value",""+value);
		return value;
	}
	
	public static ArrayList<MoreAppItem> cachedApps = null;
}
