package app.pairs;

public class CheckException extends Exception {

    public CheckException(String message) {
        super(message);
    }
}
