/*
 * Singleton that stores the most recent fuel price list and pushes it to observers; getPrices
 * returns null until the first publish.
 */
package app.events;

import java.util.List;
import java.util.Observable;

import app.vehicle.FuelPrices;

/**
 * Guarda a última lista de preços de combustíveis e avisa os observadores.
 */
public class PriceListNotifier extends Observable {

    private static PriceListNotifier instance;
    private List<FuelPrices> prices;

    public static synchronized PriceListNotifier getInstance() {
        if (instance == null) {
            instance = new PriceListNotifier();
        }
        return instance;
    }

    public List<FuelPrices> getPrices() {
        return prices;
    }

    public void publish(List<FuelPrices> prices) {
        this.prices = prices;
        // Without setChanged, notifyObservers would do nothing.
        setChanged();
        notifyObservers(prices);
    }
}
