/*
 * Runnable that takes the handler's lock and calls its OnCanceledListener only if the listener is
 * still attached when it runs.
 */
package app.task;

final class CancelNotifier implements Runnable {

	final CancellationHandler owner;

	CancelNotifier(CancellationHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		synchronized (CancellationHandler.getLock(owner)) {
			if (CancellationHandler.getListener(owner) != null) {
				CancellationHandler.getListener(owner).onCanceled();
			}
		}
	}
}
