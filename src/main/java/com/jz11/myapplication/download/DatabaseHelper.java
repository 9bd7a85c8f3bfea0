package com.jz11.myapplication.download;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;

/**
 * Base for helpers that open one SQLite database lazily, keep the handle cached, and run the
 * create, upgrade or downgrade hook when the stored schema version differs from the one given
 * here.
 */
public abstract class DatabaseHelper {
    protected final Context context;
    private final String name;
    private final SQLiteDatabase.CursorFactory factory;
    private final int version;

    private SQLiteDatabase database;

    private boolean initializing;

    /**
     * Create a helper object to create, open, and/or manage a database.
     * The database is not actually created or opened until
     * {@link #getWritableDatabase} is called.
     *
     * @param context to use to open or create the database
     * @param name of the database file, or null for an in-memory database
     * @param factory to use for creating cursor objects, or null for the default
     * @param version number of the database (starting at 1); if the database is older,
     *     {@link #onUpgrade} will be used to upgrade the database; if the database is
     *     newer, {@link #onDowngrade} will be used to downgrade the database
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, factory, version, null);
    }

    /**
     * Same as {@link #DatabaseHelper(Context, String, SQLiteDatabase.CursorFactory, int)} but also accepts a
     * {@link DatabaseErrorHandler}, which is not used.
     *
     * @param context to use to open or create the database
     * @param name of the database file, or null for an in-memory database
     * @param factory to use for creating cursor objects, or null for the default
     * @param version number of the database (starting at 1); if the database is older,
     *     {@link #onUpgrade} will be used to upgrade the database; if the database is
     *     newer, {@link #onDowngrade} will be used to downgrade the database
     * @param errorHandler ignored
     */
    public DatabaseHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version,DatabaseErrorHandler errorHandler) {
        // Version 0 is what a brand-new database reports, and it is what triggers onCreate. A
        // requested version below 1 could never be reached.
        if (version < 1) throw new IllegalArgumentException("Version must be >= 1, was " + version);

        this.context = context;
        this.name = name;
        this.factory = factory;
        this.version = version;
    }

    /**
     * Locking on this serializes opening, so two threads never open or migrate the file at the
     * same time.
     */
    public SQLiteDatabase getWritableDatabase() {
        synchronized (this) {
            return getDatabaseLocked(true);
        }
    }

    /**
     * Caller must hold the lock on this. Returns the cached handle when it is open and meets the
     * request. Otherwise it opens a new handle, migrates it and caches it.
     */
    private SQLiteDatabase getDatabaseLocked(boolean writable) {
        if (database != null) {
            if (!database.isOpen()) {
                // The database was closed from outside.
                database = null;
            } else if (!writable || !database.isReadOnly()) {
                // The database is already open for business.
                return database;
            }
        }

        // This flag is set only while a database is being opened. A hook such as onCreate that
        // calls getWritableDatabase fails here instead of opening the file a second time.
        if (initializing) {
            throw new IllegalStateException("getDatabase called recursively");
        }

        SQLiteDatabase db = database;
        try {
            initializing = true;

            if (db != null) {
                if (writable && db.isReadOnly()) {
                    Log.d("gmdb","is read only");
                    db.close();
                    db = null;
                }
            }

            if (db == null) {
                // A null name gives an in-memory database. It starts empty on every open, so it
                // always goes through onCreate.
                if (name == null) {
                    db = SQLiteDatabase.create(null);
                } else {
                    try {
                        String path = getDatabaseFile(name).getPath();
                        Log.d("gmdb","path:" + path);
                        db = SQLiteDatabase.openOrCreateDatabase(path, factory);
                        Log.d("gmdb","openOrCreateDatabase ok :" + path);
                    } catch (SQLiteException ex) {
                        if (writable) {
                            throw ex;
                        }
                        Log.e("gmdb", "Couldn't open " + name+ " for writing (will try read-only):", ex);
                        final String path = getDatabaseFile(name).getPath();
                        db = SQLiteDatabase.openOrCreateDatabase(path, factory);
                    }
                }
            }

            // Runs before the version check, so any configuration set here also applies to the
            // schema work below.
            onConfigure(db);

            final int version = db.getVersion();
            if (version != this.version) {
                if (db.isReadOnly()) {
                    throw new SQLiteException("Can't upgrade read-only database from version " + db.getVersion() + " to " + this.version + ": " + name);
                }

                // The hook and setVersion share one transaction. If a hook throws, the stored
                // version stays unchanged and the same migration runs again on the next open.
                db.beginTransaction();
                try {
                    // Version 0 means a fresh file with no schema yet.
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        if (version > this.version) {
                            onDowngrade(db, version, this.version);
                        } else {
                            onUpgrade(db, version, this.version);
                        }
                    }
                    db.setVersion(this.version);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }

            onOpen(db);

            if (db.isReadOnly()) {
                Log.w("gmdb", "Opened " + name + " in read-only mode");
            }

            database = db;
            return db;
        } finally {
            initializing = false;
            // A handle opened in this call that did not become the cached one is closed here, so a
            // throwing hook does not leave the file open.
            if (db != null && db != database) {
                db.close();
            }
        }
    }

    /**
     * Returns the File object for the database
     *
     * @param name ignored; the helper's own database name is used
     * @return the File object associated with the helper's database name
     */
    public File getDatabaseFile(String name) {
        return new File(context.getDatabasePath(this.name).getPath());
    }

    /**
     * Called when the database is created for the first time. This is where the
     * creation of tables and the initial population of the tables should happen.
     *
     * @param db The database.
     */
    public abstract void onCreate(SQLiteDatabase db);

    /**
     * Called when the database needs to be upgraded. The implementation
     * should use this method to drop tables, add tables, or do anything else it
     * needs to upgrade to the new schema version.
     *
     * @param db The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Called when the database needs to be downgraded. This is strictly similar to
     * {@link #onUpgrade} method, but is called whenever current version is newer than requested one.
     * However, this method is not abstract, so it is not mandatory to
     * implement it. If not overridden, default implementation will reject downgrade and
     * throws SQLiteException
     *
     * @param db The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    /**
     * Called when the database is opened.
     *
     * @param db The database.
     */
    public void onOpen(SQLiteDatabase db) {}

    /**
     * Called each time the database is opened, before the version check.
     * This is where the database configuration should happen.
     *
     * @param db The database.
     */
    public void onConfigure(SQLiteDatabase db) {}
}
