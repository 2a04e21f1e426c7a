/*
 * Sends form-encoded HTTP requests and returns each response as a string. httpPost and httpGet
 * both build the body or query with map2Url and read the whole reply line by line into one string.
 * They return null when anything fails, so no exception leaves them and callers test for null
 * rather than catch. getState then reads a JSON reply by its "code" field. Progress and errors are
 * reported through LogUtils test strings and logs.
 */
package com.rendavia.hn.sdk.httpenc;

import android.os.StrictMode;
import android.text.TextUtils;

import com.rendavia.hn.sdk.utils.LogUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class CHSYSHttp {

    /**
     * A null result gives false. Otherwise a "code" of 0, or a missing one because optInt defaults
     * to 0, gives false, and any other value gives true; for example {"code":1} gives true. Text
     * that is not a JSON object makes the JSONObject constructor throw JSONException to the
     * caller.
     */
    public static boolean getState(String result) throws JSONException {
        if(result!=null){
            JSONObject json=new JSONObject(result);
            int statusCode = json.optInt("code");
            if(statusCode==0){
                LogUtils.getInstance().setTestString(4, "Request is suc");
                LogUtils.getInstance().e("Request IS ERROR");
                return false;
            }else {
                LogUtils.getInstance().setTestString(3, "success");
                LogUtils.getInstance().d("success");
                return true;
            }
        }
        return false;
    }

    /**
     * 发起post请求
     * **/
    public static String httpPost(String reqURI,Map<String,String> params) {
        String result = null;
        String properties = "";
        // Only non-empty params reach map2Url, because it returns null for an empty map and
        // writeBytes(null) would throw. Empty params send an empty body.
        if(params!=null && !params.isEmpty()) {
            properties = map2Url(params);
        }
        HttpURLConnection connection = null;
        InputStreamReader in = null;

        try{
            LogUtils.getInstance().setTestString(1, "httpPost post请求："+reqURI );
            LogUtils.getInstance().setTestString(1, "httpPost post请求："+String.valueOf(params));
            URL url = new URL(reqURI);
            // Either way the result is used as an HttpURLConnection; the HTTPS cast only checks
            // that an https URL produced an HTTPS connection.
            if (url.getProtocol().toUpperCase().equals("HTTPS")) {
                connection = (HttpsURLConnection) url.openConnection();
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            //设置请求参数
            connection.setDoInput(true);
            // Output must be enabled before getOutputStream is called, and that is what lets the
            // POST carry a body.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Charset", "utf-8");
            connection.setUseCaches(false);
            // Only connecting is bounded to 5000 ms; no read timeout is set, so reading the
            // response can wait longer.
            connection.setConnectTimeout(5 * 1000);

            DataOutputStream out = new DataOutputStream(
                    connection.getOutputStream());
            // writeBytes writes one byte per char, which fits the ASCII text that map2Url produces
            // for encoded values.
            out.writeBytes(properties);

            out.flush();
            // Closing the stream finishes the body; getResponseCode below then waits for the
            // server's reply.
            out.close();

            LogUtils.getInstance().setTestString(1, reqURI + " connection=>"
                    + connection.getResponseCode());
            in = new InputStreamReader(connection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(in);
            StringBuffer strBuffer = new StringBuffer();

            String line = null;
            // readLine drops line terminators, so a multi-line reply comes back joined into one
            // line.
            while ((line = bufferedReader.readLine()) != null) {
                strBuffer.append(line);
            }
            result = strBuffer.toString();
            LogUtils.getInstance().setTestString(1, "YHhttpPost post请求result：" + result);

        }catch (Exception e) {
            LogUtils.getInstance().setTestString(4, "YHhttpPost post请求result："+e.getMessage() );
            LogUtils.getInstance().e("YHhttpPost 请求：" + "error info:" + e.getMessage());
        }finally {
            // The status code is read again only for logging, and an IOException here is ignored
            // so the cleanup below still runs.
            try {
                if (connection != null) {
                    LogUtils.getInstance().setTestString(1,"YHhttpPost post请求返回操作码："+ connection.getResponseCode() );
                }
            } catch (IOException e) {}
            if (connection != null) {
                connection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {}
            }
        }
        return result;
    }

    public static String httpGet(String reqURI,Map<String,String> params) {
        String result = null;
        String properties = "";
        if(params!=null && !params.isEmpty()) {
            properties = map2Url(params);
        }
        HttpURLConnection connection = null;
        InputStreamReader in = null;

        try {
            LogUtils.getInstance().setTestString(1, "httpGet get请求地址："+reqURI);
            // The "?" is appended even when properties is empty, so a call without params requests
            // the URL with a trailing "?".
            reqURI = reqURI + "?" + properties;
            // Replaces the calling thread's StrictMode policy so that network access is not
            // rejected on that thread. The change stays in effect for that thread after this
            // method returns.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url = new URL(reqURI);
            LogUtils.getInstance().setTestString(1, "httpGet get请求地址：HttpURLConnection"+reqURI);

            connection = (HttpURLConnection) url.openConnection();

            connection.setConnectTimeout(5 * 1000);

            LogUtils.getInstance().setTestString(1, "httpGet get请求地址：getResponseCode:"+connection.getResponseCode());
            //响应超时
            if (connection.getResponseCode() == 200) {
                LogUtils.getInstance().setTestString(1, "httpGet get请求地址：InputStreamReader");
                in = new InputStreamReader(connection.getInputStream());
                LogUtils.getInstance().setTestString(1, "httpGet get请求地址：bufferedReader");
                BufferedReader bufferedReader = new BufferedReader(in);
                LogUtils.getInstance().setTestString(1, "httpGet get请求地址：strBuffer");
                StringBuffer strBuffer = new StringBuffer();
                String line = null;
                LogUtils.getInstance().setTestString(1, "httpGet get请求地址：line"+reqURI);
                while ((line = bufferedReader.readLine()) != null) {
                    strBuffer.append(line);
                }
                LogUtils.getInstance().setTestString(1, "httpGet get请求地址："+reqURI);
                result = strBuffer.toString();
                LogUtils.getInstance().setTestString(1, "httpGet get 请求result：" + result);
            }else {
                LogUtils.getInstance().setTestString(4,"httpGet 请求URL超时:");
                throw new RuntimeException("请求URL超时");
            }
        }catch (Exception e) {
            e.printStackTrace();
            LogUtils.getInstance().setTestString(4, "httpGet get 请求result："+result);
            LogUtils.getInstance().e("httpGet 请求：" + "error info:" + e.getMessage());

        }finally {
            // As in httpPost, this extra status read is for logging only and does not affect the
            // result.
            try {
                if (connection != null) {
                    LogUtils.getInstance().setTestString(1,"httpGet get请求返回操作码："+ connection.getResponseCode() );
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Joins the entries as key=value pairs separated by "&", in the map's iteration order. Keys
     * are used as given, values are URL-encoded as UTF-8, and a null or empty value leaves just
     * "key=". For example, {a:"x y", b:""} in that order gives "a=x+y&b=". A null or empty map
     * returns null, not "".
     */
    public static String map2Url(Map<String, String> paramToMap) {
        if (paramToMap == null || paramToMap.isEmpty()) {
            return null;
        }
        StringBuffer url = new StringBuffer();
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : paramToMap.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                url.append("&");
            }
            url.append(entry.getKey()).append("=");
            String value = entry.getValue();
            if (!TextUtils.isEmpty(value)) {
                try {
                    url.append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return url.toString();
    }
}
