/*
 * Dispatcher for an OnCompleteListener that posts a CompletionNotifier for any task, canceled or
 * not, while a listener is set. The static accessors give the notifier the same lock and listener.
 * detach nulls the listener under that lock, so a notification posted before detach does nothing
 * once it runs.
 */
package app.task;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import java.util.concurrent.Executor;

final class ListenerHolder implements Dispatcher {

	private final Object lock = new Object();
	private final Executor executor;
	private OnCompleteListener listener;

	public ListenerHolder(Executor executor, OnCompleteListener listener) {
		this.executor = executor;
		this.listener = listener;
	}

	static OnCompleteListener getListener(ListenerHolder owner) {
		return owner.listener;
	}

	static Object getLock(ListenerHolder owner) {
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
		synchronized (lock) {
			if (listener == null) {
				return;
			}
		}
		// Posted outside the lock; CompletionNotifier checks the listener again before calling it.
		executor.execute(new CompletionNotifier(this, task));
	}
}
