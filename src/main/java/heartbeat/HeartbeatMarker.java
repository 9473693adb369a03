package heartbeat;

/**
 * Marker registered by an SDK that wants heartbeats recorded (see HeartbeatComponentFactory).
 */
public interface HeartbeatMarker {
}
