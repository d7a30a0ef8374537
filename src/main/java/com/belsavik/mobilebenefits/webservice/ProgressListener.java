package com.belsavik.mobilebenefits.webservice;

/**
 * In RestRequestTask this is called on the background upload thread, not the main thread.
 */
public interface ProgressListener {
    /**
     * Reports the current progress as a percentage.
     *
     * @param progress 0 thru 100
     */
    void onProgress(int progress);
}
