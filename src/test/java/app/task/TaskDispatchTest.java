/*
 * Checks three dispatcher kinds that take a finished Task and pass its outcome on through a direct
 * executor, so every callback runs inside dispatch and the assertions can follow at once.
 * ContinuationDispatcher and TaskCompleter report to one shared ResultHandler recorder, whose call
 * list shows both which outcome arrived and in what order. ListenerHolder, CancellationHandler and
 * FailureHolder feed one shared list, which is checked before and after each is detached.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskDispatchTest {

	/**
	 * Runs each Runnable on the calling thread, so dispatch has called the handler by the time it
	 * returns; with a thread pool the asserts would race the callbacks.
	 */
	private static final Executor DIRECT = Runnable::run;

	/** Keeps every outcome it is given, as "result:x", "exception:x" or "canceled". */
	private static final class Outcome implements ResultHandler {
		/**
		 * Results and cancellation are stored as strings but a failure as the exception object
		 * itself, which lets the tests compare it by identity with assertSame.
		 */
		final List<Object> calls = new ArrayList<>();

		@Override
		public void setResult(Object result) {
			calls.add("result:" + result);
		}

		@Override
		public void setException(Exception exception) {
			calls.add(exception);
		}

		@Override
		public void setCanceled() {
			calls.add("canceled");
		}
	}

	@Test
	public void continuationReportsResultCauseOrCancellation() {
		Outcome outcome = new Outcome();
		// The continuation's return value becomes the result: "a" + "!" arrives as "result:a!".
		new ContinuationDispatcher(DIRECT, task -> task.getResult() + "!", outcome).dispatch(Tasks.forResult("a"));
		IOException cause = new IOException("io");
		// A continuation that throws RuntimeExecutionException is reported with its wrapped cause,
		// not the wrapper; assertSame checks for that exact IOException.
		new ContinuationDispatcher(DIRECT, task -> { throw new RuntimeExecutionException(cause); }, outcome)
				.dispatch(Tasks.forResult("b"));
		// On a canceled source only setCanceled is called; the total of 3 calls shows the
		// continuation's "never" was not reported.
		new ContinuationDispatcher(DIRECT, task -> "never", outcome).dispatch(Tasks.forCanceled());

		assertEquals("result:a!", outcome.calls.get(0));
		assertSame(cause, outcome.calls.get(1));
		assertEquals("canceled", outcome.calls.get(2));
		assertEquals(3, outcome.calls.size());
	}

	@Test
	public void continuationTaskPassesOnTheReturnedTasksOutcome() {
		Outcome outcome = new Outcome();
		IllegalStateException failure = new IllegalStateException("x");
		// The function here returns a Task, and the handler gets that returned task's outcome, not
		// the input's result.
		new TaskCompleter(DIRECT, task -> Tasks.forResult("b"), outcome).dispatch(Tasks.forResult("a"));
		new TaskCompleter(DIRECT, task -> Tasks.forException(failure), outcome).dispatch(Tasks.forResult("a"));
		new TaskCompleter(DIRECT, task -> Tasks.forCanceled(), outcome).dispatch(Tasks.forResult("a"));
		// A null returned task ends as a NullPointerException passed to setException rather than
		// thrown out of dispatch.
		new TaskCompleter(DIRECT, task -> null, outcome).dispatch(Tasks.forResult("a"));

		assertEquals("result:b", outcome.calls.get(0));
		assertSame(failure, outcome.calls.get(1));
		assertEquals("canceled", outcome.calls.get(2));
		assertTrue(outcome.calls.get(3) instanceof NullPointerException);
	}

	@Test
	public void listenersHearOnlyTheirOutcomeUntilDetached() {
		List<Object> heard = new ArrayList<>();
		Task<String> ok = Tasks.forResult("ok");
		IOException error = new IOException("e");
		Task<String> failed = Tasks.forException(error);
		Task<String> canceled = Tasks.forCanceled();

		ListenerHolder complete = new ListenerHolder(DIRECT, heard::add);
		CancellationHandler cancel = new CancellationHandler(DIRECT, () -> heard.add("canceled"));
		FailureHolder failure = new FailureHolder(DIRECT, heard::add);
		// Order per task is complete, cancel, failure. ok adds only itself; failed adds the task,
		// then its exception; canceled adds the task, then "canceled": five entries in that order.
		for (Task<String> task : new Task[] {ok, failed, canceled}) {
			complete.dispatch(task);
			cancel.dispatch(task);
			failure.dispatch(task);
		}
		// onComplete gets every task; onCanceled only the canceled one; onFailure only the exception.
		assertEquals(5, heard.size());
		assertSame(ok, heard.get(0));
		assertSame(failed, heard.get(1));
		assertSame(error, heard.get(2));
		assertSame(canceled, heard.get(3));
		assertEquals("canceled", heard.get(4));

		// After detach the holders drop their listeners, so matching dispatches add nothing and
		// getListener gives null.
		complete.detach();
		cancel.detach();
		failure.detach();
		complete.dispatch(ok);
		cancel.dispatch(canceled);
		failure.dispatch(failed);
		assertEquals(5, heard.size());
		assertNull(ListenerHolder.getListener(complete));
	}
}
