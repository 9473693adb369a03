// Stand-in for the Google Mobile Ads SDK's Dagger-style provider (SDK internals, not served).
package com.google.android.gms.internal.ads;

public interface AdsProvider {
    Object get();
}
