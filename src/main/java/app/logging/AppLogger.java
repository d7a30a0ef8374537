package app.logging;

import android.util.Log;

public final class AppLogger {

    private AppLogger() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, Throwable e) {
        Log.e(tag, e.getMessage(), e);
    }
}
