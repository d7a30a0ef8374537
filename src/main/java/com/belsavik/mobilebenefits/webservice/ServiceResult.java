package com.belsavik.mobilebenefits.webservice;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;

/**
 * Result of a web service operation.
 * The 'data' member is parameterized.
 * The 'exception' member is non-null only when an unexpected error is encountered.
 * The status 'loginResult' indicates success or failure and the cause of possible failures.
 */
public class ServiceResult<T> {
    public T data;
    public Exception exception;
    public ConsumerLoginResult loginResult;
    public String contentType;

    /**
     * False when there is no loginResult, so an unset status never counts as a failed login.
     */
    public boolean isLoginFailed() {
        return (loginResult != null && !loginResult.getIsSuccessful());
    }

    public ServiceResult<T> withGenericError() {
        loginResult = ConsumerLoginResult.getConsumerLoginResultGenericError();
        return this;
    }

    /**
     * Null when no loginResult has been set.
     */
    public String getMessage() {
        return loginResult != null ? loginResult.getMessage() : null;
    }

    public void markSuccess() {
        loginResult = ConsumerLoginResult.getConsumerLoginResultSuccess();
    }
}
