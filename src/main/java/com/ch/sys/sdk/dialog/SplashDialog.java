/*
 * Full-screen transparent splash dialog that closes itself after a delay and then tells the SDK's
 * splash listener it is done. show(delay) posts a runnable that calls cancel. cancel removes that
 * runnable, closes the window when the activity is still alive and notifies the listener.
 */
package com.ch.sys.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.ch.sys.sdk.ChSDK;
import com.ch.sys.sdk.listener.SplashListener;
import com.ch.sys.sdk.utils.ResourceUtils;

/**
 * 闪屏页
 */
public class SplashDialog extends Dialog{

	private Activity mContext;
	private Handler mHandler;
	
	private Runnable mRunnable=new Runnable() {
		public void run() {
			cancel();
		}
	};
	
	public SplashDialog(Activity context) {
		super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		
		mContext=context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        Drawable trans = new ColorDrawable(Color.TRANSPARENT); 
        getWindow().setBackgroundDrawable(trans);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtils.getLayoutId(context, "pj_dialog_splash"));
        mHandler=new Handler();
	}
	
	@Override
	public void cancel() {
		try {
			// Removing the pending runnable stops a later timed cancel after an earlier one, such
			// as a back press.
			mHandler.removeCallbacks(mRunnable);
		} catch (Exception e) {
		}
		if (isShowing()) {
			if (mContext!=null&&!mContext.isFinishing()) {
				super.cancel();
			}
		}
		
		// The listener is notified on every call, even when the dialog was not showing.
		SplashListener listener=ChSDK.getSplashListener();
		if (listener!=null) {
			listener.onSplashComplete();
		}
	}
	
	public void show(long delay){
		if (mContext!=null) {
			super.show();
			// With a delay of 0 or less no timer is set; for example, 3000 cancels the dialog
			// after three seconds.
			if (delay>0) {
				mHandler.postDelayed(mRunnable, delay);
			}
		}
	}
	
	
	
}
