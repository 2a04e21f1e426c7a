/*
 * Single callback for when the splash screen is complete.
 */
package com.ch.sys.sdk.listener;

/** 闪屏监听器 **/
public interface SplashListener {
	void onSplashComplete();
}
