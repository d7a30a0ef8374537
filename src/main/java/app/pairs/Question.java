package app.pairs;

public final class Question extends BaseError {

    public Question(String message) {
        super(message);
    }
}
