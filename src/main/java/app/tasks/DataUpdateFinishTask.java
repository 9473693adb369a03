/*
 * Completes a data update whose tables are already filled. A worker thread reloads brandList from
 * the brand table, fixing one name and attaching logos. It then computes referenceCode from the
 * remote referencias.json, or from the bundled raw copy, re-flags the favorites and reloads
 * favoriteList. Afterwards the UI thread clears updatePending and stores the reference code and
 * the current short date in the "main" preferences. It optionally starts MainActivity, notifies
 * FavoritesNotifier when the list is non-empty, and finishes the activity with RESULT_OK. The
 * constructor updates views directly, so it runs on the UI thread; only execute moves work off it.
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
import java.util.Date;

import org.json.JSONArray;

import app.ads.AdManager;
import app.vehicle.BrandItem;
import app.vehicle.FipeVehicle;

import app.events.FavoritesNotifier;

public class DataUpdateFinishTask {
    private final Activity activity;
    private final boolean launchMain;

    public DataUpdateFinishTask(Activity activity, ProgressBar progressBar, TextView statusText, boolean launchMain) {
        this.activity = activity;
        this.launchMain = launchMain;
        progressBar.setIndeterminate(true);
        statusText.setText(R.string.finalizando_atualizacao);
    }

    /**
     * Calls updateFavorite with value 1 for each price entry, then reloads favoriteList. If favoriteList
     * is null, nothing changes.
     */
    private void updateDatabase() {
        if (AdManager.favoriteList == null) return;
        for (int i = 0; i < AdManager.favoriteList.size(); i++) {
            AdManager.getDatabase(activity).fipeDao().updateFavorite(AdManager.favoriteList.get(i).getModelo(), AdManager.favoriteList.get(i).getAnoModelo(), 1);
        }
        AdManager.favoriteList = (ArrayList<FipeVehicle>) AdManager.getDatabase(activity).fipeDao().findAllOrdered();
    }

    private void finishUpdate() {
        AdManager.resetFirstCounter();
        AdManager.updatePending = false;
        Toast.makeText(activity, "Banco de dados atualizado com sucesso.", Toast.LENGTH_SHORT).show();

        SharedPreferences preferences = activity.getSharedPreferences("main", Context.MODE_PRIVATE);
        // If both reference lookups failed in prepareData, referenceCode keeps the value it
        // already held, and that value is the one written here.
        preferences.edit().putInt("codigo_referencia", AdManager.referenceCode).apply();
        AdManager.lastUpdateDate = AppUtils.formatShortDate(new Date());
        preferences.edit().putString("data_ultima_atualizacao_banco", AdManager.lastUpdateDate).apply();

        if (launchMain) {
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
        }

        // This is read after updateDatabase reloaded the list, so the notice depends on the
        // reloaded contents, not on the favorites the update started with.
        if (AdManager.favoriteList != null && AdManager.favoriteList.size() > 0) {
            FavoritesNotifier.getInstance().post(true);
        }

        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    private void prepareData() {
        AdManager.brandList = (ArrayList<BrandItem>) AdManager.getDatabase(activity).brandDao().getAll();
        for (int i = 0; i < AdManager.brandList.size(); i++) {
            // The match ignores case. The name is replaced before the logo lookup below, so
            // getBrandLogo receives the replaced name, the same order DataUpdateTask.loadBrands
            // uses.
            if (AdManager.brandList.get(i).getNome().equalsIgnoreCase("MAGRÃO TRICICLOS")) {
                AdManager.brandList.get(i).setNome("Magrao Tricilos");
            }
            AdManager.brandList.get(i).setImagem(AppUtils.getBrandLogo(activity, AdManager.brandList.get(i).getNome(), AdManager.brandList.get(i).getTipo()));
        }

        JSONArray json = new JSONArray();
        try {
            // The stored value is the first object's Codigo plus one; for example, a Codigo of 250
            // yields 251. A null array, an empty array or a missing key throws and falls through
            // to the bundled copy.
            AdManager.referenceCode = ApiClient.fetchJsonArray(activity.getString(R.string.gitpath) + "referencias.json").getJSONObject(0).getInt("Codigo") + 1;
        } catch (Exception e) {
            e.printStackTrace();
            // The raw resource is parsed the same way. If it fails too, the error is only logged
            // and referenceCode is left unchanged.
            try {
                AdManager.referenceCode = new JSONArray(ApiClient.readRawResource(activity, R.raw.referencias)).getJSONObject(0).getInt("Codigo") + 1;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // This runs on the worker before finishUpdate is posted, so finishUpdate sees the reloaded
        // favoriteList.
        updateDatabase();
        activity.runOnUiThread(this::finishUpdate);
    }

    public void execute() {
        // Database and network work stays on this thread; every UI change comes back through
        // runOnUiThread.
        new Thread(this::prepareData).start();
    }
}
