package com.ch.sys.sdk.listener;

/** 初始化监听器 **/
public interface InitializeListener {
	/**
	 * @param code 0 成功，1 失败
	 */
	void initback(int code);
}
