package com.belsavik.mobilebenefits.webservice;

/**
 * Receives the running total for the stream, so each value includes all earlier writes.
 */
interface ByteCountListener {
    /**
     * Called with total number of bytes written (not just latest write count).
     */
    void onBytesWritten(long bytesWritten);
}
