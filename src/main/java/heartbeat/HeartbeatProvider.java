/*
 * Supplies the encoded heartbeat payload as the result of an asynchronous task.
 */
package heartbeat;

import com.google.android.gms.tasks.Task;

public interface HeartbeatProvider {
    Task getHeartbeatsTask();
}
