/*
 * Hands a WebView download to the system. It opens the download url with an ACTION_VIEW intent, so
 * another app, typically a browser, fetches the file.
 */
package com.ch.sys.sdk.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.ch.sys.sdk.utils.Logger;

/** 网页下载：交给系统打开 **/
public class PJWebViewDownLoadListener implements DownloadListener {
	private Context mContext;

	public PJWebViewDownLoadListener(Context context) {
		mContext = context;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// If no app can handle the url, startActivity throws, and the error is only logged.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK lets the activity start even when mContext is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (Exception e) {
			Logger.e("download : " + e.getMessage());
		}
	}
}
