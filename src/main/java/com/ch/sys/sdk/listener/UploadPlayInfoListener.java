package com.ch.sys.sdk.listener;

/** 玩家信息上报监听器 **/
public class UploadPlayInfoListener {
	/**
	 * 成功时回调
	 */
	public void onSuccess(String successMsg) {
		
	}
	
	/**
	 * 失败时回调
	 */
	public void onFailure(String errorMsg) {
		
	}
}
