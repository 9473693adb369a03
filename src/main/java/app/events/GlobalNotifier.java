package app.events;

import java.util.Observable;

/**
 * Avisa os observadores que o estado sem propagandas mudou (compra concluída).
 */
public class GlobalNotifier extends Observable {

    private static GlobalNotifier instance;

    public static synchronized GlobalNotifier getInstance() {
        if (instance == null) {
            instance = new GlobalNotifier();
        }
        return instance;
    }

    public void post(Object arg) {
        setChanged();
        notifyObservers(arg);
    }
}
