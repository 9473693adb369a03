/*
 * Waits on a task and, when the task ends in failure, hands it to a FailureNotifier run on the
 * given executor. detach clears the listener under the same lock that dispatch checks it with.
 */
package app.task;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/**
 * Dispatcher that only reacts to failed tasks. Successful and canceled tasks are ignored.
 */
final class FailureHolder implements Dispatcher {

	private final Object lock = new Object();
	private final Executor executor;
	private OnFailureListener listener;

	public FailureHolder(Executor executor, OnFailureListener listener) {
		this.executor = executor;
		this.listener = listener;
	}

	/**
	 * Package-level accessors let other classes read the listener and take the same lock.
	 */
	static OnFailureListener getListener(FailureHolder owner) {
		return owner.listener;
	}

	static Object getLock(FailureHolder owner) {
		return owner.lock;
	}

	@Override
	public final void detach() {
		synchronized (lock) {
			listener = null;
		}
	}

	@Override
	public final void dispatch(Task task) {
		if (!task.isSuccessful() && !task.isCanceled()) {
			// The lock covers only this null check; executor.execute is called after the lock is
			// released.
			synchronized (lock) {
				if (listener == null) {
					return;
				}
			}
			executor.execute(new FailureNotifier(this, task));
		}
	}
}
