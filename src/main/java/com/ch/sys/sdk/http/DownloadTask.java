/*
 * Downloads one url to a file on a background thread and reports to an optional DownloadListener
 * on the UI thread. onPreExecute signals the start. doInBackground streams the body into localDir
 * under the url's last path segment and publishes percent progress. onPostExecute passes the file
 * to onSuccess, or the intended target to onFailure, then calls onFinish. A non-200 reply or any
 * exception makes doInBackground return null, which becomes a failure.
 */
package com.ch.sys.sdk.http;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ch.sys.sdk.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步下载任务: saves the url's body into localDir under the url's last path segment.
 */
public class DownloadTask extends AsyncTask<Void, Integer, File> {

    private String url;
    private File localDir;
    private DownloadListener listener;

    public DownloadTask(String url, File localDir, DownloadListener listener) {
        this.url = url;
        this.localDir = localDir;
        this.listener = listener;
    }

    /**
     * Recomputed from the url on each call, so doInBackground and onPostExecute name the same
     * file. A url with no last segment, such as one ending in "/", saves as "download".
     */
    private File target() {
        String name = Uri.parse(url).getLastPathSegment();
        return new File(localDir, TextUtils.isEmpty(name) ? "download" : name);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected File doInBackground(Void... v) {
        File file = target();
        HttpURLConnection connection = null;
        try {
            // The result of mkdirs is ignored. If the folder can't be made, the FileOutputStream
            // below throws and the catch reports failure.
            localDir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            // Any status other than 200 returns null before the file is opened, so nothing is
            // written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // getContentLength is -1 when the server sends no length, and then no progress is
            // published at all.
            long total = connection.getContentLength();
            long done = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Percent done: 4096 of 16384 bytes gives 25. Multiplying before dividing
                        // in long arithmetic keeps small fractions from rounding down to 0.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            } finally {
                // Both streams are closed even when a read or write fails, before the outer catch
                // deletes the partial file.
                out.close();
                in.close();
            }
            return file;
        } catch (Exception e) {
            Logger.e("download : " + e.getMessage());
            // Deletes whatever part of the file was written, so a failed download does not leave a
            // truncated file under the target name.
            file.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (listener == null) {
            return;
        }
        if (file != null) {
            listener.onSuccess(file);
        } else {
            // A failure still reports the intended target, which may not exist on disk.
            listener.onFailure(target());
        }
        listener.onFinish();
    }
}
