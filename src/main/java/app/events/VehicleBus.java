package app.events;

import java.util.Observable;

/**
 * Avisa que o histórico de consultas FIPE mudou (gravado, removido ou apagado).
 */
public class VehicleBus extends Observable {

    private static VehicleBus instance;

    public static synchronized VehicleBus getInstance() {
        if (instance == null) {
            instance = new VehicleBus();
        }
        return instance;
    }

    public void post(Object arg) {
        setChanged();
        notifyObservers(arg);
    }
}
