/*
 * Holds the single ClientProvider, created eagerly when this class initializes.
 */
package app.di.providers;

abstract class SingletonHolder {

  private static final ClientProvider instance = new ClientProvider();

  static ClientProvider getInstance() {
    return instance;
  }
}
