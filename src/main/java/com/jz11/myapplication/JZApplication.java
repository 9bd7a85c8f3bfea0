/*
 * Sets up process-wide services when the app starts: it records itself as the shared instance,
 * calls NetworkStatusManager.register, installs LeakCanary outside production, then initialises
 * the crash handler and activity tracking; exitApp later finishes the tracked activities and ends
 * the process.
 */
package com.jz11.myapplication;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.jz11.myapplication.config.MyConstants;
import com.jz11.myapplication.manager.ActivityStack;
import com.jz11.myapplication.util.CrashHandler;
import com.jz11.myapplication.net.NetworkStatusManager;

public class JZApplication extends Application {

    private static JZApplication instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static JZApplication getInstance() {
        // If this runs before onCreate, it creates a separate object that the framework never
        // initialised.
        if (instance == null)
            instance = new JZApplication();
        return instance;
    }
    /**
     * 退出APP
     */
    public void exitApp() {
        // The no-argument Handler uses the calling thread's Looper, so exitApp must be called from
        // a thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            ActivityStack.getInstance().finishAllActivities();
            System.exit(0);
        }, 500);

    }

    /**
     * 程序入口
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        NetworkStatusManager.register();
        if (MyConstants.runModel != MyConstants.RunModel.PRO) { // 非生产环境：处于分析进程时直接返回，否则进行安装
            // Returning here skips the crash handler and activity tracking in LeakCanary's
            // analyzer process.
            if (com.squareup.leakcanary.LeakCanary.isInAnalyzerProcess(this)) {
                return;
            }
            com.squareup.leakcanary.LeakCanary.install(this);
        }
        CrashHandler.getInstance().init(getApplicationContext());
        ActivityStack.getInstance().registerCallbacks(this);
    }
}
