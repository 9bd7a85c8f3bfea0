/*
 * Static helpers the download code uses to place, size and name files. They cover directory paths
 * under app or internal storage, StatFs-based capacity figures, existence and delete checks,
 * random names, and byte counts formatted for display. The directory helpers create anything
 * missing and return paths ready to use; the formatters only turn a byte count into text.
 */
package com.jz11.myapplication.util;

import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;
import java.util.UUID;

/**
 * File, directory and storage-space helpers. Sizes are read from bytes; the unit of each result is
 * given on its method.
 */
public class FileUtils {

    /**
     * Binary gigabyte of 1,073,741,824 bytes, kept as a double so the divisions below keep their
     * fractions.
     */
    private static final double GB = 1024.0 * 1024 * 1024;

    public static StatFs getStatFs(String path) {
        return new StatFs(path);
    }

    /**
     * Total size of the file system, in GB.
     */
    public static double getTotalGb(StatFs statFs) {
        // The long product is taken before the double division. Example: 1,000,000 blocks of 4096
        // bytes give about 3.81.
        return statFs.getBlockCountLong() * statFs.getBlockSizeLong() / GB;
    }

    /**
     * Space available to the app on the file system, in GB.
     */
    public static double getAvailableGb(StatFs statFs) {
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() / GB;
    }

    /**
     * Free space available to the app where the file lives (the file itself or, when it is not a
     * directory, its parent directory), in whole MiB, read through StatFs like the other sizes.
     */
    public static long getAvailableSpace(File file) {
        // A path that does not exist yet is not a directory, so its parent is used.
        File dir = file.isDirectory() ? file : file.getParentFile();
        StatFs statFs = getStatFs(dir.getPath());
        // Integer division drops the fraction. Example: 1,572,864 free bytes give 1.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() / (1024 * 1024);
    }

    public static File getFile(String path) {
        return new File(path);
    }

    public static boolean isFileExists(String path) {
        // An empty path returns false without touching the file system.
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Deletes the file at path; false when there is none or it could not be removed.
     */
    public static boolean deleteFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        // File.delete also removes an empty directory, and returns false for one that still has
        // contents.
        return new File(path).delete();
    }

    /**
     * A unique file name with the given extension, e.g. ".apk".
     */
    public static String getRandomFileName(String ext) {
        return UUID.randomUUID().toString() + ext;
    }

    /**
     * Path of the sub-directory under the app directory (under the internal files directory when
     * internal is true), created if missing, ending with a separator so a file name can be
     * appended directly.
     */
    public static String getDirPath(String subDir, boolean internal) {
        // The external branch goes through StorageUtils, which falls back to the internal files
        // directory itself when external storage is missing.
        File base = internal ? DownloadUtils.getAppContext().getFilesDir()
                : StorageUtils.getAppDirectory(DownloadUtils.getAppContext());
        File dir = new File(base, subDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Example: subDir "apk" yields the base path followed by "/apk/".
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The directory name inside dir, created if missing.
     */
    public static File getChildFile(String dir, String name) {
        File child = new File(dir, name);
        if (!child.exists()) {
            // Creates name as a directory, along with any missing parents.
            child.mkdirs();
        }
        return child;
    }

    /**
     * A byte count in megabytes with one decimal, e.g. 15,728,640 gives "15.0M".
     */
    public static String formatSize(long bytes) {
        return new DecimalFormat("0.0").format(bytes / (1024.0 * 1024)) + "M";
    }

    /**
     * A byte count in the largest unit that keeps it at 1 or more, e.g. 524288 gives "512.00KB".
     */
    public static String formatFileSize(long bytes) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Example: 1023 gives "1023B" with no decimals, while exactly 1024 gives "1.00KB".
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return df.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            return df.format(bytes / (1024.0 * 1024)) + "MB";
        }
        // Reached from 1 GB upward. Example: 1,610,612,736 gives "1.50GB".
        return df.format(bytes / GB) + "GB";
    }
}
