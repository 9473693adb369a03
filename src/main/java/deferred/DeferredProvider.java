package deferred;

/**
 * Gives the value a DeferredConnector was waiting for.
 */
public interface DeferredProvider {

  Object get();
}
