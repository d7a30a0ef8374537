/*
 * Error type whose constructor passes its message straight to BaseError.
 */
package app.pairs;

public final class CodeError extends BaseError {

    public CodeError(String message) {
        super(message);
    }
}
