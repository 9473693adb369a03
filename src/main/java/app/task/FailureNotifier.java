/*
 * Runnable that holds the FailureHolder's lock and passes the task's exception to the failure
 * listener if one is still attached; checkNotNull throws if the task has no exception.
 */
package app.task;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.common.internal.Preconditions;

final class FailureNotifier implements Runnable {

	final FailureHolder owner;
	final Task task;

	FailureNotifier(FailureHolder owner, Task task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public final void run() {
		synchronized (FailureHolder.getLock(owner)) {
			if (FailureHolder.getListener(owner) != null) {
				FailureHolder.getListener(owner).onFailure((Exception) Preconditions.checkNotNull(task.getException()));
			}
		}
	}
}
