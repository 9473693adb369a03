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

   private final Provider eventWriterProvider;

   private final Provider schemaProvider;

   private final Provider configProvider;

   public EventStoreProvider(
         Provider contextProvider,
         Provider eventWriterProvider,
         Provider schemaProvider,
         Provider configProvider) {
      this.contextProvider = contextProvider;
      this.eventWriterProvider = eventWriterProvider;
      this.schemaProvider = schemaProvider;
      this.configProvider = configProvider;
   }

   @Override
   public WorkScheduler get() {
      return provideEventStore(
            (Context) contextProvider.get(),
            (EventStore) eventWriterProvider.get(),
            (SchedulerConfig) schemaProvider.get(),
            (Clock) configProvider.get());
   }

   public static EventStoreProvider create(
         Provider contextProvider,
         Provider eventWriterProvider,
         Provider schemaProvider,
         Provider configProvider) {
      return new EventStoreProvider(
            contextProvider, eventWriterProvider, schemaProvider, configProvider);
   }

   public static WorkScheduler provideEventStore(
         Context context,
         EventStore eventWriter,
         SchedulerConfig schema,
         Clock config) {
      return (WorkScheduler) Preconditions.checkNotNull(
            EventStoreModule.createEventStore(context, eventWriter, schema, config),
            "Cannot return null from a non-@Nullable @Provides method");
   }
}
