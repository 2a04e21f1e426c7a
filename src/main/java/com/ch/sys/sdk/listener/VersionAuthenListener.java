/*
 * Receives the outcome of VersionSKTast: an exception, a failure message, or the reply data with
 * its parsed VersionBean.
 */
package com.ch.sys.sdk.listener;

import com.ch.sys.sdk.bean.VersionBean;

import org.json.JSONObject;

/** 版本请求监听器 **/
public interface VersionAuthenListener {
	void onExcetion(Object o);

	void onFailure(String s);

	void onSuccess(JSONObject data, String message, VersionBean versionBean);
}
