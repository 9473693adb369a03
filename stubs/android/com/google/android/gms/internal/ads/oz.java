// Stand-in for com.google.android.gms.internal.ads.oz (Google Mobile Ads SDK internals, not served): client-side feature switches.
package com.google.android.gms.internal.ads;

public final class oz {
    /** Switch for background query-info generation; off in this stand-in. */
    public static final Switch k = new Switch(Boolean.FALSE);

    private oz() {
    }

    public static final class Switch {
        private final Object value;

        Switch(Object value) {
            this.value = value;
        }

        public Object e() {
            return value;
        }
    }
}
