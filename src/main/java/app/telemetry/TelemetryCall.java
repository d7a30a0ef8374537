/*
 * Wraps one TelemetryData record as a remote call. When run against a connected
 * TelemetryClientImpl, it sends the record through the service stub and completes the pending
 * task.
 */
package app.telemetry;

import com.google.android.gms.common.internal.TelemetryData;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TelemetryCall implements RemoteCall {

    public final TelemetryData telemetryData;

    public TelemetryCall(TelemetryData telemetryData) {
        this.telemetryData = telemetryData;
    }

    @Override
    public final void accept(Object client
            , Object completion) throws android.os.RemoteException {
        // Both casts assume the framework passes this call's own client and a
        // TaskCompletionSource.
        com.google.android.gms.common.internal.BaseGmsClient gmsClient = (TelemetryClientImpl) client;
        TaskCompletionSource callback = (TaskCompletionSource) completion;
        ((TelemetryService) gmsClient.getService()).log(telemetryData);
        // The task completes with null only after log returns. A RemoteException from log
        // propagates instead.
        callback.setResult(null);
    }
}
