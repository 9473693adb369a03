/*
 * Produces a WorkScheduler: each get() takes a context, an event store, a scheduler config and a
 * clock from its providers and passes them to EventStoreModule.createWorkScheduler.
 */
package app.transport;

import android.content.Context;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.time.Clock;

public final class EventStoreProvider implements Factory {

   private final Provider contextProvider;

   /**
    * Supplies the EventStore that the created work scheduler is built with.
    */
   private final Provider eventStoreProvider;

   private final Provider configProvider;

   private final Provider clockProvider;

   public EventStoreProvider(
         Provider contextProvider,
         Provider eventStoreProvider,
         Provider configProvider,
         Provider clockProvider) {
      this.contextProvider = contextProvider;
      this.eventStoreProvider = eventStoreProvider;
      this.configProvider = configProvider;
      this.clockProvider = clockProvider;
   }

   @Override
   public WorkScheduler get() {
      // Nothing is cached; each call resolves all four providers again and creates another work
      // scheduler.
      return provideWorkScheduler(
            (Context) contextProvider.get(),
            (EventStore) eventStoreProvider.get(),
            (SchedulerConfig) configProvider.get(),
            (Clock) clockProvider.get());
   }

   public static EventStoreProvider create(
         Provider contextProvider,
         Provider eventStoreProvider,
         Provider configProvider,
         Provider clockProvider) {
      return new EventStoreProvider(
            contextProvider, eventStoreProvider, configProvider, clockProvider);
   }

   /**
    * Static, so the scheduler can be built directly from dependencies that are already resolved.
    */
   public static WorkScheduler provideWorkScheduler(
         Context context,
         EventStore eventStore,
         SchedulerConfig config,
         Clock clock) {
      // A null from createWorkScheduler becomes a NullPointerException with this message.
      return Preconditions.checkNotNull(
            EventStoreModule.createWorkScheduler(context, eventStore, config, clock),
            "Cannot return null from a non-@Nullable @Provides method");
   }
}
