package app.events;

import java.util.Observable;

import app.vehicle.PlateInfo;

/**
 * Guarda a última placa escolhida (ou null para limpar) e avisa os observadores.
 */
public class PlateNotifier extends Observable {

    private static PlateNotifier instance;
    private PlateInfo lastPlate;

    public static synchronized PlateNotifier getInstance() {
        if (instance == null) {
            instance = new PlateNotifier();
        }
        return instance;
    }

    public PlateInfo getLastPlate() {
        return lastPlate;
    }

    public void selectPlate(PlateInfo plate) {
        lastPlate = plate;
        setChanged();
        notifyObservers(plate);
    }
}
