/*
 * Counts failures and, after each one, posts a single delayed message to a Handler; when it fires,
 * the listener learns whether another retry is allowed. Each new schedule cancels the pending
 * message, so at most one notification is outstanding. The handler holds the backoff weakly and
 * the backoff holds the listener weakly, so a pending message keeps neither of them alive. reset()
 * clears the count, and release() drops the listener for good.
 */
package app.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Objects;

class ExponentialBackoff {

    private int failureCount = 0;
    private WeakReference<BackoffListener> listener;
    private BackoffHandler handler;

    static private class BackoffHandler extends Handler {
        private WeakReference<ExponentialBackoff> notifier;

        BackoffHandler(ExponentialBackoff notifier) {
            this.notifier = new WeakReference<ExponentialBackoff>(notifier);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // 1420 is the only message code this class sends; other messages go straight to
                // the default handling.
                if (msg.what == 1420 && notifier != null && notifier.get()!= null) {
                    notifier.get().notifyListener();
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                Log.d("ExponentialBackoff", "release mode, EBO skipping.");
            }
        }
    }

    interface BackoffListener {
        void onRetryStateChanged(boolean state);
    }

    ExponentialBackoff(BackoffListener listener) {
        Objects.requireNonNull(listener, "BackoffNotifier shouldn't be null");
        this.handler = getHandler();
        this.listener = new WeakReference<>(listener);
    }

    private BackoffHandler getHandler() {
        if (handler == null) {
            // A no-argument Handler binds to the current thread's Looper, so notifications run on
            // the thread that built it.
            handler = new BackoffHandler(this);
        }
        return handler;
    }

    private boolean canRetry() {
        // After the third scheduleRetry, failureCount is 3, so the listener is told false.
        return failureCount < 3;
    }

    private void notifyListener() {
        if (listener != null && listener.get() != null) {
            listener.get().onRetryStateChanged(canRetry());
        }
    }

    private void cancelPending() {
        try {
            if (handler != null && handler.hasMessages(1420)) {
                handler.removeMessages(1420);
            }
        }catch (NullPointerException e){
            Log.d("ExponentialBackoff", "Handler is null");
        }
    }

    synchronized void scheduleRetry() {
        failureCount += 1;
        cancelPending();
        // 500 ms for the first failure, doubled for each further one
        long retryInterval = (long) Math.pow(2, Math.max(0, failureCount - 1)) * 500L;
        getHandler().sendEmptyMessageDelayed(1420, retryInterval);
    }

    void release() {
        // After this, scheduleRetry still makes a new handler, but notifyListener finds no
        // listener and does nothing.
        listener = null;
        cancelPending();
        handler = null;
    }

    void reset() {
        cancelPending();
        failureCount = 0;
    }

}
