package app.di.providers;

import android.content.Context;

import app.di.config.RequestConfig;

/**
 * A component built from a context and a request configuration.
 */
public final class ConfiguredComponent {
  public final Context context;

  public final RequestConfig config;

  public ConfiguredComponent(Context context, RequestConfig config) {
    this.context = context;
    this.config = config;
  }
}
