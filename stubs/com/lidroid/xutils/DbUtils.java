package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;

import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import orm.Orm;

/**
 * Stand-in for xUtils 2's DbUtils (not served): saves and reads plain-field objects (an int/long "id" field is the key)
 * in a real SQLite database of the app, one table per class.
 */
public class DbUtils {

    private final Context context;
    private final String dbName;
    private final Orm orm;

    private DbUtils(Context context, String dbName) {
        this.context = context.getApplicationContext();
        this.dbName = dbName;
        orm = new Orm(this.context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public static DbUtils create(Context context) {
        return create(context, "xUtils.db");
    }

    /**
     * Every call opens a new database handle. xUtils 2 keeps one DbUtils per database name and
     * returns that same instance again.
     */
    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context, dbName);
    }

    /** Inserts the object and sets its id. */
    public boolean saveBindingId(Object entity) throws DbException {
        try {
            return orm.insert(entity) > 0;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void save(Object entity) throws DbException {
        saveBindingId(entity);
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            long id = orm.getId(entity);
            if (id <= 0 || orm.update(entity, "id = ?", new String[]{String.valueOf(id)}, false) == 0) {
                orm.insert(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Updates the row of the object's id: the named columns only (none named: every column). */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        try {
            orm.create(entity.getClass());
            ContentValues values = orm.values(entity, false);
            for (String column : new ArrayList<String>(values.keySet())) {
                if (updateColumnNames != null && updateColumnNames.length > 0 && !Arrays.asList(updateColumnNames).contains(column)) {
                    values.remove(column);
                }
            }
            orm.db.update(Orm.table(entity.getClass()), values, "id = ?", new String[]{String.valueOf(orm.getId(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            orm.delete(entity.getClass(), "id = ?", new String[]{String.valueOf(orm.getId(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        try {
            return orm.find(entityType, null, null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        try {
            orm.db.execSQL("DROP TABLE IF EXISTS " + Orm.table(entityType));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * This closes the handle and deletes the whole database file, so this object is unusable
     * afterwards. xUtils 2 instead drops every table and keeps the database open.
     */
    public void dropDb() throws DbException {
        orm.db.close();
        context.deleteDatabase(dbName);
    }
}
