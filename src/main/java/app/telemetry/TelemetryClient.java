package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.internal.TelemetryData;

import p4.n_2;
import p4.o_2;

import r5.l_2;

/**
 * Service Client designed for reporting telemetry data elsewhere.
 */
public final class TelemetryClient extends m4.e_2<o_2> implements n_2 {

    public static final int NO_FLAGS = 0;

    // Google Play services internals: the key to the service connection.
    private static final m4.a_2.g_2<TelemetryClientImpl> CLIENT_KEY = new m4.a_2.g_2<>();
    // Google Play services internals: the factory for this client type.
    private static final m4.a_2.a_3<TelemetryClientImpl, o_2> FACTORY = new ClientFactory();
    // Google Play services internals: the derived API.
    private static final m4.a_2<o_2> API = new m4.a_2<o_2>("ClientTelemetry.API", FACTORY, CLIENT_KEY);

    public TelemetryClient(Context context
            , o_2 options) {
        super(context, API, options, m4.e_2.a_2.c);
    }

    /**
     * Sends telemetry data to the client telemetry service.
     *
     * @param telemetryData TelemetryData to report.
     */
    @Override
    public final l_2<Void> a(TelemetryData telemetryData) {
        com.google.android.gms.common.api.internal.d_2.a_2 builder = com.google.android.gms.common.api.internal.d_2.a();
        builder.d(d5.d_2.a);
        builder.c(false);
        builder.b(new TelemetryCall(telemetryData));
        return f(builder.a());
    }
}
