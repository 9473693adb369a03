// Stand-in for the Google Mobile Ads SDK's flag table (SDK internals, not served).
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class AdsFlags {
    /** Flag "run query-info generation on the background executor"; off in this stand-in. */
    public static final String QUERY_INFO_BG_THREAD = "gads:query_info_bg_thread:enabled";

    private AdsFlags() {
    }

    /** Loads the flags for a context; nothing to load here. */
    public static void initialize(Context context) {
    }
}
