/*
 * Builds the connection client for the telemetry API. The GMS framework calls buildClient with the
 * options given when the API client was created, and they are handed, with the looper and
 * callbacks, to a new TelemetryClientImpl.
 */
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

final class ClientFactory extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context
            , Looper looper
            , ClientSettings clientSettings
            , Object options
            , ConnectionCallbacks connectionCallbacks
            , OnConnectionFailedListener failedListener) {
        // The cast throws ClassCastException if options is of another type.
        TelemetryLoggingOptions clientOptions = (TelemetryLoggingOptions) options;
        return new TelemetryClientImpl(context, looper, clientSettings, clientOptions, connectionCallbacks, failedListener);
    }
}
