package com.jz11.myapplication.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtil {

    public static Spanned fromHtmlText(String htmlText){
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(htmlText, 0);
        } else {
            return Html.fromHtml(htmlText);
        }
    }
}
