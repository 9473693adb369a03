package app.ads2;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

import android.content.Context;

import com.google.android.gms.internal.ads.pe0;

public final class AdLoadRunnable implements Runnable {
    public final Context context;
    public final AdFormat adRequest;

    public final AdRequest signalSource;

    public final String adUnitId;
    public final AdLoadCallback callback;

    public AdLoadRunnable(Context context, AdFormat adRequest, AdRequest signalSource, String adUnitId, AdLoadCallback callback) {
        this.context = context;
        this.adRequest = adRequest;
        this.signalSource = signalSource;
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Context context = this.context;
        AdFormat adRequest = this.adRequest;
        AdRequest signalSource = this.signalSource;
        String adUnitId = this.adUnitId;
        new pe0(context, adRequest, signalSource == null ? null : signalSource.a(), adUnitId).b(this.callback);
    }
}
