/*
 * Prompt that tells the player the account needs real-name verification. It offers a go button and
 * a close button, and a touch outside does not dismiss it. Go dismisses the dialog and, while the
 * prompt type is PROMPT_AUTHEN_URL, opens the real-name page in the SDK web page with the public
 * params and sign. For any other type set through setPromptType, go only dismisses.
 */
package com.ch.sys.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ch.sys.sdk.ChSDK;
import com.ch.sys.sdk.http.Api;
import com.ch.sys.sdk.utils.ResourceUtils;

/**
 * 实名认证提示: tells the player that the account needs real-name verification and opens the
 * real-name page.
 */
public class VersionAndAuthenticationDialog extends BaseDialog {
	/** 打开实名认证页面 */
	public static final int PROMPT_AUTHEN_URL = 1;
	/**
	 * Defaults to PROMPT_AUTHEN_URL, so a dialog shown without setPromptType opens the real-name
	 * page.
	 */
	private int mPromptType = PROMPT_AUTHEN_URL;

	public VersionAndAuthenticationDialog(Context context) {
		super(context);
		setContentView(ResourceUtils.getLayoutId(mContext, "ch_dialog_prompt"));
		setCanceledOnTouchOutside(false);
		TextView message = (TextView) findViewById(ResourceUtils.getId(mContext, "tv_ch_prompt_msg"));
		message.setText("根据国家相关规定，游戏账号需要完成实名认证");
		Button go = (Button) findViewById(ResourceUtils.getId(mContext, "but_ch_prompt_go"));
		go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mPromptType == PROMPT_AUTHEN_URL) {
					// Url type 1 and the title travel to H5WebViewActivity as intent extras.
					ChSDK.startHWebViewActivity(Api.BASE_URL + "pages/authentication.htm", "?", 1, "实名认证");
				}
			}
		});
		findViewById(ResourceUtils.getId(mContext, "but_ch_prompt_close")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setPromptType(int promptType) {
		mPromptType = promptType;
	}
}
