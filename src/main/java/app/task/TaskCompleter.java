/*
 * Chains a continuation that returns a Task. dispatch posts a ContinuationCompletion to the
 * executor, which runs the continuation and subscribes this object to the returned task. The three
 * listener methods then forward that task's value, exception or cancellation to the shared
 * ResultHandler. The same handler also receives exceptions thrown by the continuation itself.
 * detach is not supported and throws.
 */
package app.task;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import java.util.concurrent.Executor;

final class TaskCompleter implements OnSuccessListener, OnFailureListener, OnCanceledListener, Dispatcher {

	private final Executor executor;
	private final Continuation continuation;
	private final ResultHandler resultHandler;

	public TaskCompleter(Executor executor, Continuation continuation, ResultHandler resultHandler) {
		this.executor = executor;
		this.continuation = continuation;
		this.resultHandler = resultHandler;
	}

	static Continuation getContinuation(TaskCompleter owner) {
		return owner.continuation;
	}

	static ResultHandler getResultHandler(TaskCompleter owner) {
		return owner.resultHandler;
	}

	@Override
	public final void onCanceled() {
		resultHandler.setCanceled();
	}

	@Override
	public final void onSuccess(Object result) {
		resultHandler.setResult(result);
	}

	@Override
	public final void onFailure(Exception exception) {
		// Also called directly by ContinuationCompletion when the continuation returns null, so
		// that case is reported as a NullPointerException failure.
		resultHandler.setException(exception);
	}

	@Override
	public final void detach() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void dispatch(Task task) {
		ContinuationCompletion completion = new ContinuationCompletion(this, task);
		// The continuation runs on this executor, while the returned task's listeners use
		// TaskExecutors.listenerExecutor.
		executor.execute(completion);
	}
}
