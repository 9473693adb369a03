package app.transport;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import m3.j_2;

import o3.p_2;
import o3.u_2;

import p3.m_2;

import v3.x_2;

import x3.b_2;

public class DefaultScheduler implements Scheduler {

   private static final Logger logger = Logger.getLogger(u_2.class.getName());
   private final p3.e_2 backendRegistry;
   private final b_2 uploader;
   private final x_2 eventStore;
   private final Executor executor;
   private final w3.d_2 eventWriter;

   public DefaultScheduler(
      Executor executor,
      p3.e_2 backendRegistry,
      x_2 eventStore,
      w3.d_2 eventWriter,
      b_2 uploader) {
      this.executor = executor;
      this.backendRegistry = backendRegistry;
      this.eventStore = eventStore;
      this.eventWriter = eventWriter;
      this.uploader = uploader;
   }

   @Override
   public void send(
      final p_2 transportContext, final o3.i_2 event, final j_2 callback) {
      executor.execute(() -> scheduleEvent(transportContext, callback, event));
   }

   private void scheduleEvent(
      p_2 transportContext,
      j_2 callback,
      o3.i_2 event) {
      try {
         m_2 backend = backendRegistry.b(transportContext.b());
         if (backend == null) {
            String message =
               String.format("Transport backend '%s' is not registered", transportContext.b());
            logger.warning(message);
            callback.a(new IllegalArgumentException(message));
         } else {
            final o3.i_2 decoratedEvent = backend.a(event);
            uploader.f(
               () -> persistEvent(transportContext, decoratedEvent));
            callback.a(null);
         }
      } catch (Exception ex) {
         logger.warning("Error scheduling event " + ex.getMessage());
         callback.a(ex);
      }
   }

   private Object persistEvent(
      p_2 transportContext, o3.i_2 event) {
      eventWriter.L(transportContext, event);
      eventStore.a(transportContext, 1);
      return null;
   }
}
