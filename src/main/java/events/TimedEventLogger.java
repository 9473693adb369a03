package events;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import logging.AppLogger;

/**
 * Logs an event through another logger, then waits (at most the timeout) until the measurement SDK
 * reports an app-exception event "_ae" of origin "clx" back. As the router's "clx" delegate it
 * receives those reports: an event whose params carry "_o" = "clx" is such a report and only ends
 * the wait.
 */
public class TimedEventLogger implements EventLogger, EventDelegate {

  private final EventLogger baseLogger;
  private final long timeout;
  private final TimeUnit timeUnit;
  private final Object lock = new Object();
  private volatile CountDownLatch eventReceivedLatch;

  public TimedEventLogger(EventLogger baseLogger, long timeout, TimeUnit timeUnit) {
    this.baseLogger = baseLogger;
    this.timeout = timeout;
    this.timeUnit = timeUnit;
  }

  @Override
  public void logEvent(String name, Bundle params) {
    if (params != null && "clx".equals(params.getString("_o"))) {
      CountDownLatch latch = eventReceivedLatch;
      if (latch != null && "_ae".equals(name)) {
        latch.countDown();
      }
      return;
    }
    synchronized (lock) {
      eventReceivedLatch = new CountDownLatch(1);
      baseLogger.logEvent(name, params);
      try {
        if (!eventReceivedLatch.await(timeout, timeUnit)) {
          AppLogger.getInstance().warning("Timeout exceeded while awaiting app exception callback from Analytics listener.");
        }
      } catch (InterruptedException e) {
        AppLogger.getInstance().warning("Interrupted while awaiting app exception callback from Analytics listener.");
      }
      eventReceivedLatch = null;
    }
  }
}
