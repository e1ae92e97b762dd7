/*
 * Remembers the row id that a model got on insert, and writes its mapped columns through LitePal
 * helpers: it inserts when no id is held and updates otherwise.
 */
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.Map;

/** Stand-in for LitePal's model base (see org.litepal.LitePal): save() inserts or updates the row, delete() removes it. */
public class LitePalSupport {
    private transient long baseObjId;

    public void assignBaseObjId(long id) {
        baseObjId = id;
    }

    public boolean save() {
        Class<?> modelClass = getClass();
        Map<String, Field> fields = LitePal.columns(modelClass);
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> column : fields.entrySet()) {
                if (column.getKey().equals("id")) continue;
                Object value = column.getValue().get(this);
                if (value == null) values.putNull(column.getKey());
                else if (value instanceof Boolean) values.put(column.getKey(), (Boolean) value ? 1 : 0);
                else values.put(column.getKey(), value.toString());
            }
            if (baseObjId > 0) {
                LitePal.update(modelClass, values, baseObjId);
                return true;
            }
            baseObjId = LitePal.db(modelClass).insert(modelClass.getSimpleName(), null, values);
            Field id = fields.get("id");
            if (id != null && baseObjId > 0) {
                id.set(this, id.getType() == int.class || id.getType() == Integer.class ? (Object) (int) baseObjId : (Object) baseObjId);
            }
            return baseObjId > 0;
        } catch (IllegalAccessException e) {
            // A field-access failure throws here, whereas LitePal's own save() reports failure by
            // returning false.
            throw new RuntimeException(e);
        }
    }

    public int delete() {
        if (baseObjId <= 0) return 0;
        int count = LitePal.delete(getClass(), baseObjId);
        baseObjId = 0;
        return count;
    }
}
