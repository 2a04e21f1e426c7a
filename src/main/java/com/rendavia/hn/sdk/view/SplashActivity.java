/*
 * Runs the launch sequence: a full-screen splash image fades in over two seconds, then the saved
 * consent state decides whether to open the game activity directly or show the privacy dialog
 * first. Agreeing saves consent, starts an OAID lookup on versions above P, and opens the game
 * activity named in the manifest meta-data. Refusing saves the refusal and ends the process. The
 * static splashActivity set in onCreate is what the dialog and OAID callbacks use.
 */
package com.rendavia.hn.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ch.sys.sdk.utils.Logger;
import com.ch.sys.sdk.utils.bboaid.Oaid25DBHelper;
import com.ch.sys.sdk.utils.bboaid.Phone2InfoUtils;
import com.rendavia.hn.sdk.HNMGSDK;
import com.rendavia.hn.sdk.utils.ActivateStatistical;
import com.rendavia.hn.sdk.utils.LogUtils;
import com.rendavia.hn.sdk.utils.PhoneInfoUtil;

/**
 * 启动页
 */
public class SplashActivity extends Activity {
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 splashActivity = this;
		 // 隐藏标题栏并全屏
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		 // Android requires the window feature calls above to come before setContentView; the
		 // layout is resolved by name at run time.
		 setContentView(getResources().getIdentifier("chsys_splash","layout",getPackageName()));
		 appendAnimation();
	 }
	 private void appendAnimation(){
		// Fades once from transparent to opaque over 2000 ms; with a repeat count of 0 the REVERSE
		// mode never comes into play.
		AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1);
		alphaAnim.setRepeatMode(Animation.REVERSE);
		alphaAnim.setRepeatCount(0);
		alphaAnim.setDuration(2000);
		 ImageView iv = (ImageView) findViewById(getResources().getIdentifier("chsys_splash_img","id",getPackageName()));
		 // If the image id is missing, the image is the first child of the splash layout on screen.
		 if(iv==null){
			 int id = getResources().getIdentifier("chsys_splash_layout","id",getPackageName());
			 RelativeLayout relativeLayout=(RelativeLayout) findViewById(id);
			 iv = (ImageView) relativeLayout.getChildAt(0);
		 }
		 iv.setAnimation(alphaAnim);
		 // The consent check starts only when the fade ends, so nothing else appears during the
		 // two-second fade.
		 alphaAnim.setAnimationListener(new Animation.AnimationListener(){

			 @Override
			 public void onAnimationEnd(Animation animation){
				 //判断是否弹出过隐私协议
				 openShowYinSiXieYi();
			 }

			 @Override
			 public void onAnimationRepeat(Animation animation){
			 }

			 @Override
			 public void onAnimationStart(Animation animation){
			 }
		 });
	}

	/**
	 * 隐私协议
	 */
	private void openShowYinSiXieYi(){
		// With open at 0 the dialog is shown; otherwise isOpenP 1 goes straight to the game, while
		// 0 or 2 shows the dialog again, so only a saved agreement skips it.
		SharedPreferences sp = getSharedPreferences(PhoneInfoUtil.SP_FLAG, MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();
		int open = sp.getInt("open", 0);
		if(open==0){
			showDialogByXIEYi(editor);
		}else{
			Log.i("test", "权限提示过了，不再提示");
			int isOpenP = sp.getInt(PhoneInfoUtil.isOpenP,0);
			if(isOpenP==1){
				startGameActivity();
			}else{
				showDialogByXIEYi(editor);
			}
		}
	}
	//展示隐私协议弹框
	private void showDialogByXIEYi(final SharedPreferences.Editor editor){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		String xieYiTips1 = "关于 服务协议 和 隐私协议\t," +
				"        请务必审核阅读，充分理解“服务协议”和“隐私政策”各条款，包括但不限于：为了向你提供即时通讯，内容分享等服务，我们需要收集你的设备信息，操作日志等个人信息，\n\r"+
				"你可以在“设置”中查看、变更、删除个人信息并管理你的授权。\n"+
				"        你可以阅读 <a href=\""+ HNMGSDK.userURL +"\" target=\"_top\">《服务协议》</a> 和 <a href=\""+ HNMGSDK.yinsiURL +"\" target=\"_top\">《隐私协议》</a> 了解详细信息。如你同意，请点击‘同意’开始接受我们的服务。";
		LinearLayout  btnLayout = new  LinearLayout(this);
		btnLayout.setOrientation(LinearLayout.VERTICAL);
		btnLayout.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams btnLayoutLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		btnLayoutLP.setMargins(20, 20, 20, 20);

		btnLayout.setLayoutParams(btnLayoutLP);

		TextView tv = new TextView(this);
		// Auto-linking is off so that only the two anchors parsed by Html.fromHtml become links;
		// LinkMovementMethod makes them tappable.
		tv.setAutoLinkMask(0);
		tv.setLinksClickable(true);
		Spanned text = Html.fromHtml(xieYiTips1);    //显示
		tv.setSingleLine(false);
		tv.setText(text);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setLayoutParams(btnLayoutLP);
		btnLayout.addView(tv);

		alert.setView(btnLayout);

		alert.setPositiveButton("同意", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
								int whichButton) {
				//进入游戏
				LogUtils.getInstance().e("===init===ok======" + this);
				okGoToGame(editor);
			}
		});
		alert.setTitle("提示");
		// The refusal is committed synchronously before the process exits, so the next launch
		// reads isOpenP 2 and shows the dialog again.
		alert.setNegativeButton("拒绝并退出游戏",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which){
				Logger.e("隐私协议：拒绝，退出游戏");
				editor.putInt(PhoneInfoUtil.isOpenP,2);
				editor.commit();
				splashActivity.finish();
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		// Written before the dialog appears, so open is 1 even if the user leaves without
		// choosing.
		editor.putInt("open", 1);
		editor.commit();
		Log.i("test", "权限提示 - 只提示一次");
		alert.show();
	}
	static Activity splashActivity;

	/**
	 * 进入游戏
	 */
	private void startGameActivity(){
		try {
			// The class name comes from the CHSDK_Game_Activity meta-data entry; if the entry or
			// class is missing, the exception is caught and only printed, and the splash stays
			// open.
			Class mainGameActivity = Class.forName(getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("CHSDK_Game_Activity"));
			Intent intent = new Intent(SplashActivity.this,mainGameActivity);
			startActivity(intent);
			finish();//关闭初始SplashActivity Activity
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void okGoToGame(SharedPreferences.Editor editor){
		editor.putInt(PhoneInfoUtil.isOpenP,1);
		editor.commit();
		try{
			// Runs only above API 28; activation statistics are sent from the callback, and only
			// when OAID is supported.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
				new Oaid25DBHelper(new Oaid25DBHelper.AppIdsUpdater() {
					@Override
					public void OnIdsAvalid(String s) {
						Logger.i("1========>"+s);
					}

					@Override
					public void OnIdsAvalid(boolean isSupported, String OAID, String AAID, String VAID) {
						if (isSupported) {
							Phone2InfoUtils.mOAID = OAID;
							Log.i("test", "oaid---tj 2->:" + Phone2InfoUtils.mOAID);
							Logger.i("2========>" + OAID);
							Logger.i("2========>" + AAID);
							Logger.i("2========>" + VAID);
							ActivateStatistical.onStatistical();
						}
					}
				}).getDeviceIds(splashActivity);
			}
			Logger.i("getOAID-------------->" + Phone2InfoUtils.mOAID);
		} catch (NoClassDefFoundError e) {
			Logger.e("此版本不支持OAID");
		} catch (NoSuchMethodError e) {
			Logger.e("此版本没有OAID");
		}finally {
			Logger.e("隐私协议：同意，进入游戏");
			startGameActivity();
		}
	}
}
