// Stand-in for com.google.firebase.analytics.connector.internal.zzc (firebase-measurement-connector internals, not public): origin, event and user-property checks.
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

public final class AnalyticsChecks {
    /** Origins the measurement SDK keeps for itself. */
    private static final List<String> RESERVED_ORIGINS = Arrays.asList("auto", "app", "am");
    /** Events only the measurement SDK may log. */
    private static final List<String> RESERVED_EVENTS = Arrays.asList("_e", "_f", "_iap", "_s", "_au", "_ui", "_cd");
    /** Params only the measurement SDK may set. */
    private static final List<String> RESERVED_PARAMS = Arrays.asList("_r", "_dbg");
    /** User properties only the measurement SDK may set. */
    private static final List<String> RESERVED_PROPERTIES = Arrays.asList("_id", "_fot", "_fi", "_lte", "_se", "_sid", "_sno", "_ln");

    private AnalyticsChecks() {
    }

    /** True when origin may log: not one of the measurement SDK's own origins. */
    public static boolean isOriginAllowed(String origin) {
        return !RESERVED_ORIGINS.contains(origin);
    }

    /** True when the event name and its params are not reserved. */
    public static boolean isEventAllowed(String name, Bundle params) {
        if (RESERVED_EVENTS.contains(name)) {
            return false;
        }
        if (params != null) {
            for (String param : RESERVED_PARAMS) {
                if (params.containsKey(param)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** A campaign event ("_cmp") is only taken from fcm, fdl or fiam, which it is tagged with. */
    public static boolean isEventAllowedForOrigin(String origin, String name, Bundle params) {
        if (!"_cmp".equals(name)) {
            return true;
        }
        if (!isOriginAllowed(origin) || params == null) {
            return false;
        }
        for (String param : RESERVED_PARAMS) {
            if (params.containsKey(param)) {
                return false;
            }
        }
        switch (origin) {
            case "fcm":
                params.putString("_cis", "fcm_integration");
                return true;
            case "fdl":
                params.putString("_cis", "fdl_integration");
                return true;
            case "fiam":
                params.putString("_cis", "fiam_integration");
                return true;
            default:
                return false;
        }
    }

    /** True when origin may set the user property name. */
    public static boolean isUserPropertyAllowed(String origin, String name) {
        if ("_ce1".equals(name) || "_ce2".equals(name)) {
            return origin.equals("fcm") || origin.equals("frc");
        }
        if ("_ln".equals(name)) {
            return origin.equals("fcm") || origin.equals("fiam");
        }
        return !RESERVED_PROPERTIES.contains(name);
    }

    /** Crashlytics' app-exception event is marked real-time. */
    public static void markRealTimeEvent(String origin, String name, Bundle params) {
        if ("clx".equals(origin) && "_ae".equals(name)) {
            params.putLong("_r", 1L);
        }
    }
}
