/*
 * Static string helpers that treat null as empty or as a default instead of throwing. The parsers
 * return 0 or the given default when the text is not a number.
 */
package com.jz11.myapplication.util;

/**
 * Null-safe string checks and conversions.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        // Whitespace counts as content here; isBlank treats " " as empty.
        return str == null || str.length() == 0;
    }

    public static boolean isNullOrEmpty(String str) {
        // Gives exactly the same result as isEmpty.
        return isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Also true for text made only of whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Two nulls count as equal.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The object's text as an int; 0 for null or text that is not a whole number.
     */
    public static int toInt(Object obj) {
        if (obj == null) {
            return 0;
        }
        try {
            // The text is trimmed first, so " 42 " gives 42, while "4.2" or a value beyond int
            // range gives 0.
            return Integer.parseInt(obj.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The text as a float; defValue for null or text that is not a number.
     */
    public static float toFloat(String str, float defValue) {
        if (str == null) {
            return defValue;
        }
        try {
            // Example: " 1.5 " gives 1.5 and "abc" gives defValue; parseFloat also accepts forms
            // such as "NaN".
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Null becomes "", so the text can go straight to HtmlUtil.fromHtmlText.
     */
    public static String format(String str) {
        return str == null ? "" : str;
    }
}
