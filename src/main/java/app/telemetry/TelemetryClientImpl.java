/*
 * Describes how the telemetry client binds to its remote service. GmsClient uses the start action
 * and descriptor below to locate the service, then createServiceInterface turns the returned
 * binder into a TelemetryService stub. The options given at construction travel with each service
 * request as extra arguments. The feature list and minimum APK version are reported to the
 * framework.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

/**
 * Client that binds to the client telemetry service.
 */
public final class TelemetryClientImpl extends GmsClient {

    // Options this client was created with
    private final TelemetryLoggingOptions clientOptions;

    public TelemetryClientImpl(Context context
            , Looper looper
            , ClientSettings clientSettings
            , TelemetryLoggingOptions options
            , ConnectionCallbacks connectionCallbacks
            , OnConnectionFailedListener failedListener) {
        // The connection and failure callbacks go to GmsClient, which reports connection events
        // through them. The options are kept here only for the service request extras.
        super(context, looper, 270, clientSettings, connectionCallbacks, failedListener);
        this.clientOptions = options;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields no interface, rather than a stub around null.
        if (iBinder == null) {
            return null;
        }

        // In the same process, queryLocalInterface returns the local object, which is reused if it
        // is already a TelemetryService. Otherwise a new stub wraps the binder for cross-process
        // calls.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        return queryLocalInterface instanceof TelemetryService ? (TelemetryService) queryLocalInterface : new TelemetryService(iBinder);
    }

    @Override
    public final Feature[] getApiFeatures() {
        return com.google.android.gms.internal.base.zaf.zab;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    protected final Bundle getGetServiceRequestExtraArgs() {
        // Attaches the Bundle produced from the stored options by zaa to each service request.
        return clientOptions.zaa();
    }

    @Override
    protected final String getServiceDescriptor() {
        // Must match the descriptor passed to queryLocalInterface in createServiceInterface, or
        // the local lookup there finds nothing.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean getUseDynamicLookup() {
        return true;
    }
}
