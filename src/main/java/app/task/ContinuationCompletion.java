/*
 * Runs a TaskCompleter's continuation on a finished task and expects another Task back. An
 * exception thrown by the continuation goes straight to the result handler. A null Task fails
 * through onFailure with a NullPointerException. Otherwise the completer is registered for
 * success, failure and cancellation on the returned task, so that task's outcome reaches the same
 * result handler.
 */
package app.task;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

final class ContinuationCompletion implements Runnable {

	final TaskCompleter owner;
	final Task task;

	ContinuationCompletion(TaskCompleter owner, Task task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public final void run() {
		Task continuationTask = null;
		try {
			continuationTask = (Task) TaskCompleter.getContinuation(owner).then(task);

		} catch (RuntimeExecutionException e) {
			// Reports the wrapped Exception rather than the wrapper; a cause that is not an
			// Exception, or no cause, reports the wrapper.
			if (e.getCause() instanceof Exception) {
				TaskCompleter.getResultHandler(owner).setException((Exception) e.getCause());
				return;
			}
			TaskCompleter.getResultHandler(owner).setException(e);
			return;

		} catch (Exception e) {
			TaskCompleter.getResultHandler(owner).setException(e);
			return;
		}

		if (continuationTask == null) {
			owner.onFailure(new NullPointerException("Continuation returned null"));
			return;
		}

		// Each of the three listeners forwards one outcome, so between them every way the returned
		// task can settle reaches the result handler.
		continuationTask.addOnSuccessListener(TaskExecutors.listenerExecutor, owner);
		continuationTask.addOnFailureListener(TaskExecutors.listenerExecutor, owner);
		continuationTask.addOnCanceledListener(TaskExecutors.listenerExecutor, owner);
	}
}
