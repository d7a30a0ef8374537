package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.internal.TelemetryData;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.tasks.Task;

/**
 * Service Client designed for reporting telemetry data elsewhere.
 */
public final class TelemetryClient extends GoogleApi<TelemetryLoggingOptions> implements TelemetryLoggingClient {

    public static final int NO_FLAGS = 0;

    // Google Play services internals: the key to the service connection.
    private static final Api.ClientKey<TelemetryClientImpl> CLIENT_KEY = new Api.ClientKey<>();
    // Google Play services internals: the factory for this client type.
    private static final Api.AbstractClientBuilder<TelemetryClientImpl, TelemetryLoggingOptions> FACTORY = new ClientFactory();
    // Google Play services internals: the derived API.
    private static final Api<TelemetryLoggingOptions> API = new Api<TelemetryLoggingOptions>("ClientTelemetry.API", FACTORY, CLIENT_KEY);

    public TelemetryClient(Context context
            , TelemetryLoggingOptions options) {
        // Uses the default GoogleApi settings, so no custom looper or exception mapper is set.
        super(context, API, options, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    /**
     * Sends telemetry data to the client telemetry service.
     *
     * @param telemetryData TelemetryData to report.
     */
    @Override
    public final Task<Void> log(TelemetryData telemetryData) {
        TaskApiCall.Builder builder = TaskApiCall.builder();
        builder.setFeatures(com.google.android.gms.internal.base.zaf.zaa);
        // If the connected service lacks the required features, the call is not auto-resolved.
        builder.setAutoResolveMissingFeatures(false);
        builder.run(new TelemetryCall(telemetryData));
        // A best-effort write, so the caller should handle the returned Task failing rather than
        // expect delivery.
        return doBestEffortWrite(builder.build());
    }
}
