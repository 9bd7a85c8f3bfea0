/*
 * Picks where app files go: external app storage when it exists, otherwise internal storage.
 * FileUtils.getDirPath builds its sub-directories on this.
 */
package com.jz11.myapplication.util;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /**
     * The app's own directory on external storage, or its internal files directory when external
     * storage is not available. Both exist on return (the system creates them).
     */
    public static File getAppDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir;
    }
}
