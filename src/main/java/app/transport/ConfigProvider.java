package app.transport;

import i9.a_2;

import q3.b_2;

public final class ConfigProvider implements b_2 {

   private final a_2 configProvider;

   public ConfigProvider(a_2 configProvider) {
      this.configProvider = configProvider;
   }

   @Override
   public v3.f_2 get() {
      return provideConfig((y3.a_2) configProvider.get());
   }

   public static ConfigProvider create(a_2 configProvider) {
      return new ConfigProvider(configProvider);
   }

   public static v3.f_2 provideConfig(y3.a_2 config) {
      return (v3.f_2) q3.d_2.c(
            ConfigModule.createConfig(config), "Cannot return null from a non-@Nullable @Provides method");
   }
}
