package app.transport;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

/**
 * Takes an event for a transport context and tells the callback whether it could be scheduled.
 */
public interface Scheduler {

   void send(TransportContext transportContext, EventInternal event, TransportScheduleCallback callback);
}
