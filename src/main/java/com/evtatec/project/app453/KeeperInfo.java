/*
 * Stores and reads one boolean flag, whether this is a first run, in the private "user_login_info"
 * preferences file; keepFirst writes it synchronously with commit.
 */
package com.evtatec.project.app453;

import android.content.Context;
import android.content.SharedPreferences;

public class KeeperInfo {
	private static final String PREFS_NAME = "user_login_info";
	private static final String ISFIRST = "is_first";
	public static void keepFirst(Context context, Boolean isFirst) {
		SharedPreferences pre = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean(ISFIRST, isFirst);
		editor.commit();
	}


	/**
	 * Returns true until keepFirst has stored false.
	 */
	public static boolean readFirst(Context context) {
		SharedPreferences pre = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_APPEND);
		return pre.getBoolean(ISFIRST, true);
	}
}
