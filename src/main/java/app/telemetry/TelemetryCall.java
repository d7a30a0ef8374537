package app.telemetry;

import com.google.android.gms.common.internal.TelemetryData;

import n4.j_2;

import r5.m_2;

public final class TelemetryCall implements j_2 {

    public final TelemetryData telemetryData;

    public TelemetryCall(TelemetryData telemetryData) {
        this.telemetryData = telemetryData;
    }

    @Override
    public final void a(Object client
            , Object completion) {
        TelemetryData telemetryData = this.telemetryData;
        com.google.android.gms.common.internal.b_2 gmsClient = (TelemetryClientImpl) client;
        m_2 callback = (m_2) completion;
        int i = TelemetryClient.NO_FLAGS;
        ((TelemetryService) gmsClient.C()).log(telemetryData);
        callback.c(null);
    }
}
