/*
 * Installs itself as the process-wide uncaught-exception handler and turns each crash into a text
 * report. The report holds device details, crash time, exception type, message and the stack trace
 * with its cause chain. It writes the report to a log file on external storage and queues it for
 * upload through ReQueenApi.writeLogRequest. init must be called before a crash for any of this to
 * run. It keeps the previous default handler, which only receives a null throwable. After a report
 * the thread sleeps three seconds and the process is killed.
 */
package com.rendavia.hn.sdk.verify;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.rendavia.hn.sdk.utils.LogUtils;
import com.rendavia.hn.sdk.utils.TimeCalcUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 异常处理者
 */
public class ErrorLogHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "ErrorLogHandler";
    /**
     * Ends with a slash because writeFileSdcardFile joins the directory and file name by plain
     * concatenation.
     */
    private static final String LOG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "chsyseor" + "/" + "log" + "/";
    /**
     * Computed once at class load, so every crash in one process run targets the same file name.
     * Each write replaces the file's content because FileOutputStream is opened without append.
     */
    private static final String LOG_NAME = TimeCalcUtils.getInstall().getCurrentDateString() + "_" + "chsyslog" + ".txt";

    private Thread.UncaughtExceptionHandler mDefaultHandler;// 给系统默认的处理者
    private Context mContext;// 上下文
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");// 日期格式化

    /**
     * 单例模式-静态内部类实现
     */
    public static class ErrorLogHandlerInstance {
        /**
         * Created when getInstance first touches this holder class; JVM class initialization
         * guarantees a single creation even with concurrent callers.
         */
        private final static ErrorLogHandler INSTANCE = new ErrorLogHandler();
    }

    public static ErrorLogHandler getInstance() {
        return ErrorLogHandlerInstance.INSTANCE;
    }

    /**
     * 自定义错误处理-收集错误信息-上传服务器;
     */
    private boolean handleException(Throwable e) {
        // A null throwable reports nothing and returns false, the only case in which
        // uncaughtException passes the crash to the saved default handler.
        if (e == null)
            return false;
        String errorMsg = saveCrashInfo2File(e);// 返回的自定义错误消息
        new Thread() {
            public void run() {
                Looper.prepare();
                Looper.loop();
            }
        }.start();
        // Runs on the crashing thread itself; the upload it queues runs on the AsyncTask pool
        // during the three-second sleep in uncaughtException.
        writeFileSdcardFile(LOG_DIR, LOG_NAME, errorMsg, e.getMessage());
        return true;// 返回表示已经处理该异常
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();//获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this);            //设置该CrashHandler为程序的默认处理器
    }

    public String saveCrashInfo2File(Throwable e) {
        StringBuffer sb = new StringBuffer();
        sb.append("生产厂商：\n").append(Build.MANUFACTURER).append("\n\n");
        sb.append("手机型号：\n").append(Build.MODEL).append("\n\n");
        sb.append("系统版本：\n").append(Build.VERSION.RELEASE).append("\n\n");
        sb.append("异常时间：\n").append(formatter.format(new Date())).append("\n\n");
        sb.append("异常类型：\n").append(e.getClass().getName()).append("\n\n");
        sb.append("异常信息：\n").append(e.getMessage()).append("\n\n");
        sb.append("异常堆栈：\n");

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        // After the top-level trace, the loop prints each cause's trace again as its own block,
        // following getCause until it is null.
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());

        return sb.toString();
    }

    /**
     * 捕获异常消息
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Since handleException returns true for every non-null throwable, any real crash takes
        // the else branch: the report is written and then the process ends.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);// 如果用户没有处理则系统处理异常
        } else {// 如果用户处理了
            try {
                Thread.sleep(3000);// 使程序休眠3秒，等待信息上传完文件写完再退出应用程序
            } catch (InterruptedException e1) {
                LogUtils.getInstance().setTestString(4, e1.getMessage());
            }
            // The process is killed first; System.exit is reached only if killProcess returns.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 写Log到本地-PS-应急
     */
    public void writeFileSdcardFile(String path, String fileName, String errorMsg, String httpMsg) {
        try {
            // The directory is created first; any failure here is caught below, and then no
            // upload is queued.
            new File(path).mkdirs();
            FileOutputStream fout = new FileOutputStream(path + fileName);
            try {
                // getBytes() encodes with the platform default charset.
                fout.write(errorMsg.getBytes());
            } finally {
                fout.close();
            }
            LogUtils.getInstance().setTestString(4, "保存成功" + path + fileName);
            // The upload is queued only after the file has been written and closed without an
            // exception.
            ReQueenApi.writeLogRequest("崩溃信息:\n" + errorMsg);
        } catch (Exception e) {
            LogUtils.getInstance().setTestString(4, e.getMessage());
        }
    }
}
