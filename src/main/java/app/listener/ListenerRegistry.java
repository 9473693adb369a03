/*
 * Declares how callbacks are registered against a class, either with a given executor or split by
 * failure and success.
 */
package app.listener;

import java.util.concurrent.Executor;

public interface ListenerRegistry {

	void addListener(Class<?> clazz, Executor executor, Callback callback);

	void addFailureListener(Class<?> clazz, Callback callback);

	void addSuccessListener(Class<?> clazz, Callback callback);
}
