// Stand-in for com.google.firebase.analytics.connector.internal.zzg (firebase-measurement-connector internals, not public): the "clx" listener holder.
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import app.analytics.AnalyticsConnector.AnalyticsListener;

/** Passes every measurement event not of origin "crash" to the listener as message 3 {name, timestampInMillis, params}. */
public final class ClxListenerHolder {
    final AppMeasurementSdk sdk;
    final AnalyticsListener listener;

    public ClxListenerHolder(AppMeasurementSdk sdk, AnalyticsListener listener) {
        this.sdk = sdk;
        this.listener = listener;
        sdk.registerOnMeasurementEventListener((origin, name, params, timestampInMillis) -> {
            if (origin == null || "crash".equals(origin)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putLong("timestampInMillis", timestampInMillis);
            bundle.putBundle("params", params);
            listener.onMessage(3, bundle);
        });
    }
}
