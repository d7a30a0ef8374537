package app.pairs;

public final class Session extends BaseError {

    public Session(String message) {
        super(message);
    }
}
