/*
 * Single-method listener through which the verify-apps requests deliver their wrapped results.
 */
package app.safetynet;

public interface Callback<TResult> {
    void onResult(TResult result);
}
