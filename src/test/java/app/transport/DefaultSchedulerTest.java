/*
 * Builds DefaultScheduler through its factories with every collaborator replaced by a lambda or a
 * dynamic proxy, then sends one event to a registered backend and one to an unknown backend. The
 * event store proxy records what the scheduler persisted and the backend proxy decorates events. A
 * direct executor and a pass-through guard keep all work on the test thread, and a callback list
 * collects each send's outcome, null for success.
 */
package app.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultSchedulerTest {

   @Test
   public void persistsEventForRegisteredBackendAndReportsUnknownOne() {
      Context context = RuntimeEnvironment.getApplication();
      List<Object[]> persisted = new ArrayList<>();
      // An event store that keeps what persist gets and answers the rest with defaults.
      EventStore eventStore = (EventStore) Proxy.newProxyInstance(EventStore.class.getClassLoader(),
            new Class[] {EventStore.class}, (proxy, method, args) -> {
               // Only persist is recorded, with its TransportContext and event arguments. Every
               // other method gets its primitive zero or null, because returning null for a long,
               // boolean or int return type would throw when unboxed.
               if (method.getName().equals("persist")) persisted.add(args);
               Class<?> type = method.getReturnType();
               return type == long.class ? 0L : type == boolean.class ? false : type == int.class ? 0 : null;
            });
      // Whatever backend method is called, the proxy takes its first argument as an event and
      // returns a copy with metadata decorated=yes; finding that entry on the persisted event
      // shows the scheduler stores the decorated copy.
      TransportBackend backend = (TransportBackend) Proxy.newProxyInstance(TransportBackend.class.getClassLoader(),
            new Class[] {TransportBackend.class},
            (proxy, method, args) -> ((EventInternal) args[0]).toBuilder().addMetadata("decorated", "yes").build());
      // Every time read returns 1000, so no result depends on when the test runs.
      Clock clock = () -> 1000L;
      Executor direct = Runnable::run;

      ConfigProvider config = ConfigProvider.create(() -> clock);
      EventStoreProvider workScheduler = EventStoreProvider.create(() -> context, () -> eventStore, config, () -> clock);
      // The registry returns the backend only for the name "cct" and null for any other, which is
      // what the second send relies on.
      DefaultScheduler scheduler = DefaultSchedulerFactory.create(() -> direct,
            () -> (com.google.android.datatransport.runtime.backends.BackendRegistry) name -> "cct".equals(name) ? backend : null,
            workScheduler, () -> eventStore,
            () -> new SynchronizationGuard() {
               @Override
               public <T> T runCriticalSection(CriticalSection<T> section) {
                  return section.execute();
               }
            }).get();

      EventInternal event = EventInternal.builder().setTransportName("log").setEventMillis(1).setUptimeMillis(2)
            .setEncodedPayload(new EncodedPayload(Encoding.of("json"), "{}".getBytes())).build();
      List<Exception> outcomes = new ArrayList<>();

      // With the direct executor the send is done on return, so the callback has already received
      // null for success.
      scheduler.send(TransportContext.builder().setBackendName("cct").build(), event, outcomes::add);
      assertNull(outcomes.get(0));
      assertEquals(1, persisted.size());
      assertEquals("cct", ((TransportContext) persisted.get(0)[0]).getBackendName());
      assertEquals("yes", ((EventInternal) persisted.get(0)[1]).get("decorated"));
      // The upload was scheduled with the JobScheduler.
      assertEquals(1, context.getSystemService(JobScheduler.class).getAllPendingJobs().size());

      // The unknown name fails through the callback, not by a throw, and the persist count stays
      // at 1, so nothing was stored for it.
      scheduler.send(TransportContext.builder().setBackendName("none").build(), event, outcomes::add);
      assertTrue(outcomes.get(1) instanceof IllegalArgumentException);
      assertEquals("Transport backend 'none' is not registered", outcomes.get(1).getMessage());
      assertEquals(1, persisted.size());
   }
}
