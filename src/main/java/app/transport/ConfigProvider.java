/*
 * Dagger-style factory that pulls a Clock from its provider and builds a SchedulerConfig through
 * ConfigModule.createConfig.
 */
package app.transport;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

public final class ConfigProvider implements Factory {

   private final Provider clockProvider;

   public ConfigProvider(Provider clockProvider) {
      this.clockProvider = clockProvider;
   }

   @Override
   public SchedulerConfig get() {
      // Each call gets the clock from the provider again and creates a new config; nothing is
      // cached here.
      return provideConfig((Clock) clockProvider.get());
   }

   public static ConfigProvider create(Provider clockProvider) {
      return new ConfigProvider(clockProvider);
   }

   public static SchedulerConfig provideConfig(Clock clock) {
      // A null result from createConfig throws a NullPointerException with this message instead of
      // being returned.
      return Preconditions.checkNotNull(
            ConfigModule.createConfig(clock), "Cannot return null from a non-@Nullable @Provides method");
   }
}
