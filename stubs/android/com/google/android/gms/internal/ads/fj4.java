// Stand-in for com.google.android.gms.internal.ads.fj4 (Google Mobile Ads SDK internals, not served): a Dagger-style factory.
package com.google.android.gms.internal.ads;

public interface fj4 extends wj4 {
}
