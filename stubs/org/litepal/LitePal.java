/*
 * Opens one SQLite file for the current application and, the first time each model class is used,
 * creates its table with an autoincrement id and adds any field's column that the table lacks.
 * FluentQuery and the static find, update and delete calls all go through db(). Conditions come as
 * a where-clause followed by its arguments.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.Utils;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the LitePal ORM, which no registry serves: the calls the app makes, over Android's
 * SQLite in the app's database. A model's table is its class's simple name, its columns are its own
 * fields (numbers, booleans and strings), and a field named id is the row id. Values are always
 * bound as parameters; the callers' conditions are SQL where-clauses.
 */
public class LitePal {
    private static SQLiteDatabase database;
    private static Context opened;
    private static final Set<Class<?>> tables = new HashSet<>();

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static FluentQuery select(String... columns) {
        return new FluentQuery().select(columns);
    }

    public static int count(Class<?> modelClass) {
        return new FluentQuery().count(modelClass);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        return where("id=?", String.valueOf(id)).findFirst(modelClass);
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids.length == 0) return new FluentQuery().find(modelClass);
        List<T> list = new ArrayList<>();
        for (long id : ids) {
            T item = find(modelClass, id);
            if (item != null) list.add(item);
        }
        return list;
    }

    public static int delete(Class<?> modelClass, long id) {
        return deleteAll(modelClass, "id=?", String.valueOf(id));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions.length == 0 ? null : conditions[0];
        return db(modelClass).delete(modelClass.getSimpleName(), where, args(conditions));
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return db(modelClass).update(modelClass.getSimpleName(), values, "id=?", new String[]{String.valueOf(id)});
    }

    static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) return null;
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    /** The stored fields of a model, by name: its own and its superclasses' below LitePalSupport. */
    public static Map<String, Field> columns(Class<?> modelClass) {
        Map<String, Field> fields = new LinkedHashMap<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                fields.putIfAbsent(f.getName().toLowerCase(), f);
            }
        }
        return fields;
    }

    /**
     * Only numbers, booleans and strings get a column here; fields of other types, such as the
     * dates and byte arrays LitePal maps, are skipped and never stored.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) return "REAL";
        if (type.isPrimitive() ? type != char.class && type != void.class
                : type == Integer.class || type == Long.class || type == Short.class || type == Byte.class || type == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    /** The database, with the model's table created (or given its new columns) on first use. */
    public static synchronized SQLiteDatabase db(Class<?> modelClass) {
        if (opened != Utils.getApp()) {
            opened = Utils.getApp();
            tables.clear();
            database = new SQLiteOpenHelper(opened, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
        if (tables.add(modelClass)) {
            String table = modelClass.getSimpleName();
            database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> present = new HashSet<>();
            try (Cursor cursor = database.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (cursor.moveToNext()) present.add(cursor.getString(1).toLowerCase());
            }
            for (Map.Entry<String, Field> column : columns(modelClass).entrySet()) {
                if (!present.contains(column.getKey())) {
                    database.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column.getValue().getName() + " " + sqlType(column.getValue().getType()));
                }
            }
        }
        return database;
    }
}
