package app.task;

/**
 * Receives the one outcome of a continuation: a result, an exception or a cancellation.
 */
interface ResultHandler {

	void setResult(Object result);

	void setException(Exception exception);

	void setCanceled();
}
