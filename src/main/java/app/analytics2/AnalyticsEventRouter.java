/*
 * Receives analytics listener messages, takes the event name and parameter bundle out of each, and
 * passes the event to one of two delegates. The clx delegate gets events whose parameters carry
 * "_o" equal to "clx"; the default delegate gets all others. Both delegates are set after
 * construction, and an event is dropped while its delegate is unset.
 */
package app.analytics2;

import android.os.Bundle;

import app.analytics.AnalyticsConnector.AnalyticsListener;

import logging.AppLogger;

import events.EventDelegate;

import java.util.Locale;

class AnalyticsEventRouter implements AnalyticsListener {

  private EventDelegate defaultDelegate;
  private EventDelegate clxDelegate;

  @Override
  public void onMessage(int id, Bundle extras) {
    AppLogger.getInstance().debug(
        String.format(
            Locale.US,
            "Analytics listener received message. ID: %d, Extras: %s",
            id,
            extras));

    // Messages without extras carry no event and are ignored.
    if (extras == null) {
      return;
    }

    String name = extras.getString("name");
    // Extras without a "name" string are ignored.
    if (name != null) {
      Bundle params = extras.getBundle("params");
      // A missing params bundle becomes an empty one, so routeEvent can call getString on it, and
      // such events go to the default delegate.
      if (params == null) {
        params = new Bundle();
      }
      routeEvent(name, params);
    }
  }

  private void routeEvent(String name, Bundle params) {
    EventDelegate delegate;
    if ("clx".equals(params.getString("_o"))) {
      delegate = this.clxDelegate;
    } else {
      delegate = this.defaultDelegate;
    }

    dispatchEvent(delegate, name, params);
  }

  private static void dispatchEvent(EventDelegate delegate, String name, Bundle params) {
    // An unset delegate silently drops the event.
    if (delegate == null) {
      return;
    }
    delegate.logEvent(name, params);
  }

  public void setDefaultDelegate(EventDelegate eventDelegate) {
    this.defaultDelegate = eventDelegate;
  }

  public void setClxDelegate(EventDelegate eventDelegate) {
    this.clxDelegate = eventDelegate;
  }
}
