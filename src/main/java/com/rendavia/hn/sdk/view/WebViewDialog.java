/*
 * Shows the same payment web page as a dialog rather than an activity, full width and anchored to
 * the bottom, loading a URL passed to the constructor. Each constructor builds the layout, which
 * creates the ProgressWebView and sizes it to the window height, then configures the WebView, then
 * loads the trimmed URL, so this order must be kept. The back key and outside touches cannot
 * cancel the dialog. Every dismiss runs stateByGone and reports code 31 to HNMGSDK. Loading
 * dialogs are shown on the SDK's activity, not on the dialog's context.
 */
package com.rendavia.hn.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rendavia.hn.sdk.HNMGSDK;
import com.rendavia.hn.sdk.inter.IPayStateByGone;
import com.rendavia.hn.sdk.task.ChPayOrderTast;
import com.rendavia.hn.sdk.utils.LogUtils;
import com.rendavia.hn.sdk.utils.PhoneWindowManagerUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WebViewDialog extends Dialog {
	private LinearLayout layout;
	/**
	 * Back-to-game handler; it goes through the overridden dismiss so the close is reported to the
	 * SDK.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	public static final int OPEN_TYPE_MSDK = 10001;
    public static final int OPEN_TYPE_OTHERS = 10002;
	private ProgressWebView pWebView;
	private BaseFunction baseFunction;
	/**
	 * Context given to the constructor; it starts external intents and shows toasts.
	 */
	private Context ct;
	public static List<IPayStateByGone> goPay;
	/**
	 * url must be non-null because it is trimmed. setContentViews runs first because it is where
	 * pWebView is created, and initView dereferences it.
	 */
	public WebViewDialog(Context context, int theme, String url) {
		super(context, theme);
		ct = context;
		this.setContentViews(context);
		this.initView(context);
		this.loadForURL(url.trim());
	}
	
	public WebViewDialog(Context context, String url) {
		super(context);
		ct = context;
		this.setContentViews(context);
		this.initView(context);
		this.loadForURL(url.trim());
	}
	
	/**
	 * Applies the same settings and callbacks as WebViewActivity.initWebView, but starts intents
	 * through the constructor's context and shows or hides the loading dialog on the SDK's
	 * activity.
	 */
	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	private void initView(Context context) {
		pWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		pWebView.getSettings().setTextZoom(100);
		pWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		pWebView.getSettings().setBuiltInZoomControls(true);
		pWebView.getSettings().setJavaScriptEnabled(true);
		pWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		pWebView.getSettings().setUseWideViewPort(true);
		pWebView.getSettings().setLoadWithOverviewMode(true);
		pWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		pWebView.setVerticalScrollBarEnabled(false);
		pWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		pWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		pWebView.getSettings().setDomStorageEnabled(true);
		
		//监听是否下载事件
		pWebView.setDownloadListener(new DownloadListener() {
					    @Override
					    public void onDownloadStart(String url, String userAgent, String contentDisposition,
					                                String mimetype, long contentLength) {
					        try{
					            Uri uri = Uri.parse(url);
					            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					            context.startActivity(intent);
					        }catch (Exception e) {
					        }

					    }
					});
		
		WebSettings settings = pWebView.getSettings();
		// Exposes back2Game to page scripts as window.Javascript.back2Game(); the bridge uses the
		// SDK activity's UI thread to dismiss this dialog.
		pWebView.addJavascriptInterface(
				new JavascriptInterface(HNMGSDK.getInstance().getActivity()),
				"Javascript");

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int mDensity = dm.densityDpi;

		// Density picks the default zoom: 240 dpi gets FAR, 160 dpi gets MEDIUM, and any other
		// value, such as 480 dpi, gets CLOSE.
		if (mDensity == DisplayMetrics.DENSITY_HIGH) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else {
			settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}
		LogUtils.getInstance().setTestString(2, "-------------new BaseFunction()--------------");
		baseFunction = new BaseFunction();
		pWebView.setWebViewClient(new WebViewClient() {
		
			@Override
            public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try{
				LogUtils.getInstance().setTestString(2, "-------------onPageFinished()--------------"+baseFunction);
				// Hides the dialog on the same SDK activity that onPageStarted showed it on; an
				// exception is only printed.
				baseFunction.hideProgressDialog(HNMGSDK.getInstance().getActivity());
				}catch (Exception e) {
					e.printStackTrace();
				}
            }

			@Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
				try{
					super.onPageStarted(view, url, favicon);
					LogUtils.getInstance().setTestString(2, "-------------onPageStarted()--------------"+baseFunction);
						baseFunction.showProgressDialog(HNMGSDK.getInstance().getActivity(), "努力加载中…");
						// A one-shot timer hides the loading dialog after 6000 ms even if the page
						// never finishes; cancel ends the timer's thread after its single run.
						final Timer timer=new Timer();
						timer.schedule(new java.util.TimerTask() {
							
							@Override
							public void run() {
								LogUtils.getInstance().setTestString(2, "baseFunction进度框在定时器作用下进行隐藏");
								baseFunction.hideProgressDialog(HNMGSDK.getInstance().getActivity());
								timer.cancel();
							}
						}, 6000);
				}catch (Exception e) {
					e.printStackTrace();
				}
            }

			public boolean parseScheme(String url) {
				if (url.contains("platformapi/startapp")) {
					return true;
				} else if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
						&& (url.contains("platformapi") && (url
								.contains("startapp")))) {
					return true;

				} else {
					return false;
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try{
				// These schemes are started with ACTION_VIEW from ct, and true is returned even
				// when starting fails, after a toast asking the user to install the client app, so
				// the WebView never loads them.
				if (url.startsWith("tel:") || url.startsWith("weixin:")
						|| url.startsWith("alipays:") || url.startsWith("upwrp:")) {
					try {
						final Intent intent = new Intent(
								Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						ct.startActivity(intent);
						return true;
					} catch (Exception e) {
						Toast.makeText(ct, "请先安装客户端App后再支付！", Toast.LENGTH_LONG).show();
						return true;
					}
				}
				if (parseScheme(url)) {
					try {
						// The intent URI is narrowed to BROWSABLE, with no component or selector,
						// before it is started from ct.
						Intent intent = Intent.parseUri(url,
								Intent.URI_INTENT_SCHEME);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						ct.startActivity(intent);
						return true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (url.startsWith("https://wx.tenpay.com")) {

				}

				// Everything else, including intent URLs that failed to parse or start, falls to
				// the default result and loads in the WebView; an exception above yields false.
				return super.shouldOverrideUrlLoading(view, url);
				}catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

		});
		
		this.pWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * Loads the URL as given; both constructors pass it already trimmed.
	 */
	private void loadForURL(String url){
        pWebView.loadUrl(url);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen window flag is applied only on API 19 and later; older systems skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		     getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key steps back through page history first, and dismisses only when none is
		// left.
		if(keyCode==KeyEvent.KEYCODE_BACK&&pWebView.canGoBack()){
            pWebView.goBack();
            return true;
        }
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public void show() {
		super.show();
		// After showing, the window is pinned to the bottom edge at full width and content height,
		// with decor padding cleared so the layout reaches the screen edges.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setAttributes(params);
	}
	
	/**
	 * Builds the title bar and back button like the activity version, creates pWebView, then sets
	 * the dialog's height and cancel rules.
	 */
	private void setContentViews(Context context) {

		// 包含标题栏和网页的垂直线性布局
		layout = new LinearLayout(context
				.getApplicationContext());
		LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layout_params);
		// 控件竖直排列
		layout.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout title_back=new RelativeLayout(context
				.getApplicationContext());
		RelativeLayout.LayoutParams  title_backParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout parentView=new RelativeLayout(context
				.getApplicationContext());
		RelativeLayout.LayoutParams parentViewParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		Button backButton= new Button(context
				.getApplicationContext());
		backButton.setText("\t返回游戏\t");
		backButton.setTextSize(16);
		backButton.setTextColor(Color.WHITE);
		backButton.setOnClickListener(onClick);
		backButton.setBackgroundColor(Color.parseColor("#999999"));
		backButton.setId(38);
		
		
		parentViewParams.setMargins(5, 5, 5, 5);
		parentViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		parentView.setLayoutParams(parentViewParams);
		
		parentView.addView(backButton);
		
		title_back.setLayoutParams(title_backParams);
		title_back.setBackgroundColor(Color.parseColor("#666666"));
		title_back.addView(parentView);
		// pWebView comes into being here, so this method must run before initView and before
		// editWebViewHeight below.
		pWebView = new ProgressWebView(context);
		layout.addView(title_back);
		// Once added to the vertical layout, the WebView carries LinearLayout.LayoutParams, which
		// editWebViewHeight casts; the add must therefore come before that call.
		layout.addView(pWebView);
		
		// 设置布局的背景色
		layout.setBackgroundColor(Color.WHITE);
		// 使设置的界面生效
		setContentView(layout);
		// 调整webView高度
        editWebViewHeight();
        
        // With cancelling disabled and the key listener swallowing BACK, neither the back key nor
        // an outside touch closes the dialog; other keys return false and are handled normally.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return true;
                else
                    return false;
            }
        });
	}
	
	/**
	 * Height comes from the window height reported for the SDK's activity, with 25 px kept if the
	 * lookup throws; a reported 1280 makes the WebView 1280 px tall.
	 */
	private void editWebViewHeight(){
		int height = 25;
		try {
			LogUtils.getInstance().setTestString(1, "context----------->" + HNMGSDK.getInstance().getActivity());
			height = PhoneWindowManagerUtils.getInstance(HNMGSDK.getInstance().getActivity()).getWindowHeight();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.getInstance().setTestString(1, "message----------->" + e.getMessage());
		}
		
		
		LogUtils.getInstance().setTestString(1, "height----------->" + height);
		
		LinearLayout.LayoutParams layout_params = (LinearLayout.LayoutParams) pWebView.getLayoutParams();
		layout_params.height = height;
		pWebView.setLayoutParams(layout_params);
	}
	
	@Override
	public void dismiss() {
		// The button, the back key and back2Game all end here: after the window closes,
		// stateByGone runs and code 31 with a "payment page closed" message is reported to the
		// SDK.
		super.dismiss();
		stateByGone();
		HNMGSDK.getInstance().onResult(31,"关闭支付页面");
		LogUtils.getInstance().setTestString(2, "-------------WebView dismiss()--------------");
	}
	
	/**
	 * Bound to the SDK's activity only for its UI thread; back2Game dismisses this dialog there,
	 * and does nothing if that activity is null.
	 */
	public class JavascriptInterface {
		private Activity context;
		
		public JavascriptInterface(Activity activity) {
			this.context = activity;
		}
		
		@android.webkit.JavascriptInterface
	    public void back2Game(){
			if (context == null) {
				return;
			}
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismiss();
				}
			});
		}
	}
	
	/**
	 * Calls getIPayStateCallback on ChPayOrderTast.getInstance(); the returned value is not kept.
	 */
	private void stateByGone(){
		ChPayOrderTast.getInstance().getIPayStateCallback();
	}
	
}
