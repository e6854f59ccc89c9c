/* Stand-in for the Unity Ads helper that runs a block on the main thread. */
package com.unity3d.ads.misc;

import android.os.Handler;
import android.os.Looper;

public class Utilities {

	public static void runOnUiThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
