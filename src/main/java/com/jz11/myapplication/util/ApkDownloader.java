/*
 * Downloads one APK over HTTP on a background thread, saves it into a cache folder, and hands it
 * to the system package installer when done. startDownload stores the URL and starts a
 * DownloadThread. The thread writes the file and updates the shared fields downloadedBytes,
 * totalLength and percent, then posts numeric codes to a main-looper Handler. The Handler forwards
 * progress to the ProgressCallback and, on success, calls installApk, which rebuilds the same path
 * from saveDirectory plus the URL's last segment. setListener must be called before startDownload,
 * because the Handler calls the listener without a null check.
 */
package com.jz11.myapplication.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jz11.myapplication.callback.ProgressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {

    private Context context;
    private Activity activity;
    private ProgressCallback listener;
    private DownloadThread downloadThread;
    private String downloadUrl;
    private int downloadedBytes = 0;
    private int totalLength;
    private int readCount;
    private int percent;
    private boolean cancelled = false;
    private boolean finishOnComplete = false;
    String saveDirectory = "";

    /**
     * Runs on the main thread, so the callback may touch UI. Code 1 reports ongoing progress with
     * status 0. Code 2 reports completion with -1 and then installs. Code 3 reports an incomplete
     * transfer with -2. Any other code is ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    listener.onProgress(0, percent);
                    break;
                case 2:
                    listener.onProgress(-1, percent);
                    if (downloadThread.isAlive()) {
                        downloadThread.setStopRequested(true);
                    }
                    installApk();
                    break;
                case 3:
                    listener.onProgress(-2, percent);
                    if (downloadThread.isAlive()) {
                        downloadThread.setStopRequested(true);
                    }
                    break;
            }
        }
    };

    /**
     * Performs one download pass. The running flag is checked once, before the transfer begins;
     * the copy loop itself checks only the outer cancelled field.
     */
    class DownloadThread extends Thread {
        private boolean running = true;

        public void setStopRequested(boolean stop) {
            running = !stop;
            Thread.currentThread();
        }

        @Override
        public void run() {
            super.run();
            try {
                if (running) {
                    // Needs a context and a non-blank save folder. Otherwise it shows a toast and
                    // fetches nothing, and the completion check below then decides the result from
                    // the byte counts as they stand.
                    if (context != null && !StringUtils.isBlank(saveDirectory)) {
                        cancelled = false;
                        downloadedBytes = 0;
                        // get url
                        URL url = new URL(downloadUrl);
                        if (!StringUtils.isBlank(downloadUrl)) {
                            LogUtil.info(downloadUrl);
                        }
                        // get connection
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("GET");
                        conn.setConnectTimeout(30000);
                        conn.setReadTimeout(30000);

                        // Only a 302 is followed, and only one hop: the response code of the
                        // replacement connection is not inspected before reading.
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                            String newUrl = conn.getHeaderField("Location");
                            conn = (HttpURLConnection) new URL(newUrl).openConnection();
                        }

                        conn.setConnectTimeout(30000);
                        conn.setReadTimeout(30000);
                        conn.connect();

                        // InputStream
                        InputStream inputStream = conn.getInputStream();

                        // total apk length
                        totalLength = conn.getContentLength();

                        // The file name is everything after the last slash, so a URL path ending
                        // in /files/game.apk gives game.apk. installApk repeats this rule, and the
                        // two must agree or the installer will not find the file.
                        String filename = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);

                        File directoryFile = new File(saveDirectory);
                        if (!directoryFile.exists()) {
                            directoryFile.mkdirs();
                        }

                        // saveDirectory always ends with a slash (see the constructor), so plain
                        // concatenation forms a valid path.
                        File saveFile = new File(saveDirectory + filename);
                        if (!saveFile.exists()) {
                            saveFile.createNewFile();
                        }
                        // Opening the stream truncates any existing file of the same name, so a
                        // new download replaces an earlier one.
                        FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
                        byte[] buffer = new byte[8192];
                        while ((readCount = inputStream.read(buffer)) != -1) {
                            downloadedBytes += readCount;
                            // Float division keeps the fraction before scaling: 3000 of 12000
                            // bytes gives 0.25 * 100 = 25. A message is posted for every buffer
                            // read, each of up to 8192 bytes.
                            percent = (int) (((float) downloadedBytes / totalLength) * 100);
                            handler.sendEmptyMessage(1);
                            fileOutputStream.write(buffer, 0, readCount);
                            if (cancelled) {
                                break;
                            }
                        }
                        fileOutputStream.close();
                        inputStream.close();
                    } else {
                        ToastUtils.showLong("SD卡不存在");
                    }
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
            // check if downloaded success
            if (downloadedBytes >= totalLength && downloadedBytes != 0) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * 初始化
     */
    public ApkDownloader(Context context) {
        this.context = context;
        activity = (Activity) context;
        // The context is cast to Activity, so callers must pass one. From API 23 the files go
        // under the app's external cache folder; below that they go under shared external storage.
        // Both paths use the same subfolder and end in a slash.
        saveDirectory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getExternalCacheDir() + "/xiaocaimi/" : Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaocaimi/";
    }

    private void startDownloadThread() {
        downloadThread = new DownloadThread();
        downloadThread.start();
    }

    /**
     * Called on the main thread from message 2. FileUriUtil receives the file and the APK MIME
     * type to fill in the intent data. The activity is finished only after the installer has been
     * launched, and only when finishOnComplete is set.
     */
    private void installApk() {
        if (context != null) {
            String filename = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
            File saveFile = new File(saveDirectory + filename);
            if (!saveFile.exists()) {
                ToastUtils.showLongOnMainThread("文件不存在!");
                return;
            }
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FileUriUtil.setIntentDataAndType(installIntent, "application/vnd.android.package-archive", saveFile, true);
            context.startActivity(installIntent);
            try {
                if (finishOnComplete) {
					activity.finish();
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
        } else {
            ToastUtils.showLong("SD卡不存在!");
        }
    }

    public void setListener(ProgressCallback listener) {
        this.listener = listener;
    }

    /**
     * Each call starts a new DownloadThread. The downloadThread field keeps only the latest one,
     * and all threads write the same progress fields.
     */
    public void startDownload(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        if (null != context) {
            startDownloadThread();
        } else {
            ToastUtils.showLong("SD卡不存在！");
        }
    }

    public void setFinishOnComplete(boolean flag) {
        this.finishOnComplete = flag;
    }

}
