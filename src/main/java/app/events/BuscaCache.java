/*
 * Singleton that keeps the latest FIPE search results for readers of getResults and pushes each
 * new set to its observers.
 */
package app.events;

import java.util.List;
import java.util.Observable;

import app.vehicle.FipeVehicle;

/**
 * Guarda o último resultado da busca FIPE (FipeLookupTask) e avisa os observadores.
 */
public class BuscaCache extends Observable {

    private static BuscaCache instance;
    private List<FipeVehicle> results;

    public static synchronized BuscaCache getInstance() {
        if (instance == null) {
            instance = new BuscaCache();
        }
        return instance;
    }

    public List<FipeVehicle> getResults() {
        return results;
    }

    public void publish(List<FipeVehicle> results, boolean nameSearch) {
        this.results = results;
        // Observable only notifies after setChanged. Observers receive the nameSearch flag, not
        // the list.
        setChanged();
        notifyObservers(nameSearch);
    }
}
