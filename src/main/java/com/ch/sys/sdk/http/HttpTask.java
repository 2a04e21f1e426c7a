/*
 * Sends a form POST on a background thread and reports the outcome to an HttpListener. AsyncTask
 * first runs onPreExecute on the thread that called execute. There onStart fires, and shared
 * device, app and user fields plus a sign are added to params. doInBackground then posts them.
 * onPostExecute, back on the main thread, parses the reply and calls at most one of onExcetion,
 * onSuccess or onFailure, then onFinish.
 */
package com.ch.sys.sdk.http;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ch.sys.sdk.ChSDK;
import com.ch.sys.sdk.Consts;
import com.ch.sys.sdk.utils.Logger;
import com.ch.sys.sdk.utils.StringUtils;
import com.ch.sys.sdk.utils.UtilTools;
import com.ch.sys.sdk.utils.bboaid.Phone2InfoUtils;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 异步Post任务
 *
 */
public class HttpTask extends AsyncTask<Void, Void, String> {

    private String url;
    private Map<String, String> params;
    private HttpListener listener;

    /**
     * params may be null; onPreExecute replaces null with a new map before use, and otherwise
     * writes into the caller's own map.
     */
    public HttpTask(String url, Map<String, String> params, HttpListener listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... v) {
        String result = null;
        Logger.e("url : " + url + " - " + params.toString());
        try {
            // Both timeouts are 30 000 ms, and the form is whatever onPreExecute left in params,
            // sign included.
            HttpRequest request = HttpRequest.post(url).readTimeout(30 * 1000).connectTimeout(30 * 1000).form(params);
            // ok() holds only for status 200. Any other status, an empty body or an exception
            // falls through to return null, which onPostExecute treats as a network error.
            if (request.ok()) {
                result = request.body();
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            }
        } catch (Exception e) {
            Logger.e("Exception : " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Logger.i("HttpTask_url= " + url);
        Logger.i("HttpTask_params= " + params.toString());
        Logger.i("HttpTask_response= " + result);
        // Builds a query string for logging only. A HashMap prints as {a=1, b=2}, so stripping the
        // braces and turning ", " into & gives a=1&b=2.
        String paramsStr = params.toString();
        paramsStr = paramsStr.substring(1, paramsStr.length() - 1);
        paramsStr = paramsStr.replaceAll(", ", "&");

        Logger.i("HttpTask_url: " + url + "?" + paramsStr);
        // A null or empty reply gets onExcetion then onFinish, and the early return keeps onFinish
        // from running a second time below.
        if (TextUtils.isEmpty(result)) {
            if (listener != null) {
                listener.onExcetion("网络异常，请稍后再试");
                listener.onFinish();
            }
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            Logger.i("json= " + json);
            if (json != null) {
                // optString turns a numeric code into text, so both "code":1 and "code":"1" count
                // as success; a missing code gives an empty string and so a failure.
                String code = json.optString("code");
                String msg = json.optString("msg");
                Logger.i("code= " + code + " msg= " + msg);
                // An empty msg is replaced with the generic network error text, e.g.
                // {"code":"1","msg":""} reaches onSuccess with that text.
                if (StringUtils.isEmpty(msg)) {
                    msg = "网络异常，请稍后再试";
                }
                if (TextUtils.equals(code, "1")) {
                    if (listener != null) {
                        listener.onSuccess(json, msg);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(code, msg);
                    }
                }
            }
        } catch (Exception e) {
            // Reached for a reply that is not a JSON object or when a listener's onSuccess throws;
            // no further result callback is made, but onFinish below still runs.
            e.printStackTrace();
            Logger.e("HttpTask_url=" + e.getStackTrace());
            Logger.e("HttpTask_url=" + e.getMessage());

        }

        if (listener != null) {
            listener.onFinish();
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // These puts overwrite any same-named entry the caller supplied, e.g. the cid and gameId
        // that ADShowTask sets.
        params.put("channel", "" + ChSDK.getChannelId());
        params.put("channelId", "" + ChSDK.getChannelId());
        params.put("udid", ChSDK.getUDID());
        params.put("gameId", "" + ChSDK.getAppId());
        params.put("cid", "" + ChSDK.getChannelId());
        params.put("sdkVersion", ChSDK.SDK_VERSION);
        params.put("appVersion", ChSDK.getAppVersion());
        params.put("gameVersion", ChSDK.getAppVersion());
        params.put("imei", ChSDK.getIMEI());
        params.put("oaid", Phone2InfoUtils.mOAID);
        params.put("mac", ChSDK.getMAC());
        params.put("os", "Android:" + android.os.Build.VERSION.RELEASE);
        params.put("tBrand", Build.BRAND + Build.MODEL);
        params.put("model", Build.BRAND + Build.MODEL);
        params.put("userId", "" + ChSDK.getUserID());
        params.put("uid", "" + Consts.CUR_UID);
        params.put("platformType", "0");
        params.put("platformId", "4");
        // sign is computed over every other entry and only then added, so it has to stay after all
        // other puts; a key added later would not be covered.
        String sign = UtilTools.getParamsSign(params);
        params.put("sign", sign);
        Log.i("test", "oaid:" + Phone2InfoUtils.mOAID);
    }
}
