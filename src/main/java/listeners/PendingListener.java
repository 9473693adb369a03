package listeners;

/**
 * Takes analytics events as breadcrumb strings.
 */
public interface PendingListener {

  void handleBreadcrumb(String breadcrumb);
}
