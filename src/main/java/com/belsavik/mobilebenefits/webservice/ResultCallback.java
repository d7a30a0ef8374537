package com.belsavik.mobilebenefits.webservice;

/**
 * Callback interface for async web service calls.
 */
public interface ResultCallback<T> {
    /**
     * RestRequestTask calls this on the main thread from onPostExecute.
     */
    void onCallback(ServiceResult<T> result);
}
