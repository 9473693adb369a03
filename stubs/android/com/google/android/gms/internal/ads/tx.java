// Stand-in for com.google.android.gms.internal.ads.tx (Google Mobile Ads SDK internals, not served): the SDK's flag table.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class tx {
    /** Flag "run query-info generation on the background executor"; off in this stand-in. */
    public static final String Qa = "gads:query_info_bg_thread:enabled";

    private tx() {
    }

    /** Loads the flags for a context; nothing to load here. */
    public static void a(Context context) {
    }
}
