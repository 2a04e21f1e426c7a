/*
 * Posts an empty request for version info and turns the reply's "data" object into a VersionBean
 * for the listener. A reply without "data" counts as a failure. Inside data, a missing isUpdate
 * becomes 0 and a missing gameVersion becomes "" through optInt and optString.
 */
package com.ch.sys.sdk.task;

import com.ch.sys.sdk.bean.VersionBean;
import com.ch.sys.sdk.http.Api;
import com.ch.sys.sdk.http.HttpListener;
import com.ch.sys.sdk.http.HttpUtils;
import com.ch.sys.sdk.listener.VersionAuthenListener;

import org.json.JSONObject;

/**
 * 版本检查
 */
public class VersionSKTast {
	/**
	 * Required, because every callback calls it without a null check.
	 */
	private VersionAuthenListener listener;

	public VersionSKTast(VersionAuthenListener listener) {
		this.listener = listener;
	}

	public void requestVersion() {
		HttpUtils.post(Api.VERSION, null, new HttpListener() {
			@Override
			public void onSuccess(JSONObject result, String msg) {
				JSONObject data = result.optJSONObject("data");
				if (data == null) {
					listener.onFailure(msg);
					return;
				}
				listener.onSuccess(data, msg, new VersionBean(data.optInt("isUpdate"), data.optString("gameVersion")));
			}

			@Override
			public void onFailure(String result, String msg) {
				listener.onFailure(msg);
			}

			@Override
			public void onExcetion(String msg) {
				listener.onExcetion(msg);
			}
		});
	}
}
