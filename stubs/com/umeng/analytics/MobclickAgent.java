package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng analytics (an analytics service; Maven Central's jar needs a common SDK that
 * is not served): it logs what it is given.
 */
public class MobclickAgent {
	/**
	 * Only logs, whereas Umeng records session statistics here.
	 */
	public static void onResume(Context context) {
		Log.i("MobclickAgent", "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i("MobclickAgent", "onPause " + context.getClass().getSimpleName());
	}
}
