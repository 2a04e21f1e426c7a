/*
 * Static, fire-and-forget senders. Each wraps its argument, which is a UserExtraBean, a type and
 * time pair, or a crash-log string, in a RecordRequestHttpBocImp. It then starts an AsyncHttpPool
 * with one type constant and returns before the request runs. No state is kept between calls, and
 * no result reaches the caller.
 */
package com.rendavia.hn.sdk.verify;

import android.os.AsyncTask;

import com.rendavia.hn.sdk.bean.UserExtraBean;
import com.rendavia.hn.sdk.utils.LogUtils;

/**
 * Each method builds a new AsyncHttpPool and runs it on the shared AsyncTask thread pool, so calls
 * do not wait for each other. The request type goes to AsyncHttpPool with the listener.
 */
public class ReQueenApi {
    public static void allModePostRequest(UserExtraBean userExtraBean) {
        LogUtils.getInstance().i("--->Post:x1x1x1x1x1x1x1x1x");
        AsyncHttpPool asyncHttpPool = new AsyncHttpPool(new RecordRequestHttpBocImp(userExtraBean));
        // Differs from createRequest and enterRequest only in the type constant and the log line.
        // The constant alone tells AsyncHttpPool which request to make.
        asyncHttpPool.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AsyncHttpPool.TYPE_INGAME);
    }

    public static void createRequest(UserExtraBean userExtraBean) {
        AsyncHttpPool asyncHttpPool = new AsyncHttpPool(new RecordRequestHttpBocImp(userExtraBean));
        // TYPE_CREATE_ROLE is the only difference from the other UserExtraBean senders; the same
        // bean type travels with each.
        asyncHttpPool.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AsyncHttpPool.TYPE_CREATE_ROLE);
    }

    public static void enterRequest(UserExtraBean userExtraBean) {
        AsyncHttpPool asyncHttpPool = new AsyncHttpPool(new RecordRequestHttpBocImp(userExtraBean));
        asyncHttpPool.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AsyncHttpPool.TYPE_ENTERGAME);
    }

    /**
     * Same type as timeInNewRequest, so both run the same AsyncHttpPool path.
     */
    public static void levelRequest(UserExtraBean userExtraBean) {
        AsyncHttpPool asyncHttpPool = new AsyncHttpPool(new RecordRequestHttpBocImp(userExtraBean));
        asyncHttpPool.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AsyncHttpPool.TYPE_LEVEL);
    }

    public static void seletedServerRequest(UserExtraBean userExtraBean) {
        AsyncHttpPool asyncHttpPool = new AsyncHttpPool(new RecordRequestHttpBocImp(userExtraBean));
        // Sends the bean with TYPE_SELETE_SERVER; the spelling matches the constant declared in
        // AsyncHttpPool.
        asyncHttpPool.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AsyncHttpPool.TYPE_SELETE_SERVER);
    }

    public static void timeInNewRequest(UserExtraBean userExtraBean) {
        AsyncHttpPool asyncHttpPool = new AsyncHttpPool(new RecordRequestHttpBocImp(userExtraBean));
        asyncHttpPool.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AsyncHttpPool.TYPE_LEVEL);
    }

    public static void timeInRequest(int type, int time) {
        LogUtils.getInstance().i("---type:" + type + " time:" + time);
        // Only this sender builds the listener from two ints. The other senders use a
        // UserExtraBean or a string, leaving this listener's remaining fields at null or 0.
        AsyncHttpPool asyncHttpPool = new AsyncHttpPool(new RecordRequestHttpBocImp(type, time));
        asyncHttpPool.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AsyncHttpPool.TYPE_TIMEIN);
    }

    public static void writeLogRequest(String errorLog) {
        AsyncHttpPool asyncHttpPool = new AsyncHttpPool(new RecordRequestHttpBocImp(errorLog));
        // The string is passed on unchanged, so ErrorLogHandler's prefixed report reaches the log
        // post as built.
        asyncHttpPool.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AsyncHttpPool.TYPE_LOG);
    }
}
