/*
 * Single callback for a logout of the SDK account.
 */
package com.ch.sys.sdk.listener;

/** 登出监听器 **/
public interface LogoutListener {
	void onLogout();
}
