/*
 * Lazily created singleton Observable; post marks it changed, then passes arg to every registered
 * observer on the calling thread.
 */
package app.events;

import java.util.Observable;

/**
 * Avisa que a lista de favoritos mudou.
 */
public class FavoritesNotifier extends Observable {

    private static FavoritesNotifier instance;

    public static synchronized FavoritesNotifier getInstance() {
        if (instance == null) {
            instance = new FavoritesNotifier();
        }
        return instance;
    }

    public void post(Object arg) {
        setChanged();
        notifyObservers(arg);
    }
}
