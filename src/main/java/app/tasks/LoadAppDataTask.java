/*
 * start runs loadData on a new thread. loadData sets the database into AdManager before anything
 * reads it, fills static AdManager fields and sets dataLoaded. It then posts openNextScreen to the
 * UI thread, which reads that flag. Network work happens only when the three reference tables have
 * rows and NetworkChecker reports a connection.
 */
package app.tasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.util.ApiClient;
import app.util.AppUtils;
import app.util.CryptoUtils;
import app.vehicle.BrandItem;
import app.vehicle.FipeVehicle;
import app.vehicle.Model;
import app.vehicle.PlateInfo;
import app.vehicle.VehicleRecord;

import com.cyrono.consultaplacas.MainActivity;
import com.cyrono.consultaplacas.R;
import com.cyrono.consultaplacas.model.dao.AppDatabase;
import com.cyrono.consultaplacas.view.activity.AtualizarBancoActivity;

import androidx.room.Room;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads.AdManager;
import app.dao.HistoricoDao;

import network.NetworkChecker;

/**
 * Tarefa de inicialização.
 *
 * Carrega em background: abre o banco de dados, lê o histórico de consultas
 * recentes, prepara as listas de marcas/modelos/anos, obtém o código de
 * referência (referencias.json) e a configuração remota, e decide o próximo
 * destino (AtualizarBancoActivity ou MainActivity) após o carregamento.
 */
public class LoadAppDataTask {

    /**
     * Used to build the database, read preferences and resources, and start or finish screens.
     */
    private final Activity activity;
    /**
     * Written on the worker thread before openNextScreen is posted and read only there; it stays
     * false unless the table check passes.
     */
    private boolean dataLoaded = false;

    public LoadAppDataTask(Activity activity) {
        this.activity = activity;
    }

    private void openNextScreen() {
        // updatePending becomes true only when one of the three reference tables had no rows.
        AdManager.updatePending = !dataLoaded;

        // Uses AppUtils.isNetworkAvailable, separate from the NetworkChecker call in loadData. The
        // update screen opens only with pending data and a network; it is started for a result
        // with code 100, and this activity stays. Otherwise MainActivity starts and this activity
        // finishes.
        boolean networkAvailable = AppUtils.isNetworkAvailable(activity);
        if (AdManager.updatePending & networkAvailable) {
            Intent intent = new Intent(activity, AtualizarBancoActivity.class);
            activity.startActivityForResult(intent, 100);
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Each step reads the database through AdManager.getDatabase, so the builder call must come
     * first. MIGRATION_6_7 is registered so an existing schema at version 6 can be migrated to 7.
     */
    private void loadData() {
        // Abre o banco de dados
        
        AdManager.setDatabase( Room.databaseBuilder(activity, AppDatabase.class, "database-placas")
                .addMigrations(AppDatabase.MIGRATION_6_7)
                .build());
        SharedPreferences prefs = activity.getSharedPreferences("main", Context.MODE_PRIVATE);
        // When the key was never written, a fixed default string is used.
        AdManager.lastUpdateDate = prefs.getString("data_ultima_atualizacao_banco", "06/2018");

        try {
            // Pauses one second on the worker thread; an interruption is only printed and loading
            // continues.
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If reading history throws, plateHistoryList becomes an empty list instead of keeping a stale
        // value.
        try {
            //noinspection ConstantConditions
            if (AdManager.getDatabase(activity) != null) {
                HistoricoDao dao = AdManager.getDatabase(activity).getHistoricoDao();
                if (dao != null)
                    AdManager.plateHistoryList = (ArrayList<PlateInfo>) dao.getAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdManager.plateHistoryList = new ArrayList<PlateInfo>();
        }

        //noinspection ConstantConditions
        AppDatabase db = AdManager.getDatabase(activity);

        // The && chain stops at the first table with zero rows. All three must have rows for the
        // lists, the reference code or the remote config to load. Otherwise dataLoaded is false
        // and only the database and plate history are set.
        if (db.getMarcaDao().count() > 0 && db.getModeloDao().count() > 0 && db.getVeiculoDao().count() > 0) {
            AdManager.updatePending = false;

            // Each cast throws ClassCastException if the DAO's list is not an ArrayList;
            // favoriteList uses a raw cast.
            AdManager.brandList = (ArrayList<BrandItem>) AdManager.getDatabase(activity).getMarcaDao().getAll();
            AdManager.modelList = new ArrayList<Model>();
            AdManager.yearList = new ArrayList<FipeVehicle>();
            AdManager.favoriteList = (ArrayList) AdManager.getDatabase(activity).getVeiculoDao().findAllOrdered();

            AdManager.fipeHistoryList = (ArrayList<VehicleRecord>) AdManager.getDatabase(activity).getHistoricoFipeDao().getAll();

            if (hasItems(AdManager.brandList)) {
                // Each brand gets a logo from AppUtils.getBrandLogo and the current counter as its
                // order. The counter then grows while the type matches nroTipo and restarts at 0
                // when the type changes, so the numbering follows brands grouped by type in list
                // order.
                int nroTipo = AdManager.brandList.get(0).getTipo();
                int ordem = 0;
                for (int i = 0; i < AdManager.brandList.size(); i++) {
                    // Remove o acento do nome da marca
                    if (AdManager.brandList.get(i).getNome().equalsIgnoreCase("MAGRÃO TRICICLOS")) {
                        AdManager.brandList.get(i).setNome("Magrao Tricilos");
                    }
                    do {
                        // Ordenação por categoria
                        AdManager.brandList.get(i).setImagem(AppUtils.getBrandLogo(activity, AdManager.brandList.get(i).getNome(), AdManager.brandList.get(i).getTipo()));

                        AdManager.brandList.get(i).setOrdemList(ordem);

                        if (nroTipo == AdManager.brandList.get(i).getTipo()) {
                            ordem++;
                        } else {
                            nroTipo = AdManager.brandList.get(i).getTipo();
                            ordem = 0;
                        }
                        break;
                    } while (false);
                }
            }

            if (hasItems(AdManager.modelList)) {
                int nroMarca = AdManager.modelList.get(0).getIdMarca();
                int ordem = 0;
                for (int i = 0; i < AdManager.modelList.size(); i++) {
                    do {
                        // Ordenação por marca
                        AdManager.modelList.get(i).setOrdemList(ordem);

                        if (nroMarca == AdManager.modelList.get(i).getIdMarca()) {
                            ordem++;
                        } else {
                            nroMarca = AdManager.modelList.get(i).getIdMarca();
                            ordem = 0;
                        }
                        break;
                    } while (false);
                }
            }

            if (hasItems(AdManager.yearList)) {
                int nroModelo = AdManager.yearList.get(0).getIdModelo();
                int ordem = 0;
                for (int i = 0; i < AdManager.yearList.size(); i++) {
                    do {
                        // Ordenação por modelo
                        AdManager.yearList.get(i).setOrdemList(ordem);

                        if (nroModelo == AdManager.yearList.get(i).getIdModelo()) {
                            ordem++;
                        } else {
                            nroModelo = AdManager.yearList.get(i).getIdModelo();
                            ordem = 0;
                        }
                        break;
                    } while (false);
                }
            }


            Date dt = new Date();
            //noinspection SimpleDateFormat
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("MMMM", new Locale("pt", "BR"));
            String nomeMes = sdf.format(dt);

            // Reset to 0 first, so it stays 0 when offline or when the fetch or parse fails.
            // Otherwise it is the first element's Codigo plus one; for example, Codigo 250 becomes
            // 251.
            AdManager.referenceCode = 0;
            boolean isConnected = NetworkChecker.isConnected(activity);

            if (isConnected) {
                try {
                    JSONArray result = ApiClient.fetchJsonArray(activity.getString(R.string.gitpath) + "referencias.json");

                    if (result != null) {
                        JSONObject json = result.getJSONObject(0);
                        AdManager.referenceCode = json.getInt("Codigo");
                        AdManager.referenceCode++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Configuração de afiliados
                try {
                    // A null object turns the affiliate feature off and restores the bundled link,
                    // but leaves apiToken and apiOff as they were. The token string is read first
                    // and then replaced by the CryptoUtils.decryptAes output.
                    JSONObject json = ApiClient.fetchJsonObjectSecure(activity.getString(R.string.gitpath) + "config.json");
                    if (json != null) {
                        AdManager.apiToken = json.getString("zapay_config");
                        AdManager.apiToken = CryptoUtils.decryptAes(AdManager.apiToken);
                        AdManager.affiliateActive = json.getBoolean("zapay");
                        AdManager.affiliateUrl = json.getString("zapay_link");
                        // An empty link from the config falls back to the link string resource.
                        if (AdManager.affiliateUrl.equalsIgnoreCase(""))
                            AdManager.affiliateUrl = activity.getString(R.string.link_zapay);
                        // apiOff keeps its previous value when the config has no api_off key.
                        if (json.has("api_off")) {
                            AdManager.apiOff = json.getBoolean("api_off");
                        }
                    } else {
                        AdManager.affiliateActive = false;
                        AdManager.affiliateUrl = activity.getString(R.string.link_zapay);
                    }
                } catch (Exception e) {
                    // Any network or parse failure turns the affiliate feature off, resets apiOff
                    // and restores the bundled link.
                    AdManager.apiOff = false;
                    AdManager.affiliateActive = false;
                    AdManager.affiliateUrl = activity.getString(R.string.link_zapay);
                    e.printStackTrace();
                }

                // Carregar certificado
                try {
                    // Fetched only when connected. Any exception falls back to
                    // AdManager.certificatePem, and when offline the previous value is kept.
                    AdManager.apiCertificatePem = AppUtils.fetchText(activity.getString(R.string.gitpath) + "apiplaca.pem");
                } catch (Exception e) {
                    AdManager.apiCertificatePem = AdManager.certificatePem;
                }
            }

            // Set after the optional network steps, so a failed download still counts as loaded.
            dataLoaded = true;
        } else {
            dataLoaded = false;
        }
        // Posted after both branches, so the next screen opens even when the tables are empty.
        activity.runOnUiThread(() -> openNextScreen());
    }

    /**
     * Accepts a raw list so one check serves the brand, model and year lists; null and empty both
     * return false.
     */
    private boolean hasItems(ArrayList list) {
        return list != null && list.size() > 0;
    }

    /**
     * Each call starts a new thread that builds another database instance.
     */
    public void start(){
        new Thread(() -> loadData()).start();
    }
}
