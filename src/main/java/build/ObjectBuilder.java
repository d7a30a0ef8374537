package build;

import java.util.LinkedHashMap;
import java.util.Map;

import data.DataObject;

public final class ObjectBuilder {

    private final Map<String, Object> values = new LinkedHashMap<>();

    private ObjectBuilder() {}

    public static ObjectBuilder create() {
        return new ObjectBuilder();
    }

    public ObjectBuilder put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public ObjectBuilder putInt(String key, int value) {
        values.put(key, value);
        return this;
    }

    public ObjectBuilder putAll(Iterable<? extends Map.Entry<String, ?>> entries) {
        for (Map.Entry<String, ?> entry : entries) {
            values.put(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public ObjectBuilder putEntries(Iterable<? extends Map.Entry<String, ?>> entries) {
        return putAll(entries);
    }

    public DataObject build() {
        return new DataObject(values);
    }
}
