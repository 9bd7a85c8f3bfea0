/*
 * Turns a File into a Uri that another app can be handed. On Android 7.0 (N) and later this is a
 * FileProvider content Uri whose authority is the package name plus ".jzfileprovider"; before that
 * it is a plain file Uri.
 */
package com.jz11.myapplication.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.jz11.myapplication.JZApplication;

import java.io.File;

public class FileUriUtil {

    private static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".jzfileprovider", file);
    }

    public static Uri getFileUri(File file){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return getUriForFile(JZApplication.getInstance().getApplicationContext(), file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * On N and later the receiver gets read access through the grant flag, and write access only
     * when writeAble is true. Before N no flag is added, because file Uris carry no grant.
     */
    public static void setIntentDataAndType(Intent intent, String type, File file, boolean writeAble){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(getFileUri(file), type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }

    }
}
