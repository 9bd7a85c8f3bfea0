/*
 * Sends every app request as a JSON POST: post checks connectivity, stamps the caller's map with
 * common device fields and a sign, then runs the connection on a shared pool of ten threads.
 * Success and failure are posted back through a main-looper Handler, so callbacks normally run on
 * the UI thread; only the offline check calls back directly on the caller's thread. Each request
 * opens and disconnects its own HttpURLConnection, and readStream collects the body as a UTF-8
 * string.
 */
package com.jz11.myapplication.net;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.jz11.myapplication.util.ChannelReader;
import com.jz11.myapplication.util.DownloadUtils;
import com.jz11.myapplication.util.LogUtil;
import com.jz11.myapplication.util.NetworkUtils;
import com.jz11.myapplication.util.PhoneUtils;
import com.jz11.myapplication.util.SignUtil;
import com.jz11.myapplication.util.StringUtils;
import com.jz11.myapplication.util.ToastUtils;
import com.jz11.myapplication.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    public interface FailureCallback {
        void onFailure(int responseCode, Exception exc, String errMsg);
    }

    public interface ResponseCallback extends FailureCallback {
        void onResponse(String content);
    }

    /**
     * At most ten requests run at once; further calls queue in the pool.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(10);
    /**
     * Bound to the main looper so results posted through it run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns at once without waiting for the server; the outcome reaches callback later on the
     * main thread.
     */
    public static void post(final String url,final Map<String, String> requestParams, final ResponseCallback callback) {

        // Offline, it shows a toast and fails right away with code -1 and a non-empty errMsg,
        // before any fields are added or any thread is used.
        if (NetworkUtils.isNetworkAvailable(DownloadUtils.getAppContext()) == false) {
            ToastUtils.show("当前网络不可用，请检查您的网络设置");
            callback.onFailure(-1, new Exception("error"), "当前网络不可用，请检查您的网络设置");
            return;
        }

        // Adds the common fields and sign to the caller's map (a new one when there is none) before
        // it is serialized. Anything put into params after this is not covered by the signature.
        final Map<String, String> params = requestParams != null ? requestParams : new HashMap<String, String>();
        addCommonParams(params);

        executor.execute(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    // Connect and read each time out after ten seconds; a timeout lands in the
                    // catch below as a generic network error.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("content-Type"," application/json;charset=UTF-8");
                    connection.connect();

                    if (params != null) {
                        DataOutputStream dos = null;
                        Gson gson = new Gson();
                        // The map, sign included, becomes one JSON object whose values are all
                        // strings.
                        String json_str = gson.toJson(params);
                        byte[] buf = json_str.getBytes();
                        LogUtil.debug("httpUtils", "post请求host:" + url  );
                        if (params != null)
                            LogUtil.debug("httpUtils", "post请求参数:" + json_str);
                        // The body must be fully written and the stream closed before
                        // getResponseCode, which completes the request and waits for the reply.
                        dos = new DataOutputStream(connection.getOutputStream());
                        dos.write(buf);
                        dos.flush();
                        dos.close();
                    }

                    int responseCode = connection.getResponseCode();
                    // Only HTTP 200 counts as success, and the body is decoded as UTF-8. If
                    // reading the body fails, result is null and the request fails as on any
                    // other exception.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String result = readStream(connection.getInputStream());
                        if (result != null && callback != null) {
                            if( params != null )
                                LogUtil.debug("httpUtils", "post请求 " + url + " 结果:" + result);
                            notifySuccess(callback, result);
                        } else if (callback != null) {
                            notifyFailure(callback, 0, new Exception("网络错误"));
                        }
                    } else if (callback != null) {
                        LogUtil.infoWithTag("httpUtils", "post请求失败:" + url +"  responseCode=" + responseCode);
                        // Non-200 failures carry the real HTTP code, and the exception message
                        // includes it, which ApiClient shows when errMsg is empty.
                        notifyFailure(callback, responseCode, new Exception("请求数据失败：" + responseCode));
                    }
                } catch (Exception e) {
                    Log.e("HttpUtils", e.getMessage() + "");
                    if (callback != null) {
                        // Every thrown exception, from a bad URL to a timeout, becomes code 0 with
                        // the same generic message; the real cause is only logged.
                        notifyFailure(callback, 0, new Exception("网络错误"));
                    }
                } finally {
                    if (connection != null) {
                        // Disconnecting in finally frees the connection whether the request
                        // succeeded or failed.
                        connection.disconnect();
                    }
                }
            }
        });

    }


    /**
     * Adds the timestamp, channel, app version, OS and device fields, then a sign computed over
     * all of them. Phone number and IMEI are only added when non-empty. Keys the caller put in
     * before this call are included in the sign, and an existing key with the same name is
     * overwritten.
     */
    public static void addCommonParams(Map<String, String> params) {

        if (params == null) {
            params = new HashMap<String, String>();
        }

        params.put("current_time", String.valueOf(System.currentTimeMillis()));
        params.put("channlId", ChannelReader.getChannel(DownloadUtils.getAppContext(), "0"));
        params.put("appVersion", AppUtils.getVersionName(DownloadUtils.getAppContext()));
        params.put("app_version_code", String.valueOf(AppUtils.getVersionCode()));
        params.put("system_version", Build.VERSION.RELEASE);
        params.put("system_mode", Build.MODEL);
        params.put("system_brand", Build.BRAND);
        params.put("device_no", PhoneUtils.getDeviceUniqueId());
        params.put("current_position","");

        if( StringUtils.isEmpty(PhoneUtils.getPhoneNumber()) == false )
            params.put("device_number", PhoneUtils.getPhoneNumber());
        params.put("mac", PhoneUtils.getMacAddress());
        if( StringUtils.isEmpty(PhoneUtils.getImei()) == false )
            params.put("imei", PhoneUtils.getImei());
        params.put("guid", PhoneUtils.getGuid());
        //获取签名
        TreeMap<String, Object> sortedParams = new TreeMap<>();
        // The TreeMap orders keys alphabetically, so the signature does not depend on the
        // HashMap's iteration order; sign itself is added afterwards and so is not part of what is
        // signed.
        sortedParams.putAll(params);
        params.put("sign", SignUtil.signParams(sortedParams));  // 把校验参数放在最后
    }


    /**
     * Reads until -1 in 1 KB chunks, decodes all bytes as UTF-8 at once so multi-byte characters
     * split across chunks stay intact, and closes the input stream. Returns null when reading
     * fails.
     */
    private static String readStream(InputStream inputStream) {
        String response = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            response = new String(outputStream.toByteArray(), "UTF-8");
            return response;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static void notifyFailure(final FailureCallback callback, final int responseCode, final Exception exc) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // errMsg is always empty here, so ApiClient falls back to the exception's message.
                callback.onFailure(responseCode, exc, "");
            }
        });
    }



    private static void notifySuccess(final ResponseCallback callback, final String result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
            }
        });
    }
}
