/*
 * Runnable posted by ListenerHolder that holds the holder's lock and passes the task to its
 * OnCompleteListener unless it was detached in the meantime.
 */
package app.task;

import com.google.android.gms.tasks.Task;

final class CompletionNotifier implements Runnable {

	final ListenerHolder owner;
	final Task task;

	CompletionNotifier(ListenerHolder owner, Task task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public final void run() {
		synchronized (ListenerHolder.getLock(owner)) {
			if (ListenerHolder.getListener(owner) != null) {
				ListenerHolder.getListener(owner).onComplete(task);
			}
		}
	}
}
