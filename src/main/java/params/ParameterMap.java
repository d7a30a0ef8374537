package params;

import java.util.Map;

import app.pairs.ParameterKey;

// Request parameters by key.
public final class ParameterMap {

    private final Map<ParameterKey, Object> values;

    public ParameterMap(Map<ParameterKey, Object> values) {
        this.values = values;
    }

    public Map<ParameterKey, Object> asMap() {
        return values;
    }
}
