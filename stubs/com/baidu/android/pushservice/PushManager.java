package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Baidu push (a push service, not served by any registry): it logs what it is given.
 */
public class PushManager {
	/**
	 * Only logs, whereas Baidu's startWork starts the push service.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("PushManager", "startWork " + loginType + " " + apiKey);
	}
}
