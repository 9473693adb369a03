/*
 * Checks that AnalyticsConnectorBridge does nothing until a deferred connector is delivered, then
 * registers a listener under the "clx" origin. Once registered, events reported from another
 * origin become breadcrumbs, and events the bridge itself logs are not echoed back as breadcrumbs.
 * The bridge is built with a function that receives its availability handler. The test keeps that
 * handler and later calls it with a supplier of FakeConnector, standing in for the connector
 * arriving.
 */
package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.analytics.AnalyticsConnector;

import deferred.DeferredConnector;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsConnectorBridgeTest {

  /** Accepts only the "clx" origin and, like the measurement SDK, reports each logged event back. */
  private static final class FakeConnector implements AnalyticsConnector {
    final List<String> origins = new ArrayList<>();
    final List<String> logged = new ArrayList<>();
    /**
     * Set only by a clx registration; logEvent dereferences it, so logging through this connector
     * before registration would throw NullPointerException.
     */
    AnalyticsListener listener;

    @Override
    public ListenerRegistration registerListener(String origin, AnalyticsListener analyticsListener) {
      origins.add(origin);
      if (!"clx".equals(origin)) return null;
      listener = analyticsListener;
      return new ListenerRegistration() {};
    }

    @Override
    public void setUserProperty(String origin, String name, Object value) {
    }

    @Override
    public void logEvent(String origin, String name, Bundle params) {
      logged.add(origin + ":" + name);
      // The echo copies the params and stamps the logging origin under "_o", the same key the test
      // uses to mark the "app" origin, so the report back carries _o=clx.
      Bundle echo = new Bundle(params);
      echo.putString("_o", origin);
      listener.onMessage(3, message(name, echo));
    }
  }

  private static Bundle message(String name, Bundle params) {
    Bundle extras = new Bundle();
    extras.putString("name", name);
    extras.putBundle("params", params);
    return extras;
  }

  @Test
  public void routesEventsByOriginOnceTheConnectorArrives() {
    List<DeferredConnector.AvailabilityHandler> handlers = new ArrayList<>();
    // handlers::add captures whatever handler the bridge registers; handlers.get(0) below relies
    // on the constructor registering one before it returns.
    AnalyticsConnectorBridge bridge = new AnalyticsConnectorBridge(handlers::add);
    List<String> breadcrumbs = new ArrayList<>();
    bridge.getAnalyticsListener().register(breadcrumbs::add);
    FakeConnector connector = new FakeConnector();

    // Before the connector arrives events are dropped.
    bridge.getEventLogger().logEvent("_ae", new Bundle());
    assertTrue(connector.logged.isEmpty());

    // Delivering the connector is what triggers the listener registration checked on the next
    // line.
    handlers.get(0).handle(() -> connector);
    assertEquals("clx", connector.origins.get(0));

    Bundle params = new Bundle();
    params.putString("_o", "app");
    params.putLong("value", 3);
    // Simulates a report from origin "app" with a long param; the breadcrumb must start with
    // "$A$:" followed by JSON holding the name and the params, so a value of 3 appears as
    // "value":3.
    connector.listener.onMessage(3, message("purchase", params));
    assertEquals(1, breadcrumbs.size());
    assertTrue(breadcrumbs.get(0), breadcrumbs.get(0).startsWith("$A$:{\"name\":\"purchase\""));
    assertTrue(breadcrumbs.get(0), breadcrumbs.get(0).contains("\"value\":3"));

    // A Crashlytics event is logged under "clx"; its report back does not become a breadcrumb.
    bridge.getEventLogger().logEvent("_ae", new Bundle());
    assertEquals("clx:_ae", connector.logged.get(0));
    assertEquals(1, breadcrumbs.size());
  }
}
