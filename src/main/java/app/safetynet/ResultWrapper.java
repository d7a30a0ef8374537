/*
 * Holds one VerifyStatus subtype, set by package code, and passes its success flag on to callers.
 */
package app.safetynet;

public class ResultWrapper <T extends VerifyStatus> {

    private T result;

    ResultWrapper() {
    }

    protected T getResult() {
        return result;
    }

    /**
     * Requires setResult to have been called first; otherwise result is null.
     */
    public boolean isSuccess() {
        return result.isSuccess();
    }

    protected void setResult(T result) {
        this.result = result;
    }
}
