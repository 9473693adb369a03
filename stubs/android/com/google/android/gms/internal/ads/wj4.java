// Stand-in for com.google.android.gms.internal.ads.wj4 (Google Mobile Ads SDK internals, not served): a Dagger-style provider.
package com.google.android.gms.internal.ads;

public interface wj4 {
    Object b();
}
