// Stand-in for the Google Mobile Ads SDK's Dagger-style factory (SDK internals, not served).
package com.google.android.gms.internal.ads;

public interface AdsFactory extends AdsProvider {
}
