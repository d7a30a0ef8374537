package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;

import n4.h_2;

import p4.o_2;

/**
 * Client that binds to the client telemetry service.
 */
public final class TelemetryClientImpl extends com.google.android.gms.common.internal.c_2 {

    // Options this client was created with
    private final o_2 clientOptions;

    public TelemetryClientImpl(Context context
            , Looper looper
            , p4.c_2 clientSettings
            , o_2 options
            , n4.c_2 connectionCallbacks
            , h_2 failedListener) {
        super(context, looper, 270, clientSettings, connectionCallbacks, failedListener);
        this.clientOptions = options;
    }

    @Override
    protected final IInterface r(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }

        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        return queryLocalInterface instanceof TelemetryService ? (TelemetryService) queryLocalInterface : new TelemetryService(iBinder);
    }

    @Override
    public final Feature[] u() {
        return d5.d_2.b;
    }

    @Override
    public final int h() {
        return 203400000;
    }

    @Override
    protected final Bundle z() {
        return clientOptions.c();
    }

    @Override
    protected final String D() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String E() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean H() {
        return true;
    }
}
