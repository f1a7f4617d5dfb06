/*
 * Real LitePal takes the database name, version and mapped classes from litepal.xml; this stub
 * reads no such file.
 */
package org.litepal.crud;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

import orm.Orm;

/**
 * Stand-in for LitePal's DataSupport (org.litepal:core, not served): the members the code calls, doing the real work
 * on SQLite ("litepal.db" of the running Application; one table per model class, created on first use).
 */
public class DataSupport {

    private static Context owner;
    private static Orm orm;

    /** Row id, 0 until saved. */
    protected long baseObjId;

    static synchronized Orm orm() {
        Context app = Orm.app();
        if (orm == null || owner != app || !orm.db.isOpen()) {
            owner = app;
            orm = new Orm(app.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null));
        }
        return orm;
    }

    public synchronized boolean save() {
        try {
            if (baseObjId > 0 && orm().update(this, "id = ?", new String[]{String.valueOf(baseObjId)}, false) > 0) {
                return true;
            }
            return orm().insert(this) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int n = orm().delete(getClass(), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return n;
    }

    /** Updates the rows matching the conditions (clause, args...) with this object's non-default fields. */
    public synchronized int updateAll(String... conditions) {
        try {
            return orm().update(this, clause(conditions), args(conditions), true);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return orm().delete(modelClass, clause(conditions), args(conditions));
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new ClusterQuery().find(modelClass);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
