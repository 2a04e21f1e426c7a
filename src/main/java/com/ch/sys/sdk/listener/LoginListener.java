package com.ch.sys.sdk.listener;

import com.ch.sys.sdk.bean.UserBean;

/** 登陆监听器 **/
public class LoginListener {
	/**
	 * 成功时回调
	 * @param userBean 用户信息
	 */
	public void onSuccess(UserBean userBean) {
	}
	
	/** 失败时回调 */
	public void onFailure() {
	}
	
	/** 取消登陆回调 */
	public void onCancel() {
	}
}
