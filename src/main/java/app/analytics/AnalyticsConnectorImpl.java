package app.analytics;

import app.listener.ListenerRegistry;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.internal.AnalyticsChecks;
import com.google.firebase.analytics.connector.internal.ClxListenerHolder;
import com.google.firebase.analytics.connector.internal.FiamListenerHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** An implementation of {@link AnalyticsConnector}. */
public class AnalyticsConnectorImpl implements AnalyticsConnector {

  final AppMeasurementSdk measurementService;
  final Map listeners;
  /**
   * Volatile so a thread that skips the lock in getInstance never sees a half-built instance.
   */
  private static volatile AnalyticsConnector instance;

  AnalyticsConnectorImpl(AppMeasurementSdk sdk) {
    Preconditions.checkNotNull(sdk);
    this.measurementService = sdk;
    this.listeners = new ConcurrentHashMap();
  }

  /**
   * Returns one shared connector per process. After the first call, app, context and subscriber
   * are only passed to checkNotNull and are not otherwise used.
   */
  public static AnalyticsConnector getInstance(FirebaseApp app, Context context, ListenerRegistry subscriber) {
    Preconditions.checkNotNull(app);
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(subscriber);
    Preconditions.checkNotNull(context.getApplicationContext());
    // Double-checked locking: the outer test skips the lock once the instance exists, and the
    // inner test stops two threads that both saw null from each creating one.
    if (instance == null) {
      synchronized (AnalyticsConnectorImpl.class) {
        if (instance == null) {
          // Capacity 1 fits the single key below. When app is not the default app the bundle is passed on
          // empty.
          Bundle bundle = new Bundle(1);
          if (app.isDefaultApp()) {
            // A change of the data-collection default turns measurement on or off.
            subscriber.addListener(DataCollectionDefaultChange.class, Runnable::run, (event) -> {
              ((AnalyticsConnectorImpl) instance).measurementService.setMeasurementEnabled(((DataCollectionDefaultChange) event.getPayload()).enabled);
            });
            bundle.putBoolean("dataCollectionDefaultEnabled", app.isDataCollectionDefaultEnabled());
          }

          instance = new AnalyticsConnectorImpl(AppMeasurementSdk.getInstance(context, null, null, null,
                  bundle));
        }
      }
    }

    return instance;
  }

  /**
   * origin must be non-null. An empty origin never counts as registered.
   */
  private final boolean isListenerRegistered(String origin) {
    return !origin.isEmpty() && this.listeners.containsKey(origin) && this.listeners.get(origin) != null;
  }

  /**
   * Stores at most one listener per origin and keeps the first. Only "fiam" and "clx" get a
   * listener. Any other origin, or one already registered, returns null and stores nothing.
   */
  @Override
  public ListenerRegistration registerListener(String origin, AnalyticsListener analyticsListener) {
    Preconditions.checkNotNull(analyticsListener);
    if (!AnalyticsChecks.isOriginAllowed(origin)) {
      return null;
    } else if (this.isListenerRegistered(origin)) {
      return null;
    } else {

      AppMeasurementSdk sdk = this.measurementService;
      Object listener = null;
      if ("fiam".equals(origin)) {
        listener = new FiamListenerHolder(sdk, analyticsListener);
      } else if ("clx".equals(origin)) {
        listener = new ClxListenerHolder(sdk, analyticsListener);
      }

      if (listener != null) {
        this.listeners.put(origin, listener);
        return new ListenerRegistration() {
        };
      } else {
        return null;
      }
    }
  }

  @Override
  public void setUserProperty(String origin, String name, Object value) {
    // The property is dropped silently unless both checks pass.
    if (!AnalyticsChecks.isOriginAllowed(origin)) {
      return;
    }
    if (!AnalyticsChecks.isUserPropertyAllowed(origin, name)) {
      return;
    }
    this.measurementService.setUserProperty(origin, name, value);
  }

  @Override
  public void logEvent(String origin, String name, Bundle params) {
    // Replaces a null bundle with an empty one, so the checks and the call below always receive a
    // non-null bundle.
    if (params == null) {
      params = new Bundle();
    }

    // The three checks run in this order, and the event is forwarded only if all pass.
    // markRealTimeEvent gets the same bundle just before logEvent, so logEvent sees any change it makes.
    if (!AnalyticsChecks.isOriginAllowed(origin)) {
      return;
    } else if (!AnalyticsChecks.isEventAllowed(name, params)) {
      return;
    } else if (!AnalyticsChecks.isEventAllowedForOrigin(origin, name, params)) {
      return;
    } else {

      AnalyticsChecks.markRealTimeEvent(origin, name, params);
      this.measurementService.logEvent(origin, name, params);
    }
  }
}
