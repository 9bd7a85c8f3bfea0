/*
 * Finds the distribution channel of the installed app from three sources in order: an in-memory
 * static cache, SharedPreferences, then an entry name inside the APK's META-INF folder. A channel
 * found in the APK is saved to preferences together with the current version code. The saved value
 * is accepted only while that version code still matches, so an app update forces a fresh scan of
 * the APK.
 */
package com.jz11.myapplication.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;


import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {

    /**
     * Holds the last looked-up value for the process lifetime. An empty value counts as "not found
     * yet", so the next call repeats the lookups.
     */
    private static String cachedChannel;

    /**
     * Returns "" when the version code can't be read, when none was stored (-1), or when it
     * differs. For example, a stored 41 with a running 42 makes the caller rescan the APK.
     */
    private static String readChannelFromPrefs(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int appVersionCode = getAppVersionCode(context);
        if (appVersionCode == -1)
            return "";
        int lastAppVersionCode = preferences.getInt("jz_channel_version", -1);
        if (lastAppVersionCode == -1)
            return "";
        if (appVersionCode != lastAppVersionCode)
            return "";
        String channel = preferences.getString("jzchannel", "");
        return channel;
    }

    /**
     * The default channel is returned but never cached or saved, so each call that falls through
     * repeats the preference and zip reads.
     */
    public static String getChannel(Context context, String defaultChannel) {
        if (!TextUtils.isEmpty(cachedChannel))
            return cachedChannel;
        cachedChannel = readChannelFromPrefs(context);
        if (!TextUtils.isEmpty(cachedChannel))
            return cachedChannel;
        cachedChannel = readChannelFromApk(context, "jzchannel");
        if (!TextUtils.isEmpty(cachedChannel)) {
            saveChannel(context, cachedChannel);
            return cachedChannel;
        }
        return defaultChannel;
    }

    private static int getAppVersionCode(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }
        return -1;
    }

    /**
     * 从apk中获取渠道信息
     */
    private static String readChannelFromApk(Context context, String channelPrefix) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        String result = "";
        ZipFile zipfile = null;
        String entryFullName = "META-INF/" + channelPrefix;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(entryFullName)) {
                    result = entryName;
                    break;
                }
            }
        } catch (IOException e) {
        	e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                	e.printStackTrace();
                }
            }
        }
        String[] split = result.split("_");
        if (split != null && split.length >= 2)
            return result.substring(split[0].length() + 1);
        else
            return "";
    }

    /**
     * commit writes synchronously. The version code stored here is what readChannelFromPrefs later
     * compares against; if it is -1, the saved channel is never accepted.
     */
    private static void saveChannel(Context context, String channel) {
        SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sharedPreferencesEditor.putString("jzchannel", channel);
        sharedPreferencesEditor.putInt("jz_channel_version", getAppVersionCode(context));
        sharedPreferencesEditor.commit();
    }


}
