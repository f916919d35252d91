// Stub server (stand-in for the school's server): one row of a seed table, column name -> text.
package stubserver;

import java.util.LinkedHashMap;

public class Row extends LinkedHashMap<String, String> {
    public String s(String column) {
        String value = get(column);
        return value == null ? "" : value;
    }

    public long l(String column) {
        String value = s(column);
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }

    public int i(String column) {
        return (int) l(column);
    }

    public Row with(String column, Object value) {
        put(column, String.valueOf(value));
        return this;
    }
}
