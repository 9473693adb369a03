package listeners;

/**
 * Where breadcrumb listeners are registered.
 */
public interface ListenerSink {

  void register(PendingListener listener);
}
