package com.umeng.message;

/**
 * Stand-in for Umeng push's registration callback (a push service, not served by any registry).
 */
public interface IUmengRegisterCallback {
	void onRegistered(String deviceToken);
}
