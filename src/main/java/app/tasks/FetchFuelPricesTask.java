/*
 * Downloads a JSON array of average fuel prices per state on a new thread and turns each element
 * into a FuelPrices object. The list is handed to PriceListNotifier on the UI thread. start spawns
 * the thread running fetchPrices, which ends by posting deliverPrices through the activity.
 * Listeners therefore receive a list, possibly empty, and only on the UI thread.
 */
package app.tasks;

import app.vehicle.FuelPrices;

import android.app.Activity;

import app.util.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.events.PriceListNotifier;

/**
 * Baixa os preços médios dos combustíveis em background e publica a lista ao concluir.
 */
public class FetchFuelPricesTask {

    /**
     * Used both to resolve the base path string resource and to run the delivery on its UI thread.
     */
    private final Activity activity;

    public FetchFuelPricesTask(Activity activity) {
        this.activity = activity;
    }

    private void publishPrices(List<FuelPrices> prices) {
        PriceListNotifier.getInstance().publish(prices);
    }

    private void deliverPrices(List<FuelPrices> prices) {
        publishPrices(prices);
    }

    private void fetchPrices() {
        List<FuelPrices> list = new ArrayList<>();
        // The URL is the gitpath string resource followed by the file name. A null result skips
        // parsing, so an empty list is still published.
        JSONArray result = ApiClient.fetchJsonArray(activity.getString(com.cyrono.consultaplacas.R.string.gitpath) + "preco_medio.json");

        if (result != null) {
            for (int i = 0; i < result.length(); i++) {
                // The try sits inside the loop, so a JSONException drops only that element. uf and
                // data are required. Each price is read together with its matching station-count
                // key, so an element with gasolina but no gasolinapostos throws at the count and
                // is dropped whole. A fuel whose price key is absent just stays unset.
                try {
                    FuelPrices fuelPrices;
                    JSONObject json = result.getJSONObject(i);
                    fuelPrices = new FuelPrices();
                    fuelPrices.setUf(json.getString("uf"));
                    fuelPrices.setDataCadastro(json.getString("data"));
                    if (json.has("gasolina")) {
                        fuelPrices.setGasolina(json.getDouble("gasolina"));
                        fuelPrices.setGasolinapostos(json.getInt("gasolinapostos"));
                    }
                    if (json.has("gasolinaa")) {
                        fuelPrices.setGasolinaa(json.getDouble("gasolinaa"));
                        fuelPrices.setGasolinaapostos(json.getInt("gasolinaapostos"));
                    }
                    if (json.has("diesel")) {
                        fuelPrices.setDiesel(json.getDouble("diesel"));
                        fuelPrices.setDieselpostos(json.getInt("dieselpostos"));
                    }
                    if (json.has("etanol")) {
                        fuelPrices.setEtanol(json.getDouble("etanol"));
                        fuelPrices.setEtanolpostos(json.getInt("etanolpostos"));
                    }
                    if (json.has("diesels10")) {
                        fuelPrices.setDiesels10(json.getDouble("diesels10"));
                        fuelPrices.setDiesels10postos(json.getInt("diesels10postos"));
                    }
                    if (json.has("gnv")) {
                        fuelPrices.setGnv(json.getDouble("gnv"));
                        fuelPrices.setGnvpostos(json.getInt("gnvpostos"));
                    }
                    list.add(fuelPrices);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs on every path, including a failed download, so subscribers always get a list.
        activity.runOnUiThread(() -> deliverPrices(list));
    }

    public void start(){
        new Thread(() -> fetchPrices()).start();
    }
}
