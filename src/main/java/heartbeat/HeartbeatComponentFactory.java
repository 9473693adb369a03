/*
 * Contributes an empty HeartbeatMarker to the marker set, which lets HeartbeatController record
 * heartbeats.
 */
package heartbeat;

import com.google.firebase.components.Component;

public abstract class HeartbeatComponentFactory 
{
    public static Component createComponent() {
        return Component.intoSet(new HeartbeatMarker() {}, HeartbeatMarker.class);
    }
}
