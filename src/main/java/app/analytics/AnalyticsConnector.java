package app.analytics;

import android.os.Bundle;

/**
 * Bridge between the app's SDKs and the measurement SDK: logs events and user properties under an
 * origin, and hands measurement events to one listener per origin.
 */
public interface AnalyticsConnector {

  ListenerRegistration registerListener(String origin, AnalyticsListener analyticsListener);

  void setUserProperty(String origin, String name, Object value);

  void logEvent(String origin, String name, Bundle params);

  /** Receives measurement messages: an id and its extras. */
  interface AnalyticsListener {
    void onMessage(int id, Bundle extras);
  }

  /** Handle of a registered listener. */
  interface ListenerRegistration {
  }
}
