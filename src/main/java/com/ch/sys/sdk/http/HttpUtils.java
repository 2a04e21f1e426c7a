/*
 * Checks input before starting an async task: post runs an HttpTask and download runs a
 * DownloadTask, and both report only through their listeners.
 */
package com.ch.sys.sdk.http;

import android.text.TextUtils;

import com.ch.sys.sdk.utils.UtilTools;

import java.io.File;
import java.util.Map;

/*** 
 * Http请求客户端 ***/
public class HttpUtils {

    /**
     * @param url      请求地址
     * @param params   请求参数
     * @param listener
     * @return
     */
    public static String post(String url, Map<String, String> params, HttpListener listener) {
        // For an empty url the listener is told synchronously on the caller's thread, without
        // onStart, and no task starts.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onExcetion("url不能为空");
                listener.onFinish();
            }
            // The url is returned unchanged on both paths; the request result arrives only through
            // the listener.
            return url;
        }
        new HttpTask(url, params, listener).execute();

        return url;
    }

    /**
     * @param url      请求地址
     * @param localDir 保存到本地的目录
     * @param listener
     */
    public static void download(String url, File localDir, DownloadListener listener) {
        // Rejected when there is no SD card, no target directory or no url; onFailure receives
        // localDir, which may be null here.
        if (!UtilTools.existSDCard() || localDir == null || TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFailure(localDir);
                listener.onFinish();
            }
            return;
        }
        new DownloadTask(url, localDir, listener).execute();
    }

}
