/*
 * Factory whose get returns a new Client on each call, while getInstance hands out the one shared
 * factory kept by SingletonHolder.
 */
package app.di.providers;

import com.google.android.gms.internal.ads.AdsFactory;

public final class ClientProvider implements AdsFactory {
  @Override
  public Client get() {
    return newClient();
  }

  public static ClientProvider getInstance() {
    return SingletonHolder.getInstance();
  }

  public static Client newClient() {
    return new Client();
  }
}
