package app.listener;

import com.google.firebase.events.Event;

/**
 * Handles an event published for the class it was registered under.
 */
public interface Callback {

	void handle(Event event);
}
