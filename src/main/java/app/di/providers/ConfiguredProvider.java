/*
 * Factory that builds a new ConfiguredComponent on each get call, from a Context and a
 * RequestConfig obtained from two injected providers.
 */
package app.di.providers;

import android.content.Context;

import com.google.android.gms.internal.ads.AdsFactory;
import com.google.android.gms.internal.ads.AdsProvider;

import app.di.config.RequestConfig;

public final class ConfiguredProvider implements AdsFactory {
  private final AdsProvider contextProvider;

  private final AdsProvider configProvider;

  public ConfiguredProvider(AdsProvider contextProvider, AdsProvider configProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public ConfiguredComponent get() {
    // Both providers are read again on every call and their values are cast, so a provider
    // yielding some other type throws ClassCastException here.
    return createService((Context) contextProvider.get(), (RequestConfig) configProvider.get());
  }

  public static ConfiguredProvider create(AdsProvider contextProvider, AdsProvider configProvider) {
    return new ConfiguredProvider(contextProvider, configProvider);
  }

  public static ConfiguredComponent createService(Context context, RequestConfig config) {
    return new ConfiguredComponent(context, config);
  }
}
