// Stand-in for the Google Mobile Ads SDK's query-info generator (SDK internals, not served); it answers no fill.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdFormat;

import app.ads2.AdLoadCallback;

public final class QueryInfoGenerator {
    public QueryInfoGenerator(Context context, AdFormat format, Object requestParcel, String adUnitId) {
    }

    /** No query info can be had here: the callback gets onFailure("No fill.") on the main looper. */
    public void generate(AdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure("No fill."));
    }
}
