// Stand-in for m4.c_2 (Google Mobile Ads SDK internals, not served): the SDK's background executor.
package m4;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class c_2 {
    public static final Executor b = Executors.newSingleThreadExecutor();

    private c_2() {
    }
}
