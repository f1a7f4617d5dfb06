package com.calsalio.bindlibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @文件描述：DatabaseHelper
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    /**实例*/
    private static DatabaseHelper sDbHelper;
    /**
     * A single lock guards creation of both the helper and the shared database.
     */
    private static Object sObjLock = new Object();

    private static SQLiteDatabase sDb;


    private static Context sContext;



    /**
     * The file name is "wifi_info.db"; the stored context is never read by the code shown.
     */
    private DatabaseHelper(Context context) {
        super(context, "wifi_info" + Database.EXTENSION, null, Database.VERSION);
        sContext = context;
    }

    /**
     * 获取实例
     *
     * @return
     */
    private static DatabaseHelper getInstance(Context context) {
        // Double-checked creation. The context from the first call wins, and later contexts are
        // ignored.
        if (null == sDbHelper) {
            synchronized (sObjLock) {
                if (null == sDbHelper) {
                    sDbHelper = new DatabaseHelper(context);
                }
            }
        }

        return sDbHelper;
    }

    /**
     * Returns one process-wide writable database that is opened lazily. When it is already open,
     * this waits in 10 ms steps while another thread holds its lock.
     */
    public static SQLiteDatabase getDatabase(Context context) {
        if (sDb != null) {
            while (true) {
                // Return at once if the current thread already holds the lock, since waiting on
                // itself would never end.
                if (sDb.isDbLockedByCurrentThread() || !sDb.isDbLockedByOtherThreads()) {
                    break;
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }

        } else {
            synchronized (sObjLock) {
                if (sDb == null) {
                    DatabaseHelper dbHelper = getInstance(context);
                    sDb = dbHelper.getWritableDatabase();
                }
            }
        }

        return sDb;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(WifiInfoModel.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            // Any version increase drops the table, so all saved WiFi records are lost on upgrade.
            db.execSQL("DROP TABLE IF EXISTS '" + WifiInfoModel.TABLE_NAME + "'");
            onCreate(db);
        }
    }

    /**
     *@描述：数据库定义
     */
    public static final class Database {
        /** 数据库的扩展名*/
        public static final String EXTENSION = ".db";

        /** 数据库版本*/
        public static final int VERSION = 9;
    }
}
