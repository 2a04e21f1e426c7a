/*
 * Extends TYRApplication so that each application lifecycle callback is forwarded to the HNMGSDK
 * singleton, and keeps a static reference to itself in install. In onCreate it sets a process-wide
 * crash handler. On a crash, that handler writes the stack trace to a file on external storage and
 * passes the trace to ReQueenApi after a five-second pause. It then starts the launcher activity
 * of the package on top of the task stack and calls exit(). exit() finishes every activity
 * registered through addActivity and kills the process.
 */
package com.rendavia.hn.sdk.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.Log;

import com.rendavia.hn.sdk.HNMGSDK;
import com.rendavia.hn.sdk.utils.LogUtils;
import com.rendavia.hn.sdk.verify.ReQueenApi;
import com.tygrm.sdk.TYRApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 例
 * application   <application android:name="com.rendavia.hn.sdk.application.HNMGApplication"
 * android:icon="@drawable/ic_launcher"
 * android:label="@string/test_game_name" >
 */
@SuppressLint("NewApi")
public class HNMGApplication extends TYRApplication {
    /**
     * Assigned in attachBaseContext, so it stays null until the framework attaches this
     * application's base context.
     */
    public static HNMGApplication install;
    /**
     * The steps run in a fixed order: log the crash, then relaunch, then exit. If openApp throws
     * NameNotFoundException, it is ignored and exit() still runs, so the process always ends after
     * a crash.
     */
    private Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            writeErrorLog(ex);
            // 获取当前顶端应用的包名
            String pkn = getTopActivity(getApplicationContext());
            if (pkn != null) {
                // 重新启动
                try {
                    openApp(pkn);
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
            exit();
        }
    };

    public HNMGApplication() {
        super(0);
    }

    /**
     * Uses the default locale, so the digits in the file name follow the device's locale settings.
     */
    private static String getCurrentDateString() {

        String dateFormat = "yyyy-MM-dd HH-mm-ss";
        SimpleDateFormat df = new SimpleDateFormat(dateFormat, Locale.getDefault());
        Date date = new Date();

        return df.format(date);
    }

    /**
     * Both paths are computed once, when the class loads. LOG_NAME is therefore fixed for the
     * whole process, and every crash in one run appends to the same file. The yyyy-MM-dd HH-mm-ss
     * prefix has no colons, which FAT-style storage does not take in a file name.
     */
    private static final String LOG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hnmg/log/";

    private static final String LOG_NAME = getCurrentDateString() + "_hnmgsyslog.txt";

    // 将异常写入到日志文件中
    @SuppressWarnings("resource")
    protected void writeErrorLog(Throwable ex) {
        // Renders the stack trace through an in-memory stream. new String(data) and
        // text.getBytes() below both use the platform default charset, so the bytes written to the
        // file match the printed trace.
        ByteArrayOutputStream baos = null;
        PrintStream printStream = null;
        String text = null;

        try {
            baos = new ByteArrayOutputStream();
            printStream = new PrintStream(baos);
            ex.printStackTrace(printStream);

            byte[] data = baos.toByteArray();
            text = new String(data);

        } catch (Exception e) {
            LogUtils.getInstance().e("-->" +e.getMessage());
        } finally {
            // 关闭打印流
            try {
                if (printStream != null) {
                    printStream.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e2) {
                LogUtils.getInstance().e("-->" +e2.getMessage());
            }
        }

        // 写入到日志文件
        try {

            // If rendering failed, text is still null. text.getBytes() then throws a
            // NullPointerException, which the final catch logs, so no file is written and
            // writeLogRequest is skipped.
            LogUtils.getInstance().setTestString(4,"···:\n"+text);


            File dir = new File(LOG_DIR);
            // The result of mkdirs is not checked. If the directory still cannot be created, the
            // FileOutputStream constructor throws FileNotFoundException, which is caught and
            // logged.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, LOG_NAME);

            // Because LOG_NAME is fixed for the process, appending lets every crash in one run
            // accumulate in the same file.
            FileOutputStream fos = new FileOutputStream(file, true); // 追加
            try {
                fos.write(text.getBytes());
            } finally {
                fos.close();
            }

            // This blocks the crashing thread for five seconds before the trace is handed to
            // ReQueenApi, which delays the relaunch and the exit by at least that long. An
            // InterruptedException here lands in the generic catch and skips writeLogRequest.
            Thread.sleep(5000);
            ReQueenApi.writeLogRequest("处置信息:\n"+text);
        } catch (FileNotFoundException e) {
            LogUtils.getInstance().e("-->" + e.getMessage());
        } catch (IOException e) {
            LogUtils.getInstance().e("-->" + e.getMessage());
        } catch (Exception e) {
            LogUtils.getInstance().e("-->" + e.getMessage());
        }
    }

    // 获取当前顶端 的 pkn
    protected String getTopActivity(Context context) {
        // getRunningTasks(1) is queried up to three times, and each call asks the system afresh.
        // Only the single top task is ever considered.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String pkn = null;
        // If the task list is null or empty, pkn stays null and the caller skips the relaunch.
        if (manager.getRunningTasks(1) != null && !manager.getRunningTasks(1).isEmpty()) {
            ActivityManager.RunningTaskInfo rti = manager.getRunningTasks(1).get(0);
            rti.topActivity.getShortClassName();
            rti.topActivity.getClassName();
            pkn = rti.topActivity.getPackageName();
        }
        return pkn;

    }

    // 根据 pkn 打开应用
    private void openApp(String pkn) throws PackageManager.NameNotFoundException {
        // 通过包名获取此APP详细信息
        PackageInfo packageinfo = getPackageManager().getPackageInfo(pkn, 0);
        // Asks the package manager for activities that take MAIN/LAUNCHER and belong only to the
        // given package.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = getPackageManager().queryIntentActivities(resolveIntent, 0);

        // Only the first launcher activity returned is started; any others in the list are
        // ignored. With none, nothing is started.
        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            // NEW_TASK is required here because startActivity is called on the Application
            // context, not on an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Holds strong references until removeActivity is called. Duplicates are allowed, and remove
     * deletes only the first match.
     */
    private ArrayList<Activity> list = new ArrayList<Activity>();

    // add Activity
    public void addActivity(Activity activity) {
        list.add(activity);
    }

    // 遍历所有Activity并finish
    public void exit() {
        for (Activity activity : list) {
            if (activity != null) {
                activity.finish();
            }
        }
        // Kills the process right away, without waiting for the finish() calls above to complete.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void removeActivity(Activity activity) {
        list.remove(activity);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i("test", "hnmgapplication  go to ing.attachBaseContext");
        // Set before the SDK call, so code run from onApplicationAttachBaseContext can already
        // reach this instance through install.
        install = this;
        HNMGSDK.getInstance().onApplicationAttachBaseContext(this, base);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        HNMGSDK.getInstance().onAppLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        HNMGSDK.getInstance().onAppTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        HNMGSDK.getInstance().onAppTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HNMGSDK.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("test", "hnmgapplication  go to ing.onCreate");
        // Replaces any earlier default handler without keeping it, so a handler set before this
        // point no longer runs.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        HNMGSDK.getInstance().onApplicationCreate(this);
    }

}
