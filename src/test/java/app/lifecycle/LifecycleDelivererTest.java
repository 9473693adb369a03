/*
 * Checks that LifecycleDeliverer, run against a LifecycleHost, replays onto a LifecycleCallback
 * every stage the host has already reached, in order. Recorder logs each callback, and its
 * onCreate also logs the placa string from the bundle it receives. The test sets host.state and
 * host.savedBundle directly and compares the recorded call lists.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LifecycleDelivererTest {

    private static final class Recorder extends LifecycleCallback {
        final List<Object> calls = new ArrayList<>();

        Recorder() {
            // Passes null to the superclass; the test never uses the holder.
            super(null);
        }

        @Override
        public void onCreate(Bundle bundle) {
            calls.add(bundle == null ? "create" : "create:" + bundle.getString("placa"));
        }

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onResume() {
            calls.add("resume");
        }

        @Override
        public void onStop() {
            calls.add("stop");
        }

        @Override
        public void onDestroy() {
            calls.add("destroy");
        }
    }

    @Test
    public void replaysTheStagesTheHostReached() {
        LifecycleHost host = new LifecycleHost();
        Bundle own = new Bundle();
        own.putString("placa", "ABC1234");
        host.savedBundle = new Bundle();
        // The callback's own state sits under its key "cb" inside the host bundle. onCreate
        // receives that inner bundle, which is why the record reads create:ABC1234.
        host.savedBundle.putBundle("cb", own);
        host.state = 3;
        Recorder resumed = new Recorder();
        new LifecycleDeliverer(host, resumed, "cb").run();
        assertEquals("[create:ABC1234, start, resume]", resumed.calls.toString());

        host.savedBundle = null;
        // With savedBundle null, onCreate receives null and logs plain "create". State 5 yields
        // all five calls through destroy, where state 3 stopped at resume and state 0 yields none.
        host.state = 5;
        Recorder destroyed = new Recorder();
        new LifecycleDeliverer(host, destroyed, "cb").run();
        assertEquals("[create, start, resume, stop, destroy]", destroyed.calls.toString());

        host.state = 0;
        Recorder none = new Recorder();
        new LifecycleDeliverer(host, none, "cb").run();
        assertTrue(none.calls.isEmpty());
    }
}
