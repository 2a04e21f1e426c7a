/*
 * Non-cancelable loading overlay shown during login that displays the current account name in red
 * and starts a frame animation. When the shared login name is empty, it logs an error and writes a
 * guest name back into Consts.LOGIN_USERNAME, so later readers see that value too.
 */
package com.ch.sys.sdk.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.sys.sdk.Consts;
import com.ch.sys.sdk.utils.Logger;
import com.ch.sys.sdk.utils.ResourceUtils;

/**
 * 
 * 登录遮罩
 */
public class LoginingDialog extends BaseDialog {

	TextView title;
 
    public LoginingDialog(Context context) {
        super(context);

        setContentView(ResourceUtils.getLayoutId(context, "pj_dialog_logining"));
        title = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_tv_title"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        if(TextUtils.isEmpty(Consts.LOGIN_USERNAME)){
        	Logger.e("登录","error:"+Consts.LOGIN_USERNAME);
        	Consts.LOGIN_USERNAME="游客";
        }

        title.setText(Html.fromHtml("帐号：<font color='#c30202'>"+Consts.LOGIN_USERNAME+"</font>"));
        
        ImageView iv = (ImageView)findViewById(ResourceUtils.getId(context, "iv_loading"));
        // The cast requires the layout to give iv_loading an AnimationDrawable background.
        AnimationDrawable ad = (AnimationDrawable)iv.getBackground();
        ad.start();
    }
}
