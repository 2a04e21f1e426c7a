package com.ch.sys.sdk.http;

import com.ch.sys.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/*** 
 * Http请求监听器 ***/
public class HttpListener {
	/**
	 * 请求之前回调
	 */
	public void onStart() {
	}

	/**
	 * 请求成功时回调
	 * 
	 * @param result
	 * @throws JSONException
	 */
	public void onSuccess(JSONObject result, String errorMsg) throws JSONException {
		Logger.i("HttpListener onSuccess");
	}

	/**
	 * 请求失败时回调
	 */
	public void onFailure(String result, String errorMsg) {
		Logger.i("HttpListener onFailure");
	}

	/**
	 * Called when the request is never sent, as HttpUtils.post does for an empty url, or when no
	 * answer comes back.
	 */
	public void onExcetion(String msg) {
		Logger.i("HttpListener onExcetion");
	}

	/**
	 * 请求完成之后回调
	 */
	public void onFinish() {
		Logger.i("HttpListener onFinish");
	}
}
