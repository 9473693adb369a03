package app.transport;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

public final class ConfigProvider implements Factory {

   private final Provider configProvider;

   public ConfigProvider(Provider configProvider) {
      this.configProvider = configProvider;
   }

   @Override
   public SchedulerConfig get() {
      return provideConfig((Clock) configProvider.get());
   }

   public static ConfigProvider create(Provider configProvider) {
      return new ConfigProvider(configProvider);
   }

   public static SchedulerConfig provideConfig(Clock config) {
      return (SchedulerConfig) Preconditions.checkNotNull(
            ConfigModule.createConfig(config), "Cannot return null from a non-@Nullable @Provides method");
   }
}
