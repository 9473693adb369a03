/*
 * Carries the arguments of one query-info request so it can run later on another thread; run()
 * builds a QueryInfoGenerator from the stored values and passes the stored callback to generate().
 */
package app.ads2;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

import android.content.Context;

import com.google.android.gms.internal.ads.QueryInfoGenerator;

public final class AdLoadRunnable implements Runnable {
    public final Context context;
    public final AdFormat adFormat;

    public final AdRequest adRequest;

    public final String adUnitId;
    public final AdLoadCallback callback;

    public AdLoadRunnable(Context context, AdFormat adFormat, AdRequest adRequest, String adUnitId, AdLoadCallback callback) {
        this.context = context;
        this.adFormat = adFormat;
        this.adRequest = adRequest;
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // A null request is passed on as null rather than dereferenced, the same handling as the
        // synchronous path in AdLoader.
        new QueryInfoGenerator(context, adFormat, adRequest == null ? null : adRequest.a(), adUnitId).generate(this.callback);
    }
}
