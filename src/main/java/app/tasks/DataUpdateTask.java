/*
 * Downloads the catalog from the gitpath base URL and rebuilds the local brand, model and price
 * tables. start runs runUpdate on a new thread. Nine files are parsed in a fixed order: three
 * brand files, three model files, then six vehicle files. Each loader turns JSON rows into
 * entities in a shared list field and posts one progress step per row to the UI thread. Any
 * exception escaping the sequence sets success to false. notifyFinished then hands that flag to
 * finishUpdate on the UI thread, which reports the outcome, persists the reference code only on
 * success, optionally opens MainActivity and finishes the activity.
 */
package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ApiClient;
import app.util.AppUtils;

import com.cyrono.consultaplacas.MainActivity;
import com.cyrono.consultaplacas.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

import app.ads.AdManager;
import app.vehicle.BrandItem;
import app.vehicle.FipeVehicle;
import app.vehicle.Model;

public class DataUpdateTask {
    private final Activity activity;
    private final ProgressBar progressBar;
    private final TextView statusText;
    private final boolean openMainAfter;
    /**
     * These are accumulators filled by the loaders. runUpdate replaces models and vehicles with
     * fresh lists after each insertAll, so every batch holds only the rows of one file.
     */
    private ArrayList brands;
    private ArrayList models;
    private ArrayList vehicles;
    /**
     * Starts true and is set false only by runUpdate's outer catch. It is read on the UI thread by
     * notifyFinished, which is posted after the worker's last write.
     */
    private boolean success = true;

    public DataUpdateTask(Activity activity, ProgressBar progressBar, TextView statusText, boolean openMainAfter) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.openMainAfter = openMainAfter;
        // The constructor runs on the UI thread because it touches the progress bar directly.
        progressBar.setProgress(0);
    }

    /**
     * Calls updateFavorite with value 1 for each entry's model and model year, then reloads
     * favoriteList from the refreshed table. If favoriteList is null, nothing changes.
     */
    private void refreshVehicles() {
        if (AdManager.favoriteList == null) return;
        for (int i = 0; i < AdManager.favoriteList.size(); i++) {
            AdManager.getDatabase(activity).fipeDao().updateFavorite(AdManager.favoriteList.get(i).getModelo(), AdManager.favoriteList.get(i).getAnoModelo(), 1);
        }
        AdManager.favoriteList = (ArrayList<FipeVehicle>) AdManager.getDatabase(activity).fipeDao().findAllOrdered();
    }

    private void finishUpdate(boolean ok) {
        // The counter is reset on both outcomes.
        AdManager.resetFirstCounter();
        if (ok) {
            AdManager.updatePending = false;
            Toast.makeText(activity,"Banco de dados atualizado com sucesso.", Toast.LENGTH_SHORT).show();
            // The reference code is saved only on success, so after a failed update the stored
            // code keeps its earlier value.
            activity.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putInt("codigo_referencia", AdManager.referenceCode).apply();
        } else {
            Toast.makeText(activity,"Erro ao atualizar baco de dados.", Toast.LENGTH_SHORT).show();
        }
        SharedPreferences preferences = activity.getSharedPreferences("main", Context.MODE_PRIVATE);
        // The date is written even when the update failed.
        AdManager.lastUpdateDate = AppUtils.formatShortDate(new Date());
        preferences.edit().putString("data_ultima_atualizacao_banco", AdManager.lastUpdateDate).apply();
        if (openMainAfter) {
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    /**
     * A failed download gives null (ApiClient.fetchJsonArray returns null on any failure), so the
     * loader it is handed throws and runUpdate records the update as failed.
     */
    private JSONArray downloadJson(String fileName) {
        String url = activity.getString(R.string.gitpath) + fileName;
        // This empty array is returned only when fetchJsonArray throws instead of returning null.
        // The loader then loops zero times, and that file adds no rows without failing the update.
        JSONArray json = new JSONArray();
        try {
            json = ApiClient.fetchJsonArray(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private void showPopulating() {
        progressBar.setIndeterminate(false);
        // Every brand, model and vehicle row parsed adds one step toward this fixed maximum; the
        // bar keeps any excess at the maximum.
        progressBar.setMax(46356);
        this.statusText.setText(R.string.populando_dados);
    }

    private void showFinalizing() {
        this.progressBar.setIndeterminate(true);
        this.statusText.setText(R.string.finalizando_atualizacao);
    }

    private void notifyFinished() {
        finishUpdate(success);
    }

    /**
     * Each posted call reads the current progress and adds one. All of them run in order on the UI
     * thread, so no step is lost between them.
     */
    private void advanceBrandProgress() {
        this.progressBar.setProgress(this.progressBar.getProgress() + 1);
    }

    private void advanceModelProgress() {
        this.progressBar.setProgress(this.progressBar.getProgress() + 1);
    }

    private void advanceVehicleProgress() {
        this.progressBar.setProgress(this.progressBar.getProgress() + 1);
    }

    /**
     * tipo tags every brand from one file with its vehicle type. The order list value is the row's
     * index within that file, so it restarts at 0 for each of the three brand files.
     */
    private void loadBrands(JSONArray json, int tipo) throws JSONException {
        for (int i = 0; i < json.length(); i++) {
            BrandItem brand = new BrandItem();
            brand.setId(json.getJSONObject(i).getInt("id"));
            brand.setNome(json.getJSONObject(i).getString("fipe_name"));
            brand.setOrder(json.getJSONObject(i).getInt("order"));
            brand.setTipo(tipo);
            // The name is replaced before the logo lookup below, so getBrandLogo receives the
            // replaced name.
            if (brand.getNome().equalsIgnoreCase("MAGRÃO TRICICLOS")) {
                brand.setNome("Magrao Tricilos");
            }
            brand.setImagem(AppUtils.getBrandLogo(activity, brand.getNome(), brand.getTipo()));
            brand.setOrdemList(i);
            brands.add(brand);
            activity.runOnUiThread(this::advanceBrandProgress);
        }
    }

    private void loadModels(JSONArray json) throws JSONException {
        for (int i = 0; i < json.length(); i++) {
            Model model = new Model();
            model.setId(json.getJSONObject(i).getInt("id"));
            model.setModelo(json.getJSONObject(i).getString("nome"));
            model.setIdMarca(json.getJSONObject(i).getInt("idmarca"));
            // This is the row's index within its own model file, so it restarts at 0 for each
            // file.
            model.setOrdemList(i);
            models.add(model);
            activity.runOnUiThread(this::advanceModelProgress);
        }
    }

    /**
     * Rows sharing an idmodelo are numbered by their position within each run of consecutive rows.
     * For example, idmodelo values 5,5,5,7,5 get order 0,1,2,0,0. Because the tracker starts at 0,
     * a first row whose idmodelo is 0 gets 1.
     */
    private void loadVehicles(JSONArray json, int tipo) throws JSONException {
        int idModelo = 0;
        int ordemModelo = 0;
        // Every row in this file is stamped with the same month and year, read once before the
        // loop.
        String mes = AppUtils.currentMonthYear();
        for (int i = 0; i < json.length(); i++) {
            FipeVehicle item = new FipeVehicle();
            item.setMesReferencia(mes);
            item.setCodigoFipe(json.getJSONObject(i).getString("codigofipe"));
            item.setCombustivel(json.getJSONObject(i).getString("combustivel"));
            item.setAnoModelo(json.getJSONObject(i).getString("anomodelo"));
            item.setAno(json.getJSONObject(i).getString("idanos"));
            item.setModelo(json.getJSONObject(i).getString("nome"));
            item.setIdModelo(json.getJSONObject(i).getInt("idmodelo"));
            item.setIdMarca(json.getJSONObject(i).getInt("idmarca"));
            item.setValor(json.getJSONObject(i).getString("valor"));
            item.setTipoVeiculo(tipo);
            if (idModelo == item.getIdModelo()) {
                ordemModelo++;
            } else {
                ordemModelo = 0;
                idModelo = item.getIdModelo();
            }
            item.setOrdemList(ordemModelo);
            Date currentTime = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentTime);
            int year = calendar.get(Calendar.YEAR);
            // model years after the current year are listed as new
            if (item.getAnoModelo().compareTo("" + year) > 0) {
                item.setAnoModelo("Zero KM");
            }
            vehicles.add(item);
            activity.runOnUiThread(this::advanceVehicleProgress);
        }
    }

    private void runUpdate() {
        try {
            activity.runOnUiThread(this::showPopulating);
            brands = new ArrayList();
            models = new ArrayList();
            vehicles = new ArrayList();

            // A failed download returns null and makes the loader throw. The outer catch then
            // skips everything after this point, including the table deletes below.
            loadBrands(downloadJson("marcas_motos.json"), FipeVehicle.TIPO_MOTO);
            loadBrands(downloadJson("marcas.json"), FipeVehicle.TIPO_CARRO);
            loadBrands(downloadJson("marcas_truck.json"), FipeVehicle.TIPO_TRUCK);
            // The brand table is cleared only after all three brand files parsed, so a parse
            // failure leaves the old brands in place.
            AdManager.getDatabase(activity).brandDao().deleteAll();
            AdManager.getDatabase(activity).brandDao().insertAll(brands);
            // brandList is the same list object that was just inserted.
            AdManager.brandList = brands;

            // Unlike the brand table, the model table is cleared before any model file is parsed.
            // A later failure therefore leaves only the batches inserted before it.
            AdManager.getDatabase(activity).modelDao().deleteAll();
            loadModels(downloadJson("modelos_motos.json"));
            AdManager.getDatabase(activity).modelDao().insertAll(models);

            // A fresh list is needed so the next insertAll does not receive the previous file's
            // models again.
            models = new ArrayList();
            loadModels(downloadJson("modelos.json"));
            AdManager.getDatabase(activity).modelDao().insertAll(models);

            models = new ArrayList();
            loadModels(downloadJson("modelos_truck.json"));
            AdManager.getDatabase(activity).modelDao().insertAll(models);

            models = new ArrayList();
            // The price table is also cleared before its first file is parsed. Its six batches are
            // motorcycles, cars, trucks and three more car files, each inserted and then replaced
            // by a new list.
            AdManager.getDatabase(activity).fipeDao().deleteAll();

            loadVehicles(downloadJson("motos.json"), FipeVehicle.TIPO_MOTO);
            AdManager.getDatabase(activity).fipeDao().insertAll(vehicles);

            vehicles = new ArrayList();
            loadVehicles(downloadJson("veiculos.json"), FipeVehicle.TIPO_CARRO);
            AdManager.getDatabase(activity).fipeDao().insertAll(vehicles);

            vehicles = new ArrayList();
            loadVehicles(downloadJson("trucks.json"), FipeVehicle.TIPO_TRUCK);
            AdManager.getDatabase(activity).fipeDao().insertAll(vehicles);

            vehicles = new ArrayList();
            loadVehicles(downloadJson("veiculos1.json"), FipeVehicle.TIPO_CARRO);
            AdManager.getDatabase(activity).fipeDao().insertAll(vehicles);

            vehicles = new ArrayList();
            loadVehicles(downloadJson("veiculos2.json"), FipeVehicle.TIPO_CARRO);
            AdManager.getDatabase(activity).fipeDao().insertAll(vehicles);

            vehicles = new ArrayList();
            loadVehicles(downloadJson("veiculos3.json"), FipeVehicle.TIPO_CARRO);
            AdManager.getDatabase(activity).fipeDao().insertAll(vehicles);

            vehicles = new ArrayList();
            activity.runOnUiThread(this::showFinalizing);

            // Both lookups are caught here, so a missing reference code does not mark the update
            // as failed.
            try {
                AdManager.referenceCode = ApiClient.fetchJsonArray(activity.getString(R.string.gitpath) + "referencias.json").getJSONObject(0).getInt("Codigo") + 1;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    AdManager.referenceCode = new JSONArray(ApiClient.readRawResource(activity, R.raw.referencias)).getJSONObject(0).getInt("Codigo") + 1;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Runs after the price table has been rebuilt, so favorites are re-flagged in the new
            // rows.
            refreshVehicles();
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        // This is posted on every path, so the activity finishes whether or not the update
        // succeeded.
        activity.runOnUiThread(this::notifyFinished);
    }

    public void start() {
        new Thread(this::runUpdate).start();
    }
}
