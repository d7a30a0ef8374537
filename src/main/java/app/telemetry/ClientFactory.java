package app.telemetry;

import android.content.Context;
import android.os.Looper;

import n4.h_2;

import p4.o_2;

final class ClientFactory extends m4.a_2.a_3 {

    @Override
    public final m4.a_2.f_2 b(Context context
            , Looper looper
            , p4.c_2 clientSettings
            , Object options
            , n4.c_2 connectionCallbacks
            , h_2 failedListener) {
        o_2 clientOptions = (o_2) options;
        return new TelemetryClientImpl(context, looper, clientSettings, clientOptions, connectionCallbacks, failedListener);
    }
}
