// Stand-in for com.google.firebase.analytics.connector.internal.zze (firebase-measurement-connector internals, not public): the "fiam" listener holder.
package com.google.firebase.analytics.connector.internal;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import app.analytics.AnalyticsConnector.AnalyticsListener;

/** In-app messaging gets only the events it registered names for; no names can be registered here, so nothing is passed on. */
public final class FiamListenerHolder {
    final AppMeasurementSdk sdk;
    final AnalyticsListener listener;

    public FiamListenerHolder(AppMeasurementSdk sdk, AnalyticsListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }
}
