/*
 * Runs a Continuation on a finished task through its executor. dispatch posts a
 * ContinuationRunnable, which reads the continuation and result handler back through the static
 * accessors. There is no listener to remove, so detach throws UnsupportedOperationException.
 */
package app.task;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import java.util.concurrent.Executor;

final class ContinuationDispatcher implements Dispatcher {

	private final Executor executor;
	private final Continuation continuation;
	private final ResultHandler resultHandler;

	public ContinuationDispatcher(Executor executor, Continuation continuation, ResultHandler resultHandler) {
		this.executor = executor;
		this.continuation = continuation;
		this.resultHandler = resultHandler;
	}

	static Continuation getContinuation(ContinuationDispatcher owner) {
		return owner.continuation;
	}

	static ResultHandler getResultHandler(ContinuationDispatcher owner) {
		return owner.resultHandler;
	}

	@Override
	public final void detach() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void dispatch(Task task) {
		ContinuationRunnable runnable = new ContinuationRunnable(this, task);
		// The continuation runs on the executor's thread, not on the thread that calls dispatch.
		executor.execute(runnable);
	}
}
