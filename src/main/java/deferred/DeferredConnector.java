package deferred;

/**
 * A value that may arrive later: the handler runs once it is available (at once if it already is).
 */
public interface DeferredConnector {

  void whenAvailable(AvailabilityHandler handler);

  interface AvailabilityHandler {
    void handle(DeferredProvider provider);
  }
}
