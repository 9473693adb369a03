// Stand-in for i4.y_2 (Google Mobile Ads SDK internals, not served): the client flag store; every flag reads false here.
package i4;

public final class y_2 {
    private static final y_2 instance = new y_2();

    private y_2() {
    }

    public static y_2 c() {
        return instance;
    }

    public Object a(Object flag) {
        return Boolean.FALSE;
    }
}
