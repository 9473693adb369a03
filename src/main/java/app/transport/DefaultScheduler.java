/*
 * Accepts transport events and, on the injected executor, sends each one to the backend named by
 * its transport context, stores the event after the backend has decorated it, and asks the work
 * scheduler to upload it. The caller learns the outcome only through the callback, null on success
 * and an exception otherwise, while send itself returns at once.
 */
package app.transport;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public class DefaultScheduler implements Scheduler {

   /**
    * The logger is named after TransportRuntime, so these warnings appear under that class's
    * logger.
    */
   private static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());
   private final BackendRegistry backendRegistry;
   private final SynchronizationGuard guard;
   private final WorkScheduler workScheduler;
   private final Executor executor;
   private final EventStore eventStore;

   public DefaultScheduler(
      Executor executor,
      BackendRegistry backendRegistry,
      WorkScheduler workScheduler,
      EventStore eventStore,
      SynchronizationGuard guard) {
      this.executor = executor;
      this.backendRegistry = backendRegistry;
      this.workScheduler = workScheduler;
      this.eventStore = eventStore;
      this.guard = guard;
   }

   @Override
   public void send(
      final TransportContext transportContext, final EventInternal event, final TransportScheduleCallback callback) {
      // The work runs off the caller's thread, and the callback is invoked on the executor's
      // thread.
      executor.execute(() -> scheduleEvent(transportContext, callback, event));
   }

   private void scheduleEvent(
      TransportContext transportContext,
      TransportScheduleCallback callback,
      EventInternal event) {
      try {
         TransportBackend backend = backendRegistry.get(transportContext.getBackendName());
         // An unregistered backend name is reported to the callback as an
         // IllegalArgumentException, and nothing is stored.
         if (backend == null) {
            String message =
               String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
            logger.warning(message);
            callback.onSchedule(new IllegalArgumentException(message));
         } else {
            final EventInternal decoratedEvent = backend.decorate(event);
            // Persisting and scheduling run together inside the guard's critical section, and the
            // success callback fires only after that section returns.
            guard.runCriticalSection(
               () -> persistEvent(transportContext, decoratedEvent));
            callback.onSchedule(null);
         }
      } catch (Exception ex) {
         // An exception from lookup, decoration or persistence is logged and handed to the
         // callback rather than thrown to the executor.
         logger.warning("Error scheduling event " + ex.getMessage());
         callback.onSchedule(ex);
      }
   }

   private Object persistEvent(
      TransportContext transportContext, EventInternal event) {
      eventStore.persist(transportContext, event);
      workScheduler.schedule(transportContext, 1);
      // Returns null only because the critical-section form expects a value.
      return null;
   }
}
