package app.transport;

import android.content.Context;

import i9.a_2;

import q3.b_2;

import v3.x_2;

public final class EventStoreProvider implements b_2 {

   private final a_2 contextProvider;

   private final a_2 eventWriterProvider;

   private final a_2 schemaProvider;

   private final a_2 configProvider;

   public EventStoreProvider(
         a_2 contextProvider,
         a_2 eventWriterProvider,
         a_2 schemaProvider,
         a_2 configProvider) {
      this.contextProvider = contextProvider;
      this.eventWriterProvider = eventWriterProvider;
      this.schemaProvider = schemaProvider;
      this.configProvider = configProvider;
   }

   @Override
   public x_2 get() {
      return provideEventStore(
            (Context) contextProvider.get(),
            (w3.d_2) eventWriterProvider.get(),
            (v3.f_2) schemaProvider.get(),
            (y3.a_2) configProvider.get());
   }

   public static EventStoreProvider create(
         a_2 contextProvider,
         a_2 eventWriterProvider,
         a_2 schemaProvider,
         a_2 configProvider) {
      return new EventStoreProvider(
            contextProvider, eventWriterProvider, schemaProvider, configProvider);
   }

   public static x_2 provideEventStore(
         Context context,
         w3.d_2 eventWriter,
         v3.f_2 schema,
         y3.a_2 config) {
      return (x_2) q3.d_2.c(
            EventStoreModule.createEventStore(context, eventWriter, schema, config),
            "Cannot return null from a non-@Nullable @Provides method");
   }
}
