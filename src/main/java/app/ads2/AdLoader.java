/*
 * Starts generation of ad query info, either on a background executor or on the calling thread
 * depending on two feature switches, and reports the outcome through an AdLoadCallback. Instances
 * only wrap a QueryData and expose its query string.
 */
package app.ads2;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

import android.content.Context;

import com.google.android.gms.internal.ads.AdsExecutors;
import com.google.android.gms.internal.ads.AdsFlagStore;
import com.google.android.gms.internal.ads.AdsFlags;
import com.google.android.gms.internal.ads.AdsSwitches;
import com.google.android.gms.internal.ads.QueryData;
import com.google.android.gms.internal.ads.QueryInfoGenerator;

public class AdLoader {
    private final QueryData queryData;

    public AdLoader(QueryData queryData) {
        this.queryData = queryData;
    }

    public String getQuery() {
        return queryData.getQuery();
    }

    /**
     * Public entry without an ad unit id; null is forwarded as the unit id.
     */
    public static void loadAd(Context context, AdFormat adFormat, AdRequest adRequest, AdLoadCallback callback) {
        loadAdInternal(context, adFormat, adRequest, null, callback);
    }

    private static void loadAdInternal(Context context, AdFormat adFormat, AdRequest adRequest, String adUnitId, AdLoadCallback callback) {
        // Flags are initialized from the context before either switch is read.
        AdsFlags.initialize(context);
        // The background path needs both the static switch and the stored flag to be on; if either
        // is off, generation starts on the caller's thread instead.
        if (AdsSwitches.BACKGROUND_QUERY_INFO.isOn() && AdsFlagStore.getInstance().isEnabled(AdsFlags.QUERY_INFO_BG_THREAD)) {
            AdsExecutors.BACKGROUND.execute(new AdLoadRunnable(context, adFormat, adRequest, adUnitId, callback));
        } else {
            new QueryInfoGenerator(context, adFormat, adRequest == null ? null : adRequest.a(), adUnitId).generate(callback);
        }
    }
}
