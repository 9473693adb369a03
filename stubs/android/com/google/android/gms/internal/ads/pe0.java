// Stand-in for com.google.android.gms.internal.ads.pe0 (Google Mobile Ads SDK internals, not served): the query-info generator; it answers no fill.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdFormat;

import app.ads2.AdLoadCallback;

public final class pe0 {
    public pe0(Context context, AdFormat format, Object requestParcel, String adUnitId) {
    }

    /** No query info can be had here: the callback gets onFailure("No fill.") on the main looper. */
    public void b(AdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure("No fill."));
    }
}
