package data;

import java.util.Map;

// Named data values (strings, numbers, objects, arrays).
public class DataObject {

    private final Map<String, Object> values;

    public DataObject(Map<String, Object> values) {
        this.values = values;
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        if (!(value instanceof String)) {
            throw new DataException("No string value for " + key);
        }
        return (String) value;
    }

    public Number getNumber(String key) {
        Object value = values.get(key);
        if (!(value instanceof Number)) {
            throw new DataException("No number value for " + key);
        }
        return (Number) value;
    }
}
