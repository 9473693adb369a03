// Stand-in for the Google Mobile Ads SDK's client flag store (SDK internals, not served); every flag reads false here.
package com.google.android.gms.internal.ads;

public final class AdsFlagStore {
    private static final AdsFlagStore instance = new AdsFlagStore();

    private AdsFlagStore() {
    }

    public static AdsFlagStore getInstance() {
        return instance;
    }

    public boolean isEnabled(String flag) {
        return false;
    }
}
