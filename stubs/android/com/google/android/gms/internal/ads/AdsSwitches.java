// Stand-in for the Google Mobile Ads SDK's client-side feature switches (SDK internals, not served).
package com.google.android.gms.internal.ads;

public final class AdsSwitches {
    /** Switch for background query-info generation; off in this stand-in. */
    public static final Switch BACKGROUND_QUERY_INFO = new Switch(false);

    private AdsSwitches() {
    }

    public static final class Switch {
        private final boolean value;

        Switch(boolean value) {
            this.value = value;
        }

        public boolean isOn() {
            return value;
        }
    }
}
