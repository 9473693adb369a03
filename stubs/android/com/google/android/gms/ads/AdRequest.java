// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK, not served): an empty ad request.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest(Builder builder) {
    }

    /** The SDK's internal request parcel (zza()); this stand-in has none beyond the request itself. */
    public Object a() {
        return this;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
