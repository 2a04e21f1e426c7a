package com.ch.sys.sdk.listener;

/** 支付监听器 **/
public interface PayListener {
	/** 请求未发出 */
	void onPaysCancelOrError();

	/** 服务器拒绝下单 */
	void onPaysFailure();
}
