/*
 * Runs an emulator check and then an advertising ID lookup, either on the caller's thread or as
 * one job on a cached thread pool, and reports both through a listener. The context and the
 * listener are held weakly, so a step quietly does nothing once either has been collected.
 * Emulator results go to onResultsReady and the detector's log JSON goes to onLog; after that, the
 * advertising ID also goes to onLog. release() shuts the pool down, so an asynchronous start()
 * after it would be rejected by the executor.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.logging.AppLogger;

public class DeviceInfoTask {
    private final String TAG = "GenericUtilityTask";
    private WeakReference<DetectionListener> listenerRef;
    private WeakReference<Context> contextRef;
    private ExecutorService executor;
    private boolean synchronous;
    private boolean debug;

    public DeviceInfoTask(Context mContext, DetectionListener resultListener, boolean isSync, boolean debug) {
        contextRef = new WeakReference<>(mContext);
        listenerRef = new WeakReference<>(resultListener);
        synchronous = isSync;
        // The pool is created even in synchronous mode, and only release() shuts it down.
        executor = Executors.newCachedThreadPool();
        this.debug = debug;
    }

    public void start() {
        // Synchronous mode runs both steps on the calling thread, so that thread blocks until the
        // advertising ID lookup returns.
        if (synchronous) {
            detectEmulator();
            fetchAdvertisingId();
        } else {
            // Both steps share one job, so the emulator results always arrive before the
            // advertising ID.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    detectEmulator();
                    fetchAdvertisingId();
                }
            });
        }
    }

    private void fetchAdvertisingId() {
        try {
            Context mContext = contextRef.get();
            DetectionListener resultListener = listenerRef.get();
            if (mContext != null && resultListener != null) {
                String advId = AdvertisingIdClient.getAdvertisingIdInfo(mContext).getId();
                // A null ID is not reported at all.
                if (advId != null) {
                    resultListener.onLog(advId);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception while getting Advertisement ID:Either necessary dependency is not added or " +
                            "Play Services is not available");
        }
    }

    private void detectEmulator() {
        try {
            Context mContext = contextRef.get();
            DetectionListener resultListener = listenerRef.get();
            if (mContext != null && resultListener != null) {
                EmulatorDetector emDetector = new EmulatorDetector(mContext, debug);
                // The check results are delivered before the detector's log is read and sent.
                resultListener.onResultsReady(emDetector.runChecks());
                resultListener.onLog(emDetector.getLogJson());
            }
        } catch (Exception e) {
            AppLogger.log(TAG, "Error while detecting emulator");
        }
    }

    void release() {
        try {
            AppLogger.log(TAG, "releaseResources()");
            // shutdown() lets a queued job finish but refuses new ones.
            if (executor != null && !executor.isShutdown()) {
                executor.shutdown();
            }
        } catch (Exception e) {
            AppLogger.error(TAG, e);
        }
    }
}
