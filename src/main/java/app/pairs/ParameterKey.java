package app.pairs;

// The key of a request parameter, sent under its name.
public final class ParameterKey {

    public final String name;

    public ParameterKey(String name) {
        this.name = name;
    }
}
