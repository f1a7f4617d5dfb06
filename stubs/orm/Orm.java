/*
 * Unlike xUtils DbUtils and LitePal, nothing here reads mapping annotations or mapping files: each
 * class maps to a table named after its simple class name, each column to a field name, and the
 * table is created on first use rather than when the database opens.
 */
package orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in support shared by the xUtils DbUtils and LitePal DataSupport stand-ins: a small reflection mapping of
 * plain fields (String, numbers, boolean, enums) to one SQLite table per class, with an "id" primary key.
 */
public final class Orm {

    public final SQLiteDatabase db;

    public Orm(SQLiteDatabase db) {
        this.db = db;
    }

    /** The running Application (for stand-ins that the code never hands a Context). */
    public static Context app() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String table(Class<?> c) {
        // xUtils names an unannotated table after the full class name, with dots as underscores,
        // and honours @Table. Here two model classes with the same simple name share one table.
        return c.getSimpleName();
    }

    /** The id field: "id" (int/long) or else "baseObjId", in the class or a superclass. */
    public static Field idField(Class<?> c) {
        Field base = null;
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (f.getName().equals("id") && (f.getType() == int.class || f.getType() == long.class)) {
                    f.setAccessible(true);
                    return f;
                }
                if (f.getName().equals("baseObjId")) {
                    base = f;
                }
            }
        }
        if (base != null) {
            base.setAccessible(true);
        }
        return base;
    }

    public static List<Field> columns(Class<?> c) {
        List<Field> list = new ArrayList<Field>();
        Field id = idField(c);
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                Class<?> t = f.getType();
                // Fields of other types, such as java.util.Date, which LitePal stores, are neither
                // written nor read back here.
                boolean plain = t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class || t.isEnum();
                if (plain && !f.equals(id) && !f.getName().equals("id") && !f.isSynthetic()
                        && (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    public void create(Class<?> c) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(c) + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(c)) {
            Class<?> t = f.getType();
            sb.append(", ").append(f.getName()).append(t == String.class || t.isEnum() ? " TEXT" : t == float.class || t == double.class
                    || t == Float.class || t == Double.class ? " REAL" : " INTEGER");
        }
        db.execSQL(sb.append(')').toString());
    }

    /** Field values; skipDefaults leaves out nulls, zeros and false (LitePal's updateAll). */
    public ContentValues values(Object o, boolean skipDefaults) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        for (Field f : columns(o.getClass())) {
            Object v = f.get(o);
            if (v == null || skipDefaults && (v.equals(Boolean.FALSE) || v instanceof Number && ((Number) v).doubleValue() == 0)) {
                if (!skipDefaults) {
                    cv.putNull(f.getName());
                }
            } else if (v instanceof Boolean) {
                cv.put(f.getName(), (Boolean) v ? 1 : 0);
            } else if (v instanceof Enum) {
                cv.put(f.getName(), ((Enum<?>) v).name());
            } else {
                cv.put(f.getName(), v.toString());
            }
        }
        return cv;
    }

    /** Inserts o and sets its id field. */
    public long insert(Object o) throws IllegalAccessException {
        create(o.getClass());
        long row = db.insert(table(o.getClass()), null, values(o, false));
        setId(o, row);
        return row;
    }

    public void setId(Object o, long row) throws IllegalAccessException {
        Field id = idField(o.getClass());
        if (id != null) {
            if (id.getType() == int.class) {
                id.setInt(o, (int) row);
            } else {
                id.setLong(o, row);
            }
        }
    }

    public long getId(Object o) throws IllegalAccessException {
        Field id = idField(o.getClass());
        return id == null ? 0 : ((Number) id.get(o)).longValue();
    }

    public int update(Object o, String where, String[] args, boolean skipDefaults) throws IllegalAccessException {
        create(o.getClass());
        return db.update(table(o.getClass()), values(o, skipDefaults), where, args);
    }

    public int delete(Class<?> c, String where, String[] args) {
        create(c);
        return db.delete(table(c), where, args);
    }

    public <T> List<T> find(Class<T> c, String where, String[] args, String order) throws Exception {
        create(c);
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.query(table(c), null, where, args, null, null, order == null ? "id" : order);
        try {
            Constructor<T> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (cursor.moveToNext()) {
                T o = ctor.newInstance();
                setId(o, cursor.getLong(cursor.getColumnIndex("id")));
                for (Field f : columns(c)) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0 && !cursor.isNull(i)) {
                        f.set(o, read(cursor, i, f.getType()));
                    }
                }
                list.add(o);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) {
            return c.getString(i);
        } else if (t.isEnum()) {
            return Enum.valueOf((Class) t, c.getString(i));
        } else if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) != 0;
        } else if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return c.getLong(i);
        } else if (t == short.class || t == Short.class) {
            return c.getShort(i);
        } else if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        } else {
            return c.getDouble(i);
        }
    }
}
