package listeners;

/**
 * Used while no AnalyticsConnector is available: registered listeners get nothing.
 */
public class NoOpListenerSink implements ListenerSink {

  @Override
  public void register(PendingListener listener) {
  }
}
