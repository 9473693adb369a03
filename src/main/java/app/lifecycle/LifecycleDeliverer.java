/*
 * Brings a LifecycleCallback up to date with its host by calling, in order, every stage whose
 * threshold the host's state number has reached.
 */
package app.lifecycle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

final class LifecycleDeliverer implements Runnable {
    final LifecycleHost host;
    final LifecycleCallback callback;
    final String bundleKey;

    LifecycleDeliverer(LifecycleHost host, LifecycleCallback callback, String bundleKey) {
        this.host = host;
        this.callback = callback;
        this.bundleKey = bundleKey;
    }

    public final void run() {
        // Thresholds are above 0 for onCreate, 2 for onStart, 3 for onResume, 4 for onStop and 5
        // for onDestroy; state 3, for example, yields onCreate, onStart and onResume.
        if (LifecycleHost.getState(this.host) > 0) {
            // Without a saved bundle the callback gets onCreate(null); otherwise it gets the
            // nested bundle under bundleKey.
            this.callback.onCreate(LifecycleHost.getSavedBundle(this.host) != null ? LifecycleHost.getSavedBundle(this.host).getBundle(this.bundleKey) : null);
        }

        if (LifecycleHost.getState(this.host) >= 2) {
            this.callback.onStart();
        }

        if (LifecycleHost.getState(this.host) >= 3) {
            this.callback.onResume();
        }

        if (LifecycleHost.getState(this.host) >= 4) {
            this.callback.onStop();
        }

        if (LifecycleHost.getState(this.host) >= 5) {
            this.callback.onDestroy();
        }

    }
}
