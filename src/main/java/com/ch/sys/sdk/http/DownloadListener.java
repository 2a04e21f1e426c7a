/*
 * No-op download callbacks; HttpUtils.download calls onFailure then onFinish when it rejects its
 * input.
 */
package com.ch.sys.sdk.http;

import java.io.File;

/*** 
 * 下载监听器 ***/
public class DownloadListener {
	public void onStart() {
	}

	public void onProgress(int progress) {
	}

	public void onSuccess(File path) {
	}

	public void onFailure(File path) {
	}

	public void onFinish() {
	}
}
