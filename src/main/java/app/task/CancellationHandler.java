/*
 * On a canceled task, posts a CancelNotifier to the executor while a listener is attached; tasks
 * that are not canceled are ignored. detach clears the listener under the same lock that
 * CancelNotifier takes, so a notification that was posted before detach finds null and does
 * nothing.
 */
package app.task;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.Task;
import java.util.concurrent.Executor;

final class CancellationHandler implements Dispatcher {

	private final Object lock = new Object();
	private final Executor executor;
	private OnCanceledListener listener;

	public CancellationHandler(Executor executor, OnCanceledListener listener) {
		this.executor = executor;
		this.listener = listener;
	}

	static OnCanceledListener getListener(CancellationHandler owner) {
		return owner.listener;
	}

	static Object getLock(CancellationHandler owner) {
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
		if (task.isCanceled()) {
			synchronized (lock) {
				if (listener == null) {
					return;
				}
			}
			// The lock is released before execute, so the listener can be detached before the
			// notifier runs, which is why CancelNotifier checks it again.
			executor.execute(new CancelNotifier(this));
		}
	}
}
