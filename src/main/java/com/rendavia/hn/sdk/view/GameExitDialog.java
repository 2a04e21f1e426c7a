/*
 * Builds and shows a custom exit confirmation box. The constructor picks a size fraction from the
 * screen orientation and turns it into pixels. It then creates an inner AlertDialog, shows it at
 * once and replaces its content with a view tree built in code. The visible window is that inner
 * dialog, not this Dialog itself, so dismiss forwards to it. The title, message and buttons are
 * kept in fields, so the setters below can change a box that is already on screen.
 */
package com.rendavia.hn.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 退出框样式
 *
 */
public class GameExitDialog extends Dialog{

	private  Activity  context;
	/**
	 * The dialog that is actually displayed; it is created and shown in the constructor, so it
	 * exists as soon as construction returns.
	 */
	private  AlertDialog   mGameExitDialog;
	
	private  TextView mTitle;
	private  TextView mMessage;
	private  Button     btn_sure;
	private  Button     btn_cancel;
	
	/**
	 * Pixel size of the content box; both are set in the constructor before createContentViews
	 * reads them, and the buttons also use widthpx as their base width.
	 */
	private int   widthpx;
	private int   heightpx;
	
	public GameExitDialog(Activity context) {
		super(context);
		this.context = context;
		//适配
		float width = 0.8f;
		float height = 0.4f;
		
		// Any orientation other than landscape or portrait keeps the defaults above, which match
		// portrait.
		switch (context.getResources().getConfiguration().orientation) { //获取系统配置配置信息 
		case Configuration.ORIENTATION_LANDSCAPE:  //横屏
			width = 0.5f;  //如果是横屏，就占屏幕的宽度的50%
			height = 0.5f;  //如果是横屏，就占屏幕的高度的50%
			break;
		case Configuration.ORIENTATION_PORTRAIT:  //竖屏
			width = 0.8f;  //如果是竖屏，就占屏幕的宽度的80%
			height = 0.4f;  //如果是竖屏，就占屏幕的高度的40%
			break;
		}
		
		// Adding 0.5 before the int cast rounds to the nearest pixel: a 1080x1920 portrait screen
		// gives (int)864.5 = 864 wide and (int)768.5 = 768 high, while 1920x1080 landscape gives
		// 960 by 540.
		widthpx =  (int) (getScreenWidth_px(this.context) * width + 0.5);
		heightpx = (int) (getScreenHeight_px(this.context) * height + 0.5);
		
		mGameExitDialog = new AlertDialog.Builder(this.context).create();
		//先show再设置内容布局
		mGameExitDialog.show();
		// AlertDialog installs its own layout on first show, so the content set here is not
		// overwritten; it also means that constructing a GameExitDialog puts it on screen
		// immediately.
		mGameExitDialog.getWindow().setContentView(createContentViews(this.context));
	}
	
	/**
	 * Nests a full-size root, a full-size middle layer, and a widthpx by heightpx box centered in
	 * it that holds the title, divider, message and button row; with the sizes still 0 the box
	 * would be 0 by 0.
	 */
	public View createContentViews(Activity context1){
		
		//1.创建根布局(RelativeLayout,相对布局)
		RelativeLayout  rootLayout = new  RelativeLayout(context1);  
		android.widget.RelativeLayout.LayoutParams rootLayoutLP = new  android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    rootLayout.setBackgroundColor(Color.parseColor("#00000000"));
		rootLayout.setLayoutParams(rootLayoutLP);
		
		//2.创建中间布局
		RelativeLayout  middleLayout = new   RelativeLayout(context1);
		android.widget.RelativeLayout.LayoutParams middleLayoutLP = new  android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		middleLayout.setBackgroundColor(Color.parseColor("#00000000"));
		middleLayout.setLayoutParams(middleLayoutLP);
		
		//3.创建内容布局（title   line  msg buttons）
		RelativeLayout  contentLayout = new   RelativeLayout(context1);
		android.widget.RelativeLayout.LayoutParams contentLayoutLP = new 
				android.widget.RelativeLayout.LayoutParams(widthpx,heightpx);
		contentLayoutLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		contentLayoutLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		contentLayout.setBackgroundColor(Color.parseColor("#FFFAFA"));
		contentLayout.setLayoutParams(contentLayoutLP);
		
		//3.1 title 
		android.widget.RelativeLayout.LayoutParams titleLP = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLP.topMargin = 20;
		titleLP.leftMargin = 20;
		mTitle = new TextView(context1);
		// The ids only need to be distinct inside contentLayout so that the divider can be placed
		// BELOW the title.
		mTitle.setId(0x00001e9);
		mTitle.setText("退出游戏");
		mTitle.setTextSize(21);
		mTitle.setTextColor(Color.GRAY);
		mTitle.setLayoutParams(titleLP);
		
		//3.2 line
		android.widget.RelativeLayout.LayoutParams lineLP = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 1);
		lineLP.topMargin = 20;
		lineLP.addRule(RelativeLayout.BELOW, mTitle.getId());
		View line = new View(context1);
		line.setId(0x00000bd);
		line.setBackgroundColor(Color.GRAY);
		line.setLayoutParams(lineLP);
		
		//3.3 msg
		android.widget.RelativeLayout.LayoutParams msgLP = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		msgLP.topMargin = 35;
		msgLP.bottomMargin = 30;
		// The message is centered in the whole content box on its own, not positioned relative to
		// the title or the divider.
		msgLP.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		mMessage = new TextView(context1);
		mMessage.setId(0x000024d);
		mMessage.setText("亲爱的主人，您确定要退出嘛~");
		mMessage.setTextSize(18);
		mMessage.setTextColor(Color.GRAY);
		mMessage.setLayoutParams(msgLP);
		
		//3.4 buttons 横向分布
		final LinearLayout  btnLayout = new  LinearLayout(context1);
		android.widget.RelativeLayout.LayoutParams btnLayoutLP = new 
				android.widget.RelativeLayout.LayoutParams(widthpx, LayoutParams.WRAP_CONTENT);
		btnLayoutLP.topMargin = 10;
		// The row is pinned to the bottom edge of the box by its own rule, independent of the
		// message above it.
		btnLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnLayout.setLayoutParams(btnLayoutLP);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// Both buttons share this object; with equal weight and base width widthpx the row's
		// shortfall is split evenly, e.g. widthpx 864 gives each button 864/2 - 40 = 392 px plus
		// its 40 px of side margins.
		android.widget.LinearLayout.LayoutParams btnLP = new android.widget.LinearLayout.LayoutParams(widthpx,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		btnLP.weight = 1;
		btnLP.setMargins(20, 0, 20, 30);
		btn_sure = new Button(context1);
		btn_sure.setId(920722);
		btn_sure.setText("确认");
		btn_sure.setTextSize(18);
		btn_sure.setTextColor(Color.WHITE);  
		btn_sure.setGravity(Gravity.CENTER);
		btn_sure.setBackgroundColor(Color.parseColor("#6BABF7"));
		// Darkens on press and restores on release; returning false leaves the event to the
		// button, so a listener from setPositiveOnClickListener still receives the click.
		btn_sure.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					//设置按钮为按下的颜色
					v.setBackgroundColor(Color.parseColor("#5E9AE2")); 
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					//设置按钮为正常的颜色
					v.setBackgroundColor(Color.parseColor("#6BABF7")); 
				}
				return false;
			}
		});
		btn_sure.setLayoutParams(btnLP);
		btn_cancel = new Button(context1);
		btn_cancel.setId(920723);
		btn_cancel.setText("取消");
		btn_cancel.setTextSize(18);
		btn_cancel.setTextColor(Color.WHITE);
		btn_cancel.setBackgroundColor(Color.parseColor("#CCCCCC"));
		btn_cancel.setGravity(Gravity.CENTER);
		// Same pressed and normal shading as the confirm button, in grey tones.
		btn_cancel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					//设置按钮为按下的颜色
					v.setBackgroundColor(Color.parseColor("#B5B5B5")); 
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					//设置按钮为正常的颜色
					v.setBackgroundColor(Color.parseColor("#CCCCCC")); 
				}
				return false;
			}
		});
		btn_cancel.setLayoutParams(btnLP);
		
		btnLayout.addView(btn_sure);
		btnLayout.addView(btn_cancel);
		
		contentLayout.addView(mTitle);
		contentLayout.addView(line);
		contentLayout.addView(mMessage);
		contentLayout.addView(btnLayout);
		middleLayout.addView(contentLayout);
		rootLayout.addView(middleLayout);
		return rootLayout;
	}

	/**
	 * Closing the inner AlertDialog is what removes the box from the screen.
	 */
	@Override
	public void dismiss() {
		if(mGameExitDialog !=null){
			mGameExitDialog.dismiss();
		}
	}
	
	/**
	 * 获取屏幕高度
	 * @param context
	 * @return
	 */
	public  int getScreenHeight_px(Activity context){
		  // Reads the default display's metrics in pixels; the width helper below does the same
		  // and returns widthPixels.
		  DisplayMetrics dm = new DisplayMetrics();
		  Display display = context.getWindowManager().getDefaultDisplay();
		  display.getMetrics(dm);
		  int height = dm.heightPixels;
		  return height;
	}
	
	/**
	 * 获取屏幕宽度
	 * @param context
	 * @return
	 */
	public  int getScreenWidth_px(Activity context){
		DisplayMetrics dm = new DisplayMetrics();
		Display display = context.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		int width = dm.widthPixels;
		return width;
	}
	
	/**
	 * The given listener is the only click handling, and nothing here closes the dialog, so the
	 * listener must call dismiss if the box should close.
	 */
	public  void setNegativeOnClickListener(View.OnClickListener l){
		if(mGameExitDialog !=null && btn_cancel !=null){
			btn_cancel.setOnClickListener(l);
		}
	}
	
	/**
	 * Same as the negative setter, for the confirm button.
	 */
	public  void setPositiveOnClickListener(View.OnClickListener l){
		if(mGameExitDialog !=null && btn_sure !=null){
			btn_sure.setOnClickListener(l);
		}
	}

	/**
	 * Returns this for chaining and updates the views already on screen.
	 */
	public Dialog setText(String title, String  msg){
		mTitle.setText(title);
		mMessage.setText(msg);
		return this;
	}

	public Dialog setTextColor(int tcolor, int mMsgcolor){
		mTitle.setTextColor(tcolor);
		mMessage.setTextColor(mMsgcolor);
		return this;
	}
}
