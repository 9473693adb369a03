package app.analytics2;

import android.os.Bundle;

import app.analytics.AnalyticsConnector.AnalyticsListener;

import logging.AppLogger;

import events.EventDelegate;

import java.util.Locale;

/**
 * Unpacks connector messages and sends each named event to either the Crashlytics delegate or the
 * default one.
 */
class AnalyticsEventRouter implements AnalyticsListener {

  private EventDelegate defaultDelegate;
  private EventDelegate clxDelegate;

  @Override
  public void onMessage(int i, Bundle bundle) {
    AppLogger.getInstance().debug(
        String.format(
            Locale.US,
            "Analytics listener received message. ID: %d, Extras: %s",
            i,
            bundle));

    // Messages without extras, or without a "name", are dropped.
    if (bundle == null) {
      return;
    }

    String str = bundle.getString("name");
    if (str != null) {
      Bundle bundleExtra = bundle.getBundle("params");
      // An empty bundle stands in for missing params so routeEvent can still read the origin.
      if (bundleExtra == null) {
        bundleExtra = new Bundle();
      }
      routeEvent(str, bundleExtra);
    }
  }

  private void routeEvent(String str, Bundle bundle) {
    EventDelegate delegate;
    // Only params whose "_o" equals "clx" reach clxDelegate. Any other origin, or none, goes to
    // the default delegate.
    if ("clx".equals(bundle.getString("_o"))) {
      delegate = this.clxDelegate;
    } else {
      delegate = this.defaultDelegate;
    }

    dispatchEvent(delegate, str, bundle);
  }

  private static void dispatchEvent(EventDelegate delegate, String str, Bundle bundle) {
    // Delegates stay null until the bridge sets them, and events arriving before that are dropped.
    if (delegate == null) {
      return;
    }
    delegate.logEvent(str, bundle);
  }

  public void setDefaultDelegate(EventDelegate eventDelegate) {
    this.defaultDelegate = eventDelegate;
  }

  public void setClxDelegate(EventDelegate eventDelegate) {
    this.clxDelegate = eventDelegate;
  }
}
