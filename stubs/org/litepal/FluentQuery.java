/*
 * Keeps the where-clause and its arguments, the order and the chosen columns, then runs one SQLite
 * query on the model's table and fills a new instance for each row by reflection, matching columns
 * to fields by lower-cased name.
 */
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for LitePal's chained query (see LitePal): where, order and select, then find, findFirst or count. */
public class FluentQuery {
    private String[] conditions;
    private String order;
    private String[] columns;

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        this.order = column;
        return this;
    }

    public FluentQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        try (Cursor cursor = LitePal.db(modelClass).query(modelClass.getSimpleName(), new String[]{"count(*)"},
                where(), LitePal.args(conditions), null, null, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    private String where() {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private <T> List<T> query(Class<T> modelClass, String limit) {
        String[] selected = null;
        if (columns != null) {
            selected = new String[columns.length + 1];
            System.arraycopy(columns, 0, selected, 1, columns.length);
            selected[0] = "id";
        }
        Map<String, Field> fields = LitePal.columns(modelClass);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = LitePal.db(modelClass).query(modelClass.getSimpleName(), selected, where(),
                LitePal.args(conditions), null, null, order, limit)) {
            while (cursor.moveToNext()) {
                // Here a model needs an accessible no-argument constructor; without one the query
                // ends in a RuntimeException.
                T item = modelClass.getDeclaredConstructor().newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field field = fields.get(cursor.getColumnName(i).toLowerCase());
                    if (field != null && !cursor.isNull(i)) field.set(item, value(cursor, i, field.getType()));
                }
                if (item instanceof LitePalSupport) ((LitePalSupport) item).assignBaseObjId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    private static Object value(Cursor cursor, int i, Class<?> type) {
        if (type == String.class) return cursor.getString(i);
        if (type == int.class || type == Integer.class) return cursor.getInt(i);
        if (type == long.class || type == Long.class) return cursor.getLong(i);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(i) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(i);
        if (type == double.class || type == Double.class) return cursor.getDouble(i);
        if (type == short.class || type == Short.class) return cursor.getShort(i);
        return (byte) cursor.getInt(i);
    }
}
