// Stand-in for the Google Mobile Ads SDK's background executor (SDK internals, not served).
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AdsExecutors {
    public static final Executor BACKGROUND = Executors.newSingleThreadExecutor();

    private AdsExecutors() {
    }
}
