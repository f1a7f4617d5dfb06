/*
 * Reads and writes saved WiFi records in the WifiInfo table through the single database returned
 * by DatabaseHelper.getDatabase. Lookups take the first row a query yields. save acts as an upsert
 * keyed on mac: it looks the mac up with get(mac), then inserts or updates. insert wraps save in a
 * transaction, and updatePassword and update each open their own, so an update reached from insert
 * nests one transaction inside another.
 */
package com.calsalio.bindlibrary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * @描述：Wifi信息访问对象
 */

public class WifiInfoDao {
    /**
     * Shared process-wide database; this object never closes it.
     */
    private SQLiteDatabase mDb;

    public WifiInfoDao(Context ctx) {
       super();
       mDb = DatabaseHelper.getDatabase(ctx);
    }

    /**
     * 获取
     *
     * @return 第一条记录
     */
    public WifiInfoModel get() {
        // The query has no selection or ordering, so the row returned is whichever one SQLite
        // yields first. Returns null when the table is empty.
        Cursor cursor = mDb.query(WifiInfoModel.TABLE_NAME, WifiInfoModel.COLUMNS, null, null, null, null, null);
        WifiInfoModel t = null;
        if (cursor.moveToFirst()) {
            t = WifiInfoModel.parse(cursor);
        }

        cursor.close();
        return t;
    }

    /**
     * 获取时间
     *
     * @return
     */
    public String getUpdateTime() {
        String sql = "select update_time from WifiInfo";
        String updateTime = null;
        // Only the first row's update_time is read. getSsid and the no-argument getSsidPwd follow
        // the same pattern and return null on an empty table.
        Cursor cursor = mDb.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            updateTime = cursor.getString(cursor.getColumnIndex(WifiInfoModel.UPDATE_TIME));
        }
        cursor.close();
        return updateTime;
    }


    /**获取Ssid的名字
     * @return*/
    public String getSsid() {
        String sql = "select ssid from WifiInfo";
        String updateTime = null;
        Cursor cursor = mDb.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            updateTime = cursor.getString(cursor.getColumnIndex(WifiInfoModel.SSID));
        }
        cursor.close();
        return updateTime;
    }

    /**获取pwd的密码
     * @return */
    public String getSsidPwd() {
        String sql = "select pwd from WifiInfo";
        String updateTime = null;
        Cursor cursor = mDb.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            updateTime = cursor.getString(cursor.getColumnIndex(WifiInfoModel.PWD));
        }
        cursor.close();
        return updateTime;
    }

    /**
     *
     * @param networkName
     * @return
     */
    public String getSsidPwd(String networkName) {
        String sql = "select pwd from WifiInfo where ssid = ?";
        String updateTime = null;
        // "" + networkName keeps the bound argument from being null: a null name becomes the text
        // "null" and matches only rows whose ssid is that text.
        Cursor cursor = mDb.rawQuery(sql, new String[]{"" + networkName});
        if (cursor.moveToFirst()) {
            updateTime = cursor.getString(cursor.getColumnIndex(WifiInfoModel.PWD));
        }
        cursor.close();
        return updateTime;
    }


    public String getSsidPwdForMac(String mac) {
        String sql = "select pwd from WifiInfo where mac = ?";
        String updateTime = null;
        Cursor cursor = mDb.rawQuery(sql, new String[]{"" + mac});
        if (cursor.moveToFirst()) {
            updateTime = cursor.getString(cursor.getColumnIndex(WifiInfoModel.PWD));
        }
        cursor.close();
        return updateTime;
    }

    /**
     * updatePassword
     * @param password
     * @return
     */
    public int updatePassword(String password) {
        int count = -1;
        try {
            mDb.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put(WifiInfoModel.PWD, password);

            // A null where clause sets pwd on every row, not on one network's row.
            count = mDb.update(WifiInfoModel.TABLE_NAME, contentValues, null, null);
            // update returns a row count, so the check passes for 0 rows too. Only an exception
            // leaves the transaction unmarked, so it is rolled back.
            if (count != -1) {
                mDb.setTransactionSuccessful();
            }
        } finally {
            mDb.endTransaction();
        }

        return count;
    }

    public boolean save(WifiInfoModel model) {
        WifiInfoModel cache = get(model.getMac());
        long id;
        if (cache == null) {
            id = mDb.insert(WifiInfoModel.TABLE_NAME, null, model.toContentValues());
        } else {
            id = update(model);
        }

        // An update that matches 0 rows returns 0, which still counts as success because only -1
        // fails.
        return id != -1;
    }

    /**
     * update
     * @param model
     * @return
     */
    public int update(WifiInfoModel model) {
        int count = -1;
        try {
            mDb.beginTransaction();
            String whereClause = "mac = ?";
            String[] whereArgs = {model.getMac()};
            // Writes every column, mac included, on all rows with that mac.
            count = mDb.update(WifiInfoModel.TABLE_NAME, model.toContentValues(), whereClause, whereArgs);
            if (count != -1) {
                mDb.setTransactionSuccessful();
            }
        } finally {
            mDb.endTransaction();
        }

        return count;
    }

    /**
     * get
     * @param mac
     * @return
     */
    public WifiInfoModel get(String mac) {
        String selection = "mac = ?";
        String[] selectionArgs = {"" + mac};

        // As in getSsidPwd, a null mac is bound as the text "null".
        Cursor cursor = mDb.query(WifiInfoModel.TABLE_NAME, WifiInfoModel.COLUMNS, selection, selectionArgs, null, null, null);
        WifiInfoModel t = null;
        if (cursor.moveToFirst()) {
            t = WifiInfoModel.parse(cursor);
        }

        cursor.close();
        return t;
    }

    /**
     * Description 保存信息
     * @param model
     * @return
     */
    public boolean insert(WifiInfoModel model) {
        boolean result = false;
        try {
            mDb.beginTransaction();
            // save may reach update, which opens a nested transaction. On Android, a nested
            // transaction that ends unmarked rolls back this outer one too.
            result = save(model);
            if (result) {
                mDb.setTransactionSuccessful();
            }
        } finally {
            mDb.endTransaction();
        }

        return result;
    }


}
