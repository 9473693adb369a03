package app.transport;

import javax.inject.Provider;

import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class DefaultSchedulerFactory implements Factory {

   private final Provider executorProvider;

   private final Provider backendRegistryProvider;

   private final Provider eventStoreProvider;

   private final Provider eventWriterProvider;

   private final Provider uploaderProvider;

   public DefaultSchedulerFactory(
         Provider executorProvider,
         Provider backendRegistryProvider,
         Provider eventStoreProvider,
         Provider eventWriterProvider,
         Provider uploaderProvider) {
      this.executorProvider = executorProvider;
      this.backendRegistryProvider = backendRegistryProvider;
      this.eventStoreProvider = eventStoreProvider;
      this.eventWriterProvider = eventWriterProvider;
      this.uploaderProvider = uploaderProvider;
   }

   @Override
   public DefaultScheduler get() {
      return createScheduler(
            (Executor) executorProvider.get(),
            (BackendRegistry) backendRegistryProvider.get(),
            (WorkScheduler) eventStoreProvider.get(),
            (EventStore) eventWriterProvider.get(),
            (SynchronizationGuard) uploaderProvider.get());
   }

   public static DefaultSchedulerFactory create(
         Provider executorProvider,
         Provider backendRegistryProvider,
         Provider eventStoreProvider,
         Provider eventWriterProvider,
         Provider uploaderProvider) {
      return new DefaultSchedulerFactory(
            executorProvider,
            backendRegistryProvider,
            eventStoreProvider,
            eventWriterProvider,
            uploaderProvider);
   }

   public static DefaultScheduler createScheduler(
         Executor executor,
         BackendRegistry backendRegistry,
         WorkScheduler eventStore,
         EventStore eventWriter,
         SynchronizationGuard uploader) {
      return new DefaultScheduler(
            executor, backendRegistry, eventStore, eventWriter, uploader);
   }
}
