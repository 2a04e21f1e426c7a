/*
 * Shows one SDK web page in a WebView under a title bar with a close button. While the activity is
 * alive it is registered in UtilTools' activity list, so closeAllActivity can finish it. onCreate
 * reads the intent extras, builds the final address through pageUrl and loads it. Back moves
 * through the page history before leaving, and downloads go to PJWebViewDownLoadListener.
 */
package com.ch.sys.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ch.sys.sdk.listener.PJWebViewDownLoadListener;
import com.ch.sys.sdk.utils.ResourceUtils;
import com.ch.sys.sdk.utils.UtilTools;

/**
 * SDK web page (pay, real-name, user center, agreements). Extras: "url", "params" ("?" adds the
 * public params and their sign), "url_type" and "title".
 */
public class H5WebViewActivity extends Activity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature can't be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId(this, "ch_activity_h5"));
        UtilTools.addActivity(this);
        ((TextView) findViewById(ResourceUtils.getId(this, "tv_ch_h5_title"))).setText(getIntent().getStringExtra("title"));
        findViewById(ResourceUtils.getId(this, "but_ch_h5_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(ResourceUtils.getId(this, "wv_ch_h5"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Setting a plain WebViewClient makes links load inside this WebView rather than being
        // handed to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setDownloadListener(new PJWebViewDownLoadListener(this));
        mWebView.loadUrl(pageUrl(getIntent().getStringExtra("url"), getIntent().getStringExtra("params")));
    }

    /**
     * Only the exact params "?" adds the public params, and any other value, null included,
     * returns url untouched. Example: url "a.htm?x=1" becomes
     * "a.htm?x=1&gameId=…&sdkVersion=…&sign=<md5>". The sign is computed over the whole query
     * built so far.
     */
    static String pageUrl(String url, String params) {
        if (!TextUtils.equals(params, "?")) {
            return url;
        }
        // getPublicParams ends with '&', so "sign=" can be appended directly as the last pair.
        String full = url + (url.contains("?") ? "&" : "?") + UtilTools.getPublicParams();
        return full + "sign=" + UtilTools.getSignByParams(full);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the activity only when there is no
        // earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        UtilTools.removeActivity(this);
        super.onDestroy();
    }
}
