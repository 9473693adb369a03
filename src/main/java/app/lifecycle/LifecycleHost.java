package app.lifecycle;

import android.os.Bundle;

/**
 * The lifecycle a callback joins late: its state (0 none, 1 created, 2 started, 3 resumed,
 * 4 stopped, 5 destroyed) and the bundle it was created with.
 */
class LifecycleHost {
    int state;
    Bundle savedBundle;

    static int getState(LifecycleHost host) {
        return host.state;
    }

    static Bundle getSavedBundle(LifecycleHost host) {
        return host.savedBundle;
    }
}
