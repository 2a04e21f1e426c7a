/*
 * Wraps an AlertDialog.Builder that starts with a default warning title and message. Each setter
 * overwrites part of it and returns this for chaining, and shows builds and displays a dialog from
 * the current settings each time it is called.
 */
package com.rendavia.hn.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 错误提示框
 */
public class GameToast {

	  AlertDialog.Builder builder;

	  public GameToast(Activity act){
		  builder = new AlertDialog.Builder(act);
		  builder.setTitle("警告提示");
		  builder.setMessage("服务器地址异常，记得联系技术大大");
		  builder.setCancelable(true);
	  }

	  public GameToast setMsg(String msg){
		  builder.setMessage(msg);
	  	  return this;
	  }

	  public GameToast setPositiveButtons(DialogInterface.OnClickListener listener){
		  builder.setPositiveButton("我理解了", listener);
		  return this;
	  }

	  public GameToast setText(String title, String msg){
		  builder.setTitle(title);
		  builder.setMessage(msg);
		  return this;
	  }

	  public GameToast shows(){
		  builder.show();
		  return this;
	  }

}
