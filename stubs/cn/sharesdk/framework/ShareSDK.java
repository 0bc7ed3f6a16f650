package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for ShareSDK (not served by any registry): OnekeyShare here hands shares on to
 * Android's share sheet, so there is nothing to set up.
 */
public class ShareSDK {
	/**
	 * Only logs, whereas ShareSDK's initSDK sets up the SDK.
	 */
	public static void initSDK(Context context) {
		Log.i("ShareSDK", "initSDK " + context.getPackageName());
	}
}
