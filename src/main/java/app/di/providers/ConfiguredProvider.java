package app.di.providers;

import android.content.Context;

import com.google.android.gms.internal.ads.fj4;
import com.google.android.gms.internal.ads.wj4;

import app.di.config.RequestConfig;

public final class ConfiguredProvider implements fj4 {
  private final wj4 contextProvider;

  private final wj4 configProvider;

  public ConfiguredProvider(wj4 contextProvider, wj4 configProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  /**
   * Each call reads both providers and builds a new component. The casts throw if they yield other
   * types.
   */
  @Override
  public ConfiguredComponent b() {
    return createService((Context) contextProvider.b(), (RequestConfig) configProvider.b());
  }

  public static ConfiguredProvider create(wj4 contextProvider, wj4 configProvider) {
    return new ConfiguredProvider(contextProvider, configProvider);
  }

  /**
   * Always returns a new instance.
   */
  public static ConfiguredComponent createService(Context context, RequestConfig config) {
    return new ConfiguredComponent(context, config);
  }
}
