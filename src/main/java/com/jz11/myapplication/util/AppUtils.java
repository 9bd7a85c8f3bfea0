/*
 * Static helpers that read this app's version code and name from the PackageManager and test
 * whether a package is installed. getVersionCode uses the application context supplied by
 * DownloadUtils; the other methods use the caller's context.
 */
package com.jz11.myapplication.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;


public class AppUtils {
    /**
     * Returns 0 when the lookup fails for any reason, after logging the exception message.
     */
    public static int getVersionCode() {
        try {
            PackageInfo packageInfo = DownloadUtils.getAppContext().getPackageManager().getPackageInfo(DownloadUtils.getAppContext().getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            LogUtil.error("getVersionCode", "get app version code failed" + e.getMessage());
            return 0;
        }
    }

    /**
     * 获取应用版本
     */
    public static String getVersionName(Context context) {
        // Returns null when the package lookup throws NameNotFoundException.
        String versionName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns false for a null context or an empty name. NameNotFoundException is how the
     * PackageManager reports "not installed", so it is caught and leaves the result false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        if (context != null) {
            if (StringUtils.isNullOrEmpty(packageName)) {
                return false;
            }
            PackageManager packageManager = context
                    .getPackageManager();
            try {
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {

            }
        }
        return installed;
    }

}
