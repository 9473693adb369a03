package app.task;

import java.util.concurrent.Executor;

/**
 * Executors of the task internals.
 */
final class TaskExecutors {

	/** Runs listener calls at once on the calling thread. */
	static final Executor listenerExecutor = Runnable::run;

	private TaskExecutors() {
	}
}
