/*
 * Process-wide handler for uncaught exceptions. init must run before any crash: it stores the
 * context, keeps the previous default handler, installs this singleton and creates the crash
 * folder. On a crash it shows a toast from a helper thread and gathers the version and Build
 * fields into deviceInfo. In local mode it then logs, uploads and writes a report file. Finally it
 * waits three seconds and kills the process.
 */
package com.jz11.myapplication.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.jz11.myapplication.config.MyConstants;
import com.jz11.myapplication.net.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 异常处理类
 * 当程序中出现没有处理的异常时，System会调用
 * 实现Thread.UncaughtExceptionHandler接口。
 * 通过设置Thread.setDefaultUncaughtExceptionHandler
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();

    //系统默认的异常处理类，用来接管程序，无法处理时交给系统处理
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    //用来存储设备信息
    private Map<String, String> deviceInfo = new HashMap<>();
    //用于格式化日期，作为日志文件名的一部分
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private File crashDirectory;

    /**
     * Bit flags, but handleMode is compared with == and is never reassigned in this class, so the
     * local branch is the one taken.
     */
    private static int MODE_LOCAL = 1;
    private static int MODE_REMOTE = 1 << 1;

    private static int handleMode = MODE_LOCAL;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 这里做我们自己的异常处理逻辑
     *
     * @param ex
     * @return true：如果我们处理了该异常，否则返回false
     */
    private boolean handleException(final Throwable ex) {
        if (ex == null)
            return false;
        //使用Toast显示异常信息
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(context, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        //收集设备信息
        collectDeviceInfo(context);
        if (handleMode == MODE_LOCAL) {
            writeCrashLog(ex);
        } else if (handleMode == MODE_REMOTE) {
            buildStackTrace(ex);
        }
        return true;
    }

    /**
     * The report is one key=value line per deviceInfo entry, followed by the stack trace of ex and
     * then of each cause. Each printStackTrace call already prints its own "Caused by" chain, so
     * nested causes appear more than once.
     */
    private String writeCrashLog(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        Iterator it = this.deviceInfo.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }
        Writer wr = new StringWriter();
        PrintWriter writer = new PrintWriter(wr);
        //调用出现异常的地方
        Throwable cause = ex;
        while (cause != null) {
            cause.printStackTrace(writer);
            cause = cause.getCause();
        }
        writer.close();
        String result = wr.toString();
        sb.append(result);
        try {
            //只保存日志文件名
            Log.e("CrashHandler", sb.toString());
            // The upload starts before the file write. The name joins the formatted time and the
            // millisecond timestamp, and it is returned even when crashDirectory is null and
            // nothing was written.
            uploadCrash(sb.toString());
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            String fileName = "crash-" + time + "-" + timestamp + ".log";
            if (crashDirectory != null) {
                FileOutputStream fos = new FileOutputStream(
                        crashDirectory.getAbsoluteFile() + File.separator + fileName);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
            return fileName;
        } catch (Exception e) {
            Log.e("CrashHandler", "an error occured while writing file...", e);
        }
        return null;
    }

    /**
     * Builds the same trace text as writeCrashLog but without device info; the text stays in a
     * local buffer.
     */
    private void buildStackTrace(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        Writer wr = new StringWriter();
        PrintWriter writer = new PrintWriter(wr);
        //调用出现异常的地方
        Throwable cause = ex;
        while (cause != null) {
            cause.printStackTrace(writer);
            cause = cause.getCause();
        }
        writer.close();
        String result = wr.toString();
        sb.append(result);
    }

    /**
     * mkdir creates only the last folder, so the crash folder appears only if the app folder from
     * StorageUtils already exists.
     */
    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        String localDirectory = StorageUtils.getAppDirectory(context) + "/crash/";
        crashDirectory = new File(localDirectory);
        if (!crashDirectory.exists())
            crashDirectory.mkdir();
    }

    /**
     * Posts the report as the form field crashStr to the api/error path of the base URL. Both
     * callbacks are empty, so the outcome is ignored.
     */
    public void uploadCrash(String crashStr) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("crashStr", crashStr);
        String url = MyConstants.getBaseUrl().concat("api/error");
        HttpUtils.post(url, params, new HttpUtils.ResponseCallback() {
            @Override
            public void onResponse(String s) {

            }

            @Override
            public void onFailure(int code, Exception e, String msg) {

            }
        });
    }

    /**
     * 收集设备参数信息
     */
    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("CrashHandler", "an error occured when collect package info", e);
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                Log.e("CrashHandler", "an error occured when collect crash info", e);
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        //如果我们没有处理异常，则交给系统处理
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            //Sleep一下
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e("CrashHandler", "error : ", e);
            }
            //退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
