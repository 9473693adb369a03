/*
 * Dagger-style factory for DefaultScheduler: it holds one Provider per constructor dependency, and
 * each get() resolves all five and builds a new scheduler through createScheduler. The static
 * create and createScheduler methods build the factory or the scheduler without an existing
 * instance.
 */
package app.transport;

import javax.inject.Provider;

import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class DefaultSchedulerFactory implements Factory {

   /**
    * The providers are raw, so get() casts each result, and a provider that supplies the wrong
    * type fails with ClassCastException when get() is called.
    */
   private final Provider executorProvider;

   private final Provider backendRegistryProvider;

   private final Provider workSchedulerProvider;

   private final Provider eventStoreProvider;

   private final Provider guardProvider;

   public DefaultSchedulerFactory(
         Provider executorProvider,
         Provider backendRegistryProvider,
         Provider workSchedulerProvider,
         Provider eventStoreProvider,
         Provider guardProvider) {
      this.executorProvider = executorProvider;
      this.backendRegistryProvider = backendRegistryProvider;
      this.workSchedulerProvider = workSchedulerProvider;
      this.eventStoreProvider = eventStoreProvider;
      this.guardProvider = guardProvider;
   }

   @Override
   public DefaultScheduler get() {
      // Providers are resolved in constructor order, executor first, and nothing is cached, so
      // every call yields a distinct scheduler.
      return createScheduler(
            (Executor) executorProvider.get(),
            (BackendRegistry) backendRegistryProvider.get(),
            (WorkScheduler) workSchedulerProvider.get(),
            (EventStore) eventStoreProvider.get(),
            (SynchronizationGuard) guardProvider.get());
   }

   public static DefaultSchedulerFactory create(
         Provider executorProvider,
         Provider backendRegistryProvider,
         Provider workSchedulerProvider,
         Provider eventStoreProvider,
         Provider guardProvider) {
      return new DefaultSchedulerFactory(
            executorProvider,
            backendRegistryProvider,
            workSchedulerProvider,
            eventStoreProvider,
            guardProvider);
   }

   /**
    * Arguments are passed through in the order DefaultScheduler's constructor expects.
    */
   public static DefaultScheduler createScheduler(
         Executor executor,
         BackendRegistry backendRegistry,
         WorkScheduler workScheduler,
         EventStore eventStore,
         SynchronizationGuard guard) {
      return new DefaultScheduler(
            executor, backendRegistry, workScheduler, eventStore, guard);
   }
}
