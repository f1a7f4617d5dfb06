/*
 * Lets a model turn itself into ContentValues for SQLite insert and update calls.
 */
package com.calsalio.bindlibrary.db;

import android.content.ContentValues;

/**
 * @描述：转化为ContentValues抽象，用于更新方便
 */
public interface BaseModel<T> {
    public ContentValues toContentValues();
}
