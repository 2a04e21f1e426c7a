/*
 * Reports the player's role to the server by posting RoleInfo.toParams() to the role-upload
 * endpoint. The HTTP outcome goes to an optional UploadPlayInfoListener: success passes the server
 * message, and both a rejection and an exception report failure with their message.
 */
package com.ch.sys.sdk.task;

import com.ch.sys.sdk.bean.RoleInfo;
import com.ch.sys.sdk.http.Api;
import com.ch.sys.sdk.http.HttpListener;
import com.ch.sys.sdk.http.HttpUtils;
import com.ch.sys.sdk.listener.UploadPlayInfoListener;

import org.json.JSONObject;

/**
 * 玩家信息上报
 */
public class UploadPlayInfoTask implements BaseTask {
	private RoleInfo roleInfo;
	private UploadPlayInfoListener listener;

	public UploadPlayInfoTask(RoleInfo roleInfo, UploadPlayInfoListener listener) {
		this.roleInfo = roleInfo;
		this.listener = listener;
	}

	/**
	 * Has no work to do here.
	 */
	@Override
	public void end() {
	}

	@Override
	public void start() {
		// toParams does not check isEmpty, so a role missing required fields is still posted.
		HttpUtils.post(Api.UPLOAD_PLAY_INFO, roleInfo.toParams(), new HttpListener() {
			@Override
			public void onSuccess(JSONObject result, String msg) {
				if (listener != null) {
					listener.onSuccess(msg);
				}
			}

			@Override
			public void onExcetion(String msg) {
				if (listener != null) {
					listener.onFailure(msg);
				}
			}

			@Override
			public void onFailure(String result, String msg) {
				if (listener != null) {
					listener.onFailure(msg);
				}
			}
		});
	}
}
