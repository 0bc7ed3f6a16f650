package com.evtatec.project.app453;

import android.content.Context;
import android.content.SharedPreferences;

public class KeeperInfo {
	private static final String USERLOGININFO = "user_login_info";
	private static final String ISFIRST = "is_first";
	public static void keepUrl(Context context, Boolean isFirst) {
		SharedPreferences pre = context.getSharedPreferences(
				USERLOGININFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean(ISFIRST, isFirst);
		editor.commit();
	}


	public static boolean readUrl(Context context) {
		SharedPreferences pre = context.getSharedPreferences(
				USERLOGININFO, Context.MODE_APPEND);
		return pre.getBoolean(ISFIRST, true);
	}
}
