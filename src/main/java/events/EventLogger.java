package events;

import android.os.Bundle;

/**
 * Logs an analytics event by name with its params.
 */
public interface EventLogger {

  void logEvent(String name, Bundle params);
}
