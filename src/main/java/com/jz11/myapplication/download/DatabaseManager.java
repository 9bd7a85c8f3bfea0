/*
 * Reference-counted access to the download database. getInstance hands out one process-wide
 * manager built on the application context. openDatabase opens the writable handle on the first
 * call and counts every call, and closeDatabase closes the handle when the count returns to zero.
 * All three methods are synchronized, so the counter and the handle always change under one lock.
 * The nested helper creates the single downloadCache table when the file is first created.
 */
package com.jz11.myapplication.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Singleton that shares one handle to the download database. Each openDatabase is paired with a
 * closeDatabase; the handle is closed when the last user closes it.
 */
public class DatabaseManager {
    private static final String DATABASE_NAME = "download.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseManager instance;

    private final DatabaseHelper helper;
    private SQLiteDatabase database;
    /**
     * Counts openDatabase calls not yet matched by closeDatabase; the handle is open only while
     * this is above zero.
     */
    private int openCount;

    private DatabaseManager(Context context) {
        helper = new DownloadDatabaseHelper(context);
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so a passed Activity is never held by the
            // singleton.
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (openCount == 0) {
            // Only the first opener causes a new handle to be opened; later callers share the same
            // object, so none of them may close it directly.
            database = helper.getWritableDatabase();
        }
        openCount++;
        return database;
    }

    public synchronized void closeDatabase() {
        openCount--;
        if (openCount == 0) {
            // Example: open, open, then close leaves the count at 1 and the handle open; the next
            // close brings it to 0 and closes it, and a later openDatabase opens a fresh handle.
            database.close();
        }
    }

    /**
     * Holds the table DownloadTaskDao reads and writes, one row per task.
     */
    private static class DownloadDatabaseHelper extends DatabaseHelper {

        DownloadDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created. _id is the row key, while id is a
            // plain column with no uniqueness constraint.
            db.execSQL("CREATE TABLE downloadCache ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "id INTEGER, "
                    + "type INTEGER, "
                    + "status INTEGER, "
                    + "task_total_len INTEGER, "
                    + "task_progress_len INTEGER, "
                    + "title TEXT, "
                    + "des TEXT, "
                    + "task_url TEXT, "
                    + "task_local_path TEXT, "
                    + "task_video_local_url TEXT, "
                    + "task_icon_url TEXT, "
                    + "task_packagename TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists, so there is nothing to migrate.
        }
    }
}
