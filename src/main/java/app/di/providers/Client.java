package app.di.providers;

/**
 * The object ClientProvider hands out; it holds no state.
 */
public final class Client {
}
