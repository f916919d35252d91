// Stand-in for ActiveAndroid's Model: a row of its @Table, saved by insert or, once it has an Id,
// by update.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {
    /**
     * No getId accessor is offered here, unlike ActiveAndroid.
     */
    private Long mId;

    /**
     * Returns nothing here; ActiveAndroid's save returns the row Id and notifies a content change.
     */
    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                values.putObject(columnName(field), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String table = tableName(getClass());
        if (mId == null) {
            // A failed insert throws here; ActiveAndroid's save uses insert, which stores -1
            // instead.
            mId = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, "Id = ?", new String[]{String.valueOf(mId)});
        }
    }

    /** Fills this model from the cursor's current row. */
    public final void loadFromCursor(Cursor cursor) throws IllegalAccessException {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        for (Field field : columns(getClass())) {
            int i = cursor.getColumnIndexOrThrow(columnName(field));
            Class<?> t = field.getType();
            Object value;
            if (cursor.isNull(i)) {
                value = null;
            } else if (t == Long.class || t == long.class) {
                value = cursor.getLong(i);
            } else if (t == Integer.class || t == int.class) {
                value = cursor.getInt(i);
            } else if (t == Double.class || t == double.class) {
                value = cursor.getDouble(i);
            } else if (t == Boolean.class || t == boolean.class) {
                value = cursor.getInt(i) != 0;
            } else {
                value = cursor.getString(i);
            }
            if (value != null || !t.isPrimitive()) {
                field.set(this, value);
            }
        }
    }

    static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
