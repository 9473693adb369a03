package events;

import android.os.Bundle;

import app.analytics.AnalyticsConnector;

/**
 * Logs events through the AnalyticsConnector under the Crashlytics origin "clx".
 */
public class AnalyticsConnectorAdapter implements EventLogger {

  private final AnalyticsConnector analyticsConnector;

  public AnalyticsConnectorAdapter(AnalyticsConnector analyticsConnector) {
    this.analyticsConnector = analyticsConnector;
  }

  @Override
  public void logEvent(String name, Bundle params) {
    analyticsConnector.logEvent("clx", name, params);
  }
}
