package app.transport;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

/**
 * Builds the scheduler configuration: the runtime's default delays, timed by the given clock.
 */
final class ConfigModule {

   private ConfigModule() {
   }

   static SchedulerConfig createConfig(Clock clock) {
      return SchedulerConfig.getDefault(clock);
   }
}
