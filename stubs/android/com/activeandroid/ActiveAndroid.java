// Stand-in for ActiveAndroid: opens the SQLite database and creates one table per model class
// (an "Id" key plus the @Column fields).
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

public final class ActiveAndroid {
    private static SQLiteDatabase database;

    private ActiveAndroid() {
    }

    /**
     * Tables are created only when they are missing; unlike ActiveAndroid, no database version or
     * migration scripts are applied.
     */
    public static synchronized void initialize(Configuration configuration) {
        dispose();
        database = configuration.context.openOrCreateDatabase(configuration.databaseName, Context.MODE_PRIVATE, null);
        for (Class<?> type : configuration.modelClasses) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(Model.tableName(type))
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : Model.columns(type)) {
                sql.append(", ").append(Model.columnName(field)).append(' ').append(sqlType(field.getType()));
            }
            database.execSQL(sql.append(')').toString());
        }
    }

    public static synchronized void dispose() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Byte arrays become INTEGER here, while ActiveAndroid stores them as BLOB.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == Double.class || type == double.class || type == Float.class || type == float.class) {
            return "REAL";
        }
        return "INTEGER";
    }
}
