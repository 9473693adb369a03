package app.ads2;

import a4.g_2;

import android.content.Context;

import com.google.android.gms.internal.ads.pe0;

public final class AdLoadRunnable implements Runnable {
    public final Context context;
    public final a4.c_2 adRequest;

    public final g_2 signalSource;

    public final String adUnitId;
    public final AdLoadCallback callback;

    public AdLoadRunnable(Context context, a4.c_2 adRequest, g_2 signalSource, String adUnitId, AdLoadCallback callback) {
        this.context = context;
        this.adRequest = adRequest;
        this.signalSource = signalSource;
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Context context = this.context;
        a4.c_2 adRequest = this.adRequest;
        g_2 signalSource = this.signalSource;
        String adUnitId = this.adUnitId;
        new pe0(context, adRequest, signalSource == null ? null : signalSource.a(), adUnitId).b(this.callback);
    }
}
