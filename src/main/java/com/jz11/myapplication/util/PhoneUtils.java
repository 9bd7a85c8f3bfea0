/*
 * Reads device identifiers through the application context from DownloadUtils and turns thrown
 * exceptions into an empty string. getDeviceUniqueId tries IMEI, then MAC address, then Android
 * ID, then a random UUID, until one is non-empty. getGuid derives a UUID from the IMEI and Android
 * ID and stores it through PrefsManager, so later calls return the stored value.
 */
package com.jz11.myapplication.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.UUID;

public class PhoneUtils {

    /**
     * 读取设备 IMEI（deviceId）
     */
    @SuppressLint("MissingPermission")
    public static String getImei(){
        // If getDeviceId returns null the method returns null, not an empty string; only a thrown
        // exception, such as a SecurityException when the phone-state permission is missing, gives
        // "".
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) DownloadUtils
                    .getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }

        } catch (Exception e) {
            return "";
        }
        return deviceId;
    }

    /**
     * 读取设备 IMEI（deviceId）
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId() {
        // Same lookup as getImei; getDeviceUniqueId tries this one first.
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) DownloadUtils
                    .getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }

        } catch (Exception e) {
            return "";
        }
        return deviceId;
    }

    public static String getPhoneNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) DownloadUtils
                    .getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            // String.valueOf turns a null number into the text "null", which the check below maps
            // to "". A null manager throws here, and the catch also gives "".
            String phoneNum = String.valueOf(tm.getLine1Number());
            // A leading "+86" country code is removed, keeping only the digits after it.
            if(phoneNum.startsWith("+86")){
                phoneNum = phoneNum.substring(3);
            }
            if("null".equals(phoneNum)){
                return "";
            }
            return phoneNum;

        } catch (Exception e) {
            return "";
        }
    }


    public static String getMacAddress() {
        String str;
        StringBuffer buf = new StringBuffer();
        NetworkInterface networkInterface;
        try {
            // eth1 is tried before wlan0; if neither interface exists the result is "".
            networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return "";
            } else {
                byte[] addr = networkInterface.getHardwareAddress();
                if (addr == null) {
                    return "";
                }
                for (byte b : addr) {
                    // %02X prints each byte as two upper-case hex digits, also for negative bytes;
                    // for example, byte -1 gives "FF:". The trailing colon is removed below, so
                    // six bytes give 17 characters.
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                str = buf.toString();
            }
        } catch (SocketException e) {
            return "";
        }
        return str;

    }


    public static String getDeviceUniqueId(){
        String deviceId = getDeviceId();
        if(StringUtils.isEmpty(deviceId)){
            deviceId = getMacAddress();
        }
        if(StringUtils.isEmpty(deviceId)){
            deviceId = Settings.Secure.getString(
                    DownloadUtils.getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        if(StringUtils.isEmpty(deviceId)){
            // The random UUID is not stored, so every call that gets this far returns a different
            // value.
            deviceId = UUID.randomUUID().toString();
        }

        return  deviceId;
    }

    /**
     * 由 IMEI 与 AndroidID 生成唯一标识，并缓存到 SharedPreferences。
     */
    public static String getGuid() {
        String guid = PrefsManager.getInstance().getString("SP_DEVICE_UNIQUE_ID");
        try {
            if (StringUtils.isEmpty(guid)) {
                final String imei, androidId;
                // Concatenating with "" turns a null result into the text "null", so hashCode
                // never runs on null.
                imei = "" + getImei();
                androidId = "" + Settings.Secure.getString(
                        DownloadUtils.getAppContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // The Android ID hash fills the most significant 64 bits, sign-extended from int.
                // The IMEI hash is shifted into the upper half of the least significant 64 bits,
                // which leaves their lower 32 bits zero.
                UUID deviceUuid = new UUID(androidId.hashCode(), ((long)imei.hashCode() << 32));
                guid = deviceUuid.toString();
            }
            // Runs on every call, so a value that was just read is also written back.
            PrefsManager.getInstance().putString("SP_DEVICE_UNIQUE_ID", guid);
        }catch (Exception e){
            Log.e("PhoneUtils-getGuid",""+e.getMessage());
        }
        return guid;
    }
}
