package events;

import android.os.Bundle;

import logging.AppLogger;

/**
 * Used while no AnalyticsConnector is available: events are dropped.
 */
public class DefaultEventLogger implements EventLogger {

  @Override
  public void logEvent(String name, Bundle params) {
    AppLogger.getInstance().debug("Skipping logging Crashlytics event to Firebase, no Firebase Analytics");
  }
}
