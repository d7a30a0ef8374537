package app.util;

import android.content.Context;

// The device data collection set up by a CollectDeviceDataBuilder.
class DeviceDataCollector {
    private final Context context;
    private final CollectDeviceDataBuilder settings;
    private final boolean shouldLog;

    DeviceDataCollector(Context context, CollectDeviceDataBuilder settings, boolean shouldLog) {
        this.context = context;
        this.settings = settings;
        this.shouldLog = shouldLog;
    }
}
