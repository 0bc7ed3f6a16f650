package com.umeng.message;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng push (a push service, not served by any registry): it logs what it is given
 * and registers no device.
 */
public class PushAgent {
	private final Context context;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	/**
	 * The callback is never called, whereas Umeng's enable registers the device and reports its
	 * token.
	 */
	public void enable(IUmengRegisterCallback callback) {
		Log.i("PushAgent", "enable " + context.getPackageName());
	}
}
