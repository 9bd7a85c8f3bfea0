/*
 * A thin wrapper over android.util.Log that writes only while MyConstants.isNotPro is true and
 * drops null messages. info always uses the "LogUtil" tag, and infoWithTag falls back to that tag
 * when the given one is empty. debug and error have no fallback: they drop the message when the
 * tag is null.
 */
package com.jz11.myapplication.util;

import android.util.Log;

import com.jz11.myapplication.config.MyConstants;

public class LogUtil {
	private static String TAG = "LogUtil";

	private static String httpJsonTag = "http_json_out" ;

	public static void info(String msg) {
		if (MyConstants.isNotPro && msg != null) {
			Log.i(TAG, msg);
		}
	}
	
	public static void infoWithTag(String tag, String msg) {
		if (MyConstants.isNotPro && msg != null) {
			if (StringUtils.isEmpty(tag)) {
				tag = TAG;
			}
			Log.i(tag, msg);
		}
	}

	public static void debug(String tag,String msg) {
		if (MyConstants.isNotPro && msg != null && tag != null) {
			Log.d(tag, msg);
		}
	}
	
	public static void error(String tag,String msg) {
		if (MyConstants.isNotPro && msg != null && tag != null) {
			Log.e(tag, msg);
		}
	}

}
