package app.task;

import com.google.android.gms.tasks.Task;

/**
 * One listener or continuation waiting on a task: dispatch is called once the task completes,
 * detach drops the listener so that no later call reaches it.
 */
interface Dispatcher {

	void dispatch(Task task);

	void detach();
}
