// Stand-in for ActiveAndroid's Select query: from(table).where(clause, args).executeSingle().
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

public class Select {
    private Class<? extends Model> type;
    private String where;
    private String[] args;

    public Select from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    /**
     * A second where call replaces the clause here, unlike ActiveAndroid, which joins each further
     * clause to the earlier ones with AND.
     */
    public Select where(String clause, Object... args) {
        where = clause;
        this.args = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            this.args[i] = String.valueOf(args[i]);
        }
        return this;
    }

    /** Returns the first matching row as a model, or null when none matches. */
    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        String table = type.getAnnotation(Table.class).name();
        Cursor cursor = ActiveAndroid.getDatabase().query(table, null, where, args, null, null, null, "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Model model = type.newInstance();
            model.loadFromCursor(cursor);
            return (T) model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
    }
}
