package app.pairs;

// A single text value; the subclasses say what it holds.
public abstract class BaseError {

    public final String value;

    protected BaseError(String value) {
        this.value = value;
    }
}
