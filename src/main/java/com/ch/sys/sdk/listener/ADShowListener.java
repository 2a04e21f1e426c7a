/*
 * Callback for the ad request: an ad to show, no ad, or a request that was never sent.
 */
package com.ch.sys.sdk.listener;

import com.ch.sys.sdk.bean.AdPopBean;

/** 广告监听器 **/
public interface ADShowListener {
	void onSucess(AdPopBean adBean);

	/** 没有广告 */
	void onFailure();

	/** 请求未发出 */
	void onError();
}
