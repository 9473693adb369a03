package app.di.providers;

import com.google.android.gms.internal.ads.fj4;

public final class ClientProvider implements fj4 {
  /**
   * A new Client on every call; only this provider is shared.
   */
  @Override
  public Client b() {
    return newClient();
  }

  public static ClientProvider getInstance() {
    return SingletonHolder.getInstance();
  }

  public static Client newClient() {
    return new Client();
  }
}
