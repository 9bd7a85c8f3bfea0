/*
 * Persists download tasks in the downloadCache SQLite table, with each row identified by the id
 * and type columns together. Each of the four task methods returns early on a null Context, takes
 * a database from DatabaseManager.openDatabase and ends with DatabaseManager.closeDatabase, so
 * opening and closing are paired within one call. Failures of type Exception are logged and
 * swallowed, so callers get no signal that a row was not read or written. loadAllTasks turns rows
 * back into DownloadTask objects. insertTask writes every stored column, while updateTask rewrites
 * only the length, path and status columns.
 */
package com.jz11.myapplication.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jz11.myapplication.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskDao {
    /**
     * Built lazily. The second null test inside the lock stops a thread that waited on the lock
     * from replacing an instance another thread has just made.
     */
    private static DownloadTaskDao instance;

    public static DownloadTaskDao getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskDao.class) {
                if (instance == null) {
                    instance = new DownloadTaskDao();
                }
            }
        }

        return instance;
    }

    public List<DownloadTask> loadAllTasks(Context context) {
        List<DownloadTask> list = new ArrayList();
        if (context == null) {
            // Returns an empty, mutable list rather than null, and opens no database.
            return list;
        }
        DatabaseManager mDatabaseManager = DatabaseManager.getInstance(context);
        SQLiteDatabase db = mDatabaseManager.openDatabase();
        if (db != null && db.isOpen()) {
            // Every column the loop reads is in this projection, so getColumnIndex finds each one.
            // The _id column is fetched but never copied into the task.
            Cursor mCursor = db.query(
                    "downloadCache", new String[]{"_id", "id", "type", "status", "task_total_len", "task_progress_len", "title", "des", "task_url", "task_local_path", "task_video_local_url", "task_icon_url", "task_packagename"}, null, null, null, null, null, null);
            try {
                while (mCursor.moveToNext()) {
                    DownloadTask mTask = new DownloadTask();
                    mTask.setId(mCursor.getLong(mCursor.getColumnIndex("id")));
                    mTask.setTaskType(mCursor.getInt(mCursor.getColumnIndex("type")));
                    mTask.setTaskStatus(mCursor.getInt(mCursor.getColumnIndex("status")));
                    mTask.setTotalLen(mCursor.getLong(mCursor.getColumnIndex("task_total_len")));
                    mTask.setDownloadProgress(mCursor.getLong(mCursor.getColumnIndex("task_progress_len")));
                    mTask.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
                    mTask.setDes(mCursor.getString(mCursor.getColumnIndex("des")));
                    mTask.setObjUrl(mCursor.getString(mCursor.getColumnIndex("task_url")));
                    mTask.setStrLocalFile(mCursor.getString(mCursor.getColumnIndex("task_local_path")));
                    mTask.setLocalVideoUrl(mCursor.getString(mCursor.getColumnIndex("task_video_local_url")));
                    mTask.setIconUrl(mCursor.getString(mCursor.getColumnIndex("task_icon_url")));
                    mTask.setTaskKey(mCursor.getString(mCursor.getColumnIndex("task_packagename")));
                    Log.d("gmdb", mTask.toString());
                    // updateData runs only after every column of the row has been copied into the
                    // task.
                    mTask.updateData();
                    list.add(mTask);
                }
            } catch (Exception e) {
                // A failure on one row ends the loop. The rows already read are still returned,
                // and the remaining rows are skipped.
                Log.d("gmdb", "exception occur");
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }

            }
        } else {
            Log.d("gmdb", "db is null or closed");
        }

        // Runs on both branches, including when openDatabase gave null or a closed database, to
        // pair with the openDatabase call above.
        DatabaseManager.getInstance(context).closeDatabase();
        return list;
    }

    public void deleteTask(Context context, DownloadTask task) {
        if (context == null) {
            return;
        }
        DatabaseManager mDatabaseManager = DatabaseManager.getInstance(context);
        SQLiteDatabase db = mDatabaseManager.openDatabase();
        if (db != null) {
            try {
                if (db.isOpen()) {
                    // Rows match on both id and type, so tasks sharing an id but differing in type
                    // are kept apart. Both values are bound as strings.
                    int delCount = db.delete("downloadCache", "id=? AND type=?", new String[]{"" + task.getId(), "" + task.getTaskType()});
                    Log.d("gmdb", "delDownloadTaskItem result:" + delCount);
                }
            } catch (Exception e) {
                Log.e("gmdb", "update exception" + e.getMessage());
            } catch (Error e) {
                // An Error, unlike an Exception, would skip the closeDatabase call below, so it
                // closes the database here before being rethrown.
                DatabaseManager.getInstance(context).closeDatabase();
                throw e;
            }
        }

        DatabaseManager.getInstance(context).closeDatabase();
    }

    public void updateTask(Context context, DownloadTask task) {
        if (context == null) {
            return;
        }
        DatabaseManager mDatabaseManager = DatabaseManager.getInstance(context);
        SQLiteDatabase db = mDatabaseManager.openDatabase();
        if (db != null) {
            try {
                if (db.isOpen()) {
                    ContentValues values = new ContentValues();
                    // Only these five columns change. Title, description, URLs and package name
                    // keep the values written by insertTask.
                    values.put("task_total_len", task.getTotalLen());
                    values.put("task_progress_len", task.getDownloadProgress());
                    values.put("task_local_path", task.getLocalCacheFilePath(false));
                    values.put("task_video_local_url", task.getLocalVideoUrl());
                    values.put("status", task.getTaskStatus());
                    // If no row has this id and type, update affects zero rows and nothing is
                    // inserted. The count is only logged.
                    int updateCount = db.update("downloadCache", values, "id=? AND type=?", new String[]{"" + task.getId(), "" + task.getTaskType()});
                    Log.d("gmdb", "update result:" + updateCount);
                }
            } catch (Exception e) {
                Log.d("gmdb", "update exception");
            }
        }

        DatabaseManager.getInstance(context).closeDatabase();
    }

    public void insertTask(Context context, DownloadTask task) {
        if (context == null) {
            return;
        }

        DatabaseManager mDatabaseManager = DatabaseManager.getInstance(context);
        SQLiteDatabase db = mDatabaseManager.openDatabase();
        if (db != null && db.isOpen()) {
            try {
                // If anything throws before setTransactionSuccessful, endTransaction in the
                // finally block rolls the insert back.
                db.beginTransaction();
                Log.d("gmdb", "AddDownloadTaskItem item:" + task.toString());
                ContentValues values = new ContentValues();
                values.put("id", task.getId());
                values.put("type", task.getTaskType());
                values.put("status", task.getTaskStatus());
                values.put("task_total_len", task.getTotalLen());
                values.put("task_progress_len", task.getDownloadProgress());
                values.put("title", task.getTitle());
                values.put("des", task.getDes());
                values.put("task_url", task.getObjUrl());
                values.put("task_local_path", task.getLocalCacheFilePath(false));
                values.put("task_video_local_url", task.getLocalVideoUrl());
                values.put("task_icon_url", task.getIconUrl());
                values.put("task_packagename", task.getTaskKey());
                // SQLiteDatabase.insert returns -1 instead of throwing on a failed insert. Such a
                // failure still reaches setTransactionSuccessful, and only the logged result shows
                // it.
                long result = db.insert("downloadCache", null, values);
                Log.d("gmdb", "AddDownloadTaskItem result:" + result);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.error("DownloadHelper", "" + e.getMessage());

            } finally {
                try {
                    // endTransaction can itself throw, so it is wrapped to keep the closeDatabase
                    // call below reachable.
                    db.endTransaction();
                } catch (Exception e) {
                    LogUtil.error("DownloadHelper", "" + e.getMessage());
                }
            }
        }

        DatabaseManager.getInstance(context).closeDatabase();
    }
}
