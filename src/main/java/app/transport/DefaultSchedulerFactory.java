package app.transport;

import i9.a_2;

import java.util.concurrent.Executor;

import q3.b_2;

import v3.x_2;

public final class DefaultSchedulerFactory implements b_2 {

   private final a_2 executorProvider;

   private final a_2 backendRegistryProvider;

   private final a_2 eventStoreProvider;

   private final a_2 eventWriterProvider;

   private final a_2 uploaderProvider;

   public DefaultSchedulerFactory(
         a_2 executorProvider,
         a_2 backendRegistryProvider,
         a_2 eventStoreProvider,
         a_2 eventWriterProvider,
         a_2 uploaderProvider) {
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
            (p3.e_2) backendRegistryProvider.get(),
            (x_2) eventStoreProvider.get(),
            (w3.d_2) eventWriterProvider.get(),
            (x3.b_2) uploaderProvider.get());
   }

   public static DefaultSchedulerFactory create(
         a_2 executorProvider,
         a_2 backendRegistryProvider,
         a_2 eventStoreProvider,
         a_2 eventWriterProvider,
         a_2 uploaderProvider) {
      return new DefaultSchedulerFactory(
            executorProvider,
            backendRegistryProvider,
            eventStoreProvider,
            eventWriterProvider,
            uploaderProvider);
   }

   public static DefaultScheduler createScheduler(
         Executor executor,
         p3.e_2 backendRegistry,
         x_2 eventStore,
         w3.d_2 eventWriter,
         x3.b_2 uploader) {
      return new DefaultScheduler(
            executor, backendRegistry, eventStore, eventWriter, uploader);
   }
}
