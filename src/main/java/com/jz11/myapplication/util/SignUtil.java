/*
 * Builds request signatures. signParams joins the parameters in key order into one string, appends
 * a fixed suffix and hashes the result with md5, which returns 32 lower-case hex characters.
 */
package com.jz11.myapplication.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class SignUtil {
    // 用来将字节转换成 16 进制表示的字符
    private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };


    /**
     * Returns null for null input, or when MD5 or UTF-8 is unavailable and the exception is
     * printed.
     */
    public static String md5(String signStr){
        if(signStr != null) {
            try {
                MessageDigest mdTemp = MessageDigest.getInstance("MD5");
                mdTemp.update(signStr.getBytes("utf-8"));
                byte[] md = mdTemp.digest();
                int j = md.length;
                char str[] = new char[j * 2];
                int k = 0;
                // The bound 16 is the MD5 digest length, so the loop fills all 32 slots of str.
                for (int i = 0; i < 16; i++) {
                    byte byte0 = md[i];
                    // The byte is sign-extended to int, so >>> 4 followed by & 0xf keeps only its
                    // high nibble; for example, byte -1 gives index 15 in both lines, producing
                    // "ff".
                    str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                    str[k++] = hexDigits[byte0 & 0xf];
                }
                return new String(str);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * TreeMap iterates keys in sorted order, so the same parameters always produce the same
     * string. Pairs are joined with no separator; for example, {a=1, b="x"} gives "a=1b=x" before
     * the suffix is appended. A null map appends nothing, not even the suffix.
     */
    public static String signParams(TreeMap<String, Object> paramsMap){
        StringBuffer sb = new StringBuffer();

        if(paramsMap != null){
            Set<String> key = paramsMap.keySet();
            for (Iterator it = key.iterator(); it.hasNext();) {
                String s = (String) it.next();
                Object value = paramsMap.get(s);
                // Null values, and types outside String, Boolean, Integer, Double, Float, Long and
                // Short (a Character, for instance), are left out of the signed string.
                if (value != null) {
                    if (value instanceof String) {
                        sb.append(s).append("=").append(value);
                    } else if (value instanceof Boolean) {
                        sb.append(s).append("=").append(value.toString());
                    } else if (value instanceof Integer || value instanceof Double || value instanceof Float
                               || value instanceof Long || value instanceof Short) {
                        sb.append(s).append("=").append(String.valueOf(value));
                    }
                }
            }
            sb.append("YOUR_SIGN_SALT");
        }
        return md5(sb.toString());
    }

}
