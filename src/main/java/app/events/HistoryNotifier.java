/*
 * Lazily created singleton Observable; notifyChanged calls setChanged first, since Observable
 * skips notification otherwise, then hands arg to observers.
 */
package app.events;

import java.util.Observable;

/**
 * Avisa que o histórico de placas mudou.
 */
public class HistoryNotifier extends Observable {

    private static HistoryNotifier instance;

    public static synchronized HistoryNotifier getInstance() {
        if (instance == null) {
            instance = new HistoryNotifier();
        }
        return instance;
    }

    public void notifyChanged(Object arg) {
        setChanged();
        notifyObservers(arg);
    }
}
