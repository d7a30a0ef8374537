/*
 * Buffers timestamped log entries in memory and mirrors each one to Android's log, but only if it
 * was enabled at construction. Subclasses add entries and export the buffer as a JSON object under
 * a key they choose.
 */
package app.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LogCollector {

    private List<String> entrys;
    private boolean enabled;

    LogCollector(boolean enabled) {
        entrys = new ArrayList<>();
        this.enabled = enabled;
    }

    protected void addEntry(String level, String message) {
        if (enabled) {
            if (entrys != null) {
                // The parts are joined by hyphens, so level "W" and message "x" give
                // "<millis>-W-x".
                entrys.add(System.currentTimeMillis() + "-" + level + "-" + message);
            }
            // The level is passed as the observable and the message as the status, so the log
            // shows "W@x@1".
            logMessage("LogCollector", level, message);
        }
    }

    /**
     * When disabled, this still returns an object holding an empty array; it returns null only if
     * building the JSON throws.
     */
    protected String toJson(String jsonKey) {
        try {
            JSONObject json = new JSONObject();
            JSONArray entryArray = new JSONArray();
            if (entrys != null) {
                for (String entry : entrys) {
                    entryArray.put(entry);
                }
            }
            json.put(jsonKey, entryArray);
            return json.toString();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected boolean isEnabled() {
        return enabled;
    }

    protected void logMessage(String tag, String observable, String status) {
        if (enabled) {
            Log.i(tag, observable + "@" + status + "@1");
        }
    }
}
