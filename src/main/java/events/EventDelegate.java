package events;

import android.os.Bundle;

/**
 * Receives an analytics event that the measurement SDK reported back.
 */
public interface EventDelegate {

  void logEvent(String name, Bundle params);
}
