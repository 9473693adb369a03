/*
 * Applies a ContinuationDispatcher's continuation to a task and reports the outcome to the
 * dispatcher's result handler. A canceled task is reported as canceled, a thrown exception becomes
 * the failure, and any returned value becomes the result.
 */
package app.task;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

final class ContinuationRunnable implements Runnable {

	final ContinuationDispatcher owner;
	final Task task;

	ContinuationRunnable(ContinuationDispatcher owner, Task task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public final void run() {

		// Checked first, so the continuation never runs on a canceled task.
		if (task.isCanceled()) {
			ContinuationDispatcher.getResultHandler(owner).setCanceled();
			return;
		}

		Object result;

		try {
			result = ContinuationDispatcher.getContinuation(owner).then(task);

		} catch (RuntimeExecutionException e) {
			// A RuntimeExecutionException that wraps an Exception reports the cause. A non-Exception cause, or
			// no cause at all, reports the wrapper itself.
			if (e.getCause() instanceof Exception) {
				ContinuationDispatcher.getResultHandler(owner).setException((Exception) e.getCause());
				return;
			}
			ContinuationDispatcher.getResultHandler(owner).setException(e);
			return;

		} catch (Exception e) {
			ContinuationDispatcher.getResultHandler(owner).setException(e);
			return;
		}

		// Reached only when then returned normally; a null return is passed on as the result.
		ContinuationDispatcher.getResultHandler(owner).setResult(result);
	}
}
