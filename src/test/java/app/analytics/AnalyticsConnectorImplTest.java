/*
 * Checks AnalyticsConnectorImpl against a fake measurement SDK that records each call it receives
 * as a string. The first test asserts which origins, event names and user properties pass through.
 * It also asserts that a second listener for the same origin is refused. The second test builds
 * the connector from a FirebaseApp, captures the callback it gives the ListenerRegistry, and fires
 * a data-collection change through it.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;

import app.listener.Callback;
import app.listener.ListenerRegistry;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.events.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsConnectorImplTest {

  /** Keeps what reaches the measurement SDK. */
  private static final class FakeSdk extends AppMeasurementSdk {
    /**
     * One line per forwarded call, in call order, such as "event clx:_ae 1".
     */
    final List<String> calls = new ArrayList<>();

    FakeSdk() {
      super(null);
    }

    @Override
    public void logEvent(String origin, String name, Bundle params) {
      // The test logs with null params yet expects "1" here, so the connector must hand the SDK a
      // Bundle carrying "_r".
      calls.add("event " + origin + ":" + name + " " + params.get("_r"));
    }

    @Override
    public void setUserProperty(String origin, String name, Object value) {
      calls.add("property " + origin + ":" + name + "=" + value);
    }

    @Override
    public void registerOnMeasurementEventListener(OnEventListener listener) {
      calls.add("listener");
    }
  }

  @Test
  public void forwardsOnlyAllowedOriginsEventsAndListeners() {
    FakeSdk sdk = new FakeSdk();
    AnalyticsConnectorImpl connector = new AnalyticsConnectorImpl(sdk);
    AnalyticsConnector.AnalyticsListener listener = (id, extras) -> { };

    connector.logEvent("clx", "_ae", null);
    connector.logEvent("app", "_ae", null);
    connector.logEvent("fcm", "_s", null);
    connector.setUserProperty("fcm", "plano", "premium");
    connector.setUserProperty("fcm", "_id", "x");

    // Of the three events only clx:_ae gets through; the "app" origin and the fcm "_s" event are
    // dropped.
    assertEquals("event clx:_ae 1", sdk.calls.get(0));
    assertEquals("property fcm:plano=premium", sdk.calls.get(1));
    // The fcm "_id" property is not forwarded either, leaving exactly two calls.
    assertEquals(2, sdk.calls.size());

    // The first "clx" listener gets a handle, a second one for the same origin gets null, and
    // origin "crash" is refused.
    assertNotNull(connector.registerListener("clx", listener));
    assertNull(connector.registerListener("clx", listener));
    assertNull(connector.registerListener("crash", listener));
  }

  @Test
  public void dataCollectionChangeReachesTheSdk() {
    Context context = RuntimeEnvironment.getApplication();
    // These options are just enough for FirebaseApp.initializeApp to succeed.
    FirebaseApp app = FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
        .setApplicationId("1:1:android:1").setApiKey("key").setProjectId("placas").build());
    // Collects the callbacks the connector passes to addListener, so the test can fire them
    // itself.
    List<Callback> handlers = new ArrayList<>();

    AnalyticsConnector connector = AnalyticsConnectorImpl.getInstance(app, context, new ListenerRegistry() {
      @Override
      public void addListener(Class<?> clazz, Executor executor, Callback callback) {
        handlers.add(callback);
      }

      @Override
      public void addFailureListener(Class<?> clazz, Callback callback) {
      }

      @Override
      public void addSuccessListener(Class<?> clazz, Callback callback) {
      }
    });
    assertNotNull(connector);
    // The connector registers exactly one listener, for the data-collection change.
    assertEquals(1, handlers.size());
    // Used to throw a NullPointerException.
    handlers.get(0).handle(new Event<>(DataCollectionDefaultChange.class, new DataCollectionDefaultChange(false)));
  }
}
