/*
 * Parses an HTML string into styled text. On Android 7.0 and later it uses the flagged form with
 * FROM_HTML_MODE_LEGACY, and the one-argument form otherwise.
 */
package com.jz11.myapplication.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtil {

    public static Spanned fromHtmlText(String htmlText){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(htmlText);
        }
    }
}
