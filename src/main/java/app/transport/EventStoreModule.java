/*
 * Factory with a single static method that builds a JobInfoScheduler from the context, the event
 * store and the scheduler config. The private constructor stops instantiation.
 */
package app.transport;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.time.Clock;

/**
 * Builds the work scheduler that uploads the events kept in the event store (through JobScheduler).
 */
final class EventStoreModule {

   private EventStoreModule() {
   }

   static WorkScheduler createWorkScheduler(Context context, EventStore eventStore, SchedulerConfig config, Clock clock) {
      // Each call returns a new scheduler instance.
      return new JobInfoScheduler(context, eventStore, config);
   }
}
