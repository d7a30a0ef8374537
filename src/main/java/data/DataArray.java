package data;

import java.util.ArrayList;
import java.util.List;

// An ordered list of data values (strings, numbers, objects, arrays).
public class DataArray {

    private final List<Object> values = new ArrayList<>();

    public DataArray() {}

    // Appends a value.
    public void h(Object value) {
        values.add(value);
    }
}
