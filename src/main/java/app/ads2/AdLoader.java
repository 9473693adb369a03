package app.ads2;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

import android.content.Context;

import com.google.android.gms.internal.ads.oz;
import com.google.android.gms.internal.ads.pe0;
import com.google.android.gms.internal.ads.tx;

import i4.j3_2;
import i4.y_2;

public class AdLoader {
    private final j3_2 adUnitId;

    public AdLoader(j3_2 adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId.a();
    }

    public static void loadAd(Context context, AdFormat adRequest, AdRequest signalSource, AdLoadCallback callback) {
        loadAdInternal(context, adRequest, signalSource, null, callback);
    }

    private static void loadAdInternal(Context context, AdFormat adRequest, AdRequest signalSource, String adUnitId, AdLoadCallback callback) {
        tx.a(context);
        if (((Boolean) oz.k.e()).booleanValue() && ((Boolean) y_2.c().a(tx.Qa)).booleanValue()) {
            m4.c_2.b.execute(new AdLoadRunnable(context, adRequest, signalSource, adUnitId, callback));
        } else {
            new pe0(context, adRequest, signalSource == null ? null : signalSource.a(), adUnitId).b(callback);
        }
    }
}
