// Stand-in for i4.j3_2 (Google Mobile Ads SDK internals, not served): holder of a generated query string.
package i4;

public final class j3_2 {
    private final String query;

    public j3_2(String query) {
        this.query = query;
    }

    public String a() {
        return query;
    }
}
