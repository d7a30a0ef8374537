package app.util;

/**
 * Receives the results of the device checks.
 */
interface DetectionListener {
    void onRootDetected(boolean rootDetected);
    void onEmulatorDetected(boolean emulatorDetected);
    void onResultsReady(Boolean[] results);
    void onChecksFinished(Boolean[] results);
    void onLog(String message);
    void onError(String errorMessage);
}
