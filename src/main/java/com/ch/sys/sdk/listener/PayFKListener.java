/*
 * Callback for placing an order; success carries the server's answer to the order.
 */
package com.ch.sys.sdk.listener;

import com.ch.sys.sdk.bean.PayFKBean;

/** 下单监听器 **/
public interface PayFKListener {
	/** 请求未发出 */
	void onPayCancelOrError();

	/** 服务器拒绝下单 */
	void onPayFailure();

	void onPaySuccess(PayFKBean payFKBean);
}
