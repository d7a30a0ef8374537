/*
 * Base status shared by both result types: a success flag, a code string and a message, all set
 * from a ResultCode.
 */
package app.safetynet;

class VerifyStatus {

    private boolean success;
    private String  statusCode;
    private String  message;

    boolean isSuccess() {
        return success;
    }

    void setMessage(String message) {
        this.message = message;
    }

    void setSuccess(boolean success) {
        this.success = success;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * The success flag is labelled status in the output, unlike its field name.
     */
    @Override
    public String toString() {
        return "Status{" +
                "status=" + success +
                ", statusCode=" + statusCode +
                ", message='" + message + '\'' +
                '}';
    }
}
