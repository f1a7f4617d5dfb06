/*
 * Holds one saved WiFi record and maps it to and from the WifiInfo table. parse reads a cursor row
 * into the fields, and toContentValues writes the fields back as column values.
 */
package com.calsalio.bindlibrary.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

/**
 * 配网使用Wifi信息,用于上次成功配置的信息
 */

public class WifiInfoModel extends AbstractModel<WifiInfoModel> {

    public static final String UPDATE_TIME = "update_time";
    public static final String SSID = "ssid";
    public static final String MAC = "mac";
    public static final String PWD = "pwd";

    /**
     * Excludes _id, so parsed models never carry the row id.
     */
    public static final String[] COLUMNS = new String[]{UPDATE_TIME, SSID, MAC, PWD};
    /** 表名称 */
    public static final String TABLE_NAME = "WifiInfo";
    /**
     * mac has no unique constraint; WifiInfoDao.save keeps one row per mac by looking it up before
     * writing.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + UPDATE_TIME + " TEXT" + ", " + SSID + " TEXT" + ", " + MAC + " TEXT" + ", " + PWD + " TEXT);";

    private String updateTime;
    private String ssid;
    private String mac;
    /**
     * Stored under the column named pwd, not password.
     */
    private String password;




    /**
     * Description 解析
     *
     * @param cursor
     * @return WifiInfoModel
     */
    public static WifiInfoModel parse(Cursor cursor) {
        // A null cursor gives null rather than an empty model.
        if (null == cursor){
            return null;
        }

        WifiInfoModel t = new WifiInfoModel();
        int columnIndex;

        columnIndex = cursor.getColumnIndex(UPDATE_TIME);
        // A column absent from the cursor gives -1 and leaves that field null. For example, a
        // query selecting only pwd fills just the password.
        if(columnIndex != -1) {
            t.setUpdateTime(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(SSID);
        if (columnIndex != -1){
            t.setSsid(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(MAC);
        if (columnIndex != -1){
            t.setMac(cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex(PWD);
        if (columnIndex != -1){
            t.setPassword(cursor.getString(columnIndex));
        }

        return t;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * toContentValues
     *
     * @return ContentValues
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        // Null fields are written as SQL NULL, so an update through these values clears any column
        // the model left unset.
        contentValues.put(UPDATE_TIME, updateTime);
        contentValues.put(SSID, ssid);
        contentValues.put(MAC, mac);
        contentValues.put(PWD, password);
        return contentValues;
    }
}
