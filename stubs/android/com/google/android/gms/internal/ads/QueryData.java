// Stand-in for the Google Mobile Ads SDK's holder of a generated query string (SDK internals, not served).
package com.google.android.gms.internal.ads;

public final class QueryData {
    private final String query;

    public QueryData(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
