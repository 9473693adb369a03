/*
 * Bridges callers to an analytics connector that may only become available later. Until it does,
 * events go to the default logger, and listeners are queued here while the no-op sink is in place.
 * When the deferred connector arrives, a router is registered on it. If that registration
 * succeeds, the queued listeners are copied into a broadcaster, the router sends default-origin
 * events to that broadcaster and "clx"-origin events to a 500 ms timed logger, and both volatile
 * fields are swapped under the instance lock. getEventLogger and getAnalyticsListener return
 * method references that read the current fields on every call, so callers need not fetch them
 * again after the swap.
 */
package app.analytics2;

import android.os.Bundle;

import app.analytics.AnalyticsConnector;

import deferred.DeferredConnector;
import deferred.DeferredProvider;

import logging.AppLogger;

import events.AnalyticsConnectorAdapter;
import events.DefaultEventLogger;
import events.EventLogger;
import events.ListenerBroadcaster;
import events.TimedEventLogger;

import listeners.ListenerSink;
import listeners.NoOpListenerSink;
import listeners.PendingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AnalyticsConnectorBridge {

  private final DeferredConnector deferredConnector;
  /**
   * Volatile because onConnectorAvailable replaces it, and forwardEvent and addListener must see
   * the replacement.
   */
  private volatile ListenerSink listenerSink;
  private volatile EventLogger eventLogger;
  /**
   * Guarded by the instance lock; it holds listeners added while the sink was still the no-op, so
   * they can be copied into the broadcaster.
   */
  private final List<PendingListener> pendingListeners;

  public AnalyticsConnectorBridge(DeferredConnector deferredConnector) {
    this(deferredConnector, new NoOpListenerSink(), new DefaultEventLogger());
  }

  public AnalyticsConnectorBridge(
      DeferredConnector deferredConnector, ListenerSink listenerSink, EventLogger eventLogger) {
    this.deferredConnector = deferredConnector;
    this.listenerSink = listenerSink;
    pendingListeners = new ArrayList<>();
    this.eventLogger = eventLogger;

    // Called last, after every field is set, so the callback finds initialised state even if it
    // runs during this call.
    subscribeWhenAvailable();
  }

  private void subscribeWhenAvailable() {
    deferredConnector.whenAvailable(provider -> onConnectorAvailable(provider));
  }

  private void forwardEvent(String name, Bundle params) {
    // Reads the volatile field on each call, so after the swap events go to the TimedEventLogger
    // without the caller doing anything.
    eventLogger.logEvent(name, params);
  }

  private void addListener(PendingListener listener) {
    // Shares the lock with the swap in onConnectorAvailable, so a listener is either queued before
    // the list is copied or registered with the broadcaster afterwards, never lost in between.
    synchronized (this) {
      // A no-op sink marks the state before the connector is available; once the sink is replaced,
      // listeners are no longer queued.
      if (this.listenerSink instanceof NoOpListenerSink) {
        pendingListeners.add(listener);
      }
      // Runs in both states, so a listener queued here is also passed to the no-op sink.
      this.listenerSink.register(listener);
    }
  }

  private void onConnectorAvailable(DeferredProvider provider) {
    AppLogger.getInstance().info("AnalyticsConnector now available.");
    AnalyticsConnector analyticsConnector = (AnalyticsConnector) provider.get();
    AnalyticsConnectorAdapter connectorAdapter = new AnalyticsConnectorAdapter(analyticsConnector);
    AnalyticsEventRouter router = new AnalyticsEventRouter();
    AnalyticsConnector.ListenerRegistration registration =
        registerCrashlyticsListener(analyticsConnector, router);
    if (registration != null) {
      AppLogger.getInstance().info("Registered Firebase Analytics listener.");
      ListenerBroadcaster broadcaster = new ListenerBroadcaster();
      // Events routed to the clx delegate go through this timed logger, with 500 ms as its time
      // setting.
      TimedEventLogger logger = new TimedEventLogger(connectorAdapter, 500, TimeUnit.MILLISECONDS);
      // All four assignments and the copy happen under one lock, so addListener never sees a
      // broadcaster that is missing queued listeners.
      synchronized (this) {
        for (PendingListener pendingListener : pendingListeners) {
          broadcaster.add(pendingListener);
        }
        router.setDefaultDelegate(broadcaster);
        router.setClxDelegate(logger);
        // From here on, the instanceof check in addListener fails and new listeners go straight to
        // the broadcaster.
        listenerSink = broadcaster;
        eventLogger = logger;
      }
      return;
    }
    // Reached only when both origins failed; events keep going to the original logger and
    // listeners keep being queued.
    AppLogger.getInstance().warning("Could not register Firebase Analytics listener; a listener is already registered.");
  }

  /**
   * Registers the router under the Crashlytics origin "clx", falling back to the origin "crash"
   * if that registration fails.
   */
  private static AnalyticsConnector.ListenerRegistration registerCrashlyticsListener(
      AnalyticsConnector analyticsConnector, AnalyticsEventRouter router) {
    AnalyticsConnector.ListenerRegistration registration;
    registration = analyticsConnector.registerListener("clx", router);
    // A null from the "clx" origin triggers one retry under "crash".
    if (registration == null) {
      AppLogger.getInstance().info("Could not register AnalyticsConnectorListener with Crashlytics origin.");
      registration = analyticsConnector.registerListener("crash", router);
      if (registration != null) {
        AppLogger.getInstance().warning("A new version of the Google Analytics for Firebase SDK is now available. "
            + "For improved performance and compatibility with Crashlytics, please update to the latest version.");
      }
    }

    // Null when both registrations failed.
    return registration;
  }

  public EventLogger getEventLogger() {
    // Returns a reference to forwardEvent rather than the field, so a logger handed out before the
    // swap still follows it.
    return this::forwardEvent;
  }

  public ListenerSink getAnalyticsListener() {
    // Same indirection as getEventLogger: listeners added later reach whichever sink is current at
    // that moment.
    return this::addListener;
  }
}
