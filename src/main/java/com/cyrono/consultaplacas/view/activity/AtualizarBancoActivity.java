/*
 * Rebuilds the local FIPE brand, model and vehicle tables while showing progress, and returns
 * RESULT_OK unless a download fails. By default a worker thread empties the three tables, and then
 * the UI thread starts three download chains side by side through one Volley queue: three brand
 * files, three model files and six vehicle files. Within a chain, each file is requested only
 * after the previous one was parsed and handed to a save task. Every HistoryBus notification
 * increments a counter, and reaching twelve starts the finishing task. With the old-update extra,
 * DataUpdateTask runs instead and none of the chains start.
 */
package com.cyrono.consultaplacas.view.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdManager;
import app.events.HistoryBus;
import app.tasks.BrandSaveTask;
import app.tasks.DataUpdateFinishTask;
import app.tasks.DataUpdateTask;
import app.tasks.ModelSaveTask;
import app.tasks.VehicleSaveTask;
import app.util.CrashReporter;
import app.util.AppUtils;
import app.vehicle.BrandItem;
import app.vehicle.FipeVehicle;
import app.vehicle.Model;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import com.bumptech.glide.Glide;
import com.cyrono.consultaplacas.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;

public class AtualizarBancoActivity extends AppCompatActivity implements Observer {

    /**
     * Counts HistoryBus notifications; update starts the finishing task only when this reaches
     * exactly 12, so later notifications never start it again.
     */
    private int updateCount = 0;
    /**
     * Created only when population starts, so it stays null on the old-update path.
     */
    private RequestQueue requestQueue;
    private ProgressBar progressBar;
    private TextView statusText;
    /**
     * The activity itself, assigned in onCreate before the worker thread starts, because
     * clearDatabaseTables reads it from that thread.
     */
    private Context context;
    /**
     * Both come from intent extras and stay false when absent; firstUpdate is passed on to the
     * update and finish tasks, while oldUpdate chooses which update path runs.
     */
    private boolean firstUpdate = false;
    private boolean oldUpdate = false;

    /**
     * Shared by the three error handlers: once one toast has been made, no later failure shows
     * another, so chains failing together produce a single message.
     */
    private Toast toast = null;

    /**
     * Function that will be executed when the user press the back button of the device.
     */
    @Override
    public void onBackPressed() {
        // Back press is ignored while the update runs.
    }

    /**
     * Sets up the views and starts the FIPE update.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_atualizabanco);

        setTitle("Banco de Dados FIPE");

        if (getIntent().getExtras() != null) {

            if (getIntent().getExtras().containsKey("primeira_atualizacao")) {
                firstUpdate = getIntent().getExtras().getBoolean("primeira_atualizacao");
            }

            if (getIntent().getExtras().containsKey("executar_atualizacao_antiga")) {
                oldUpdate = getIntent().getExtras().getBoolean("executar_atualizacao_antiga");
            }
        }

        statusText = findViewById(R.id.atualizar_textview_aguarde);

        progressBar = findViewById(R.id.atualizar_progressbar);
        progressBar.setIndeterminate(true);

        ImageView conection = findViewById(R.id.atualizar_imageview);
        Glide.with(this).load(R.drawable.conection).into(conection);

        context = this;

        // RESULT_OK is set first so any finish not caused by an error reports success; the error
        // handlers replace it with RESULT_CANCELED before finishing.
        setResult(Activity.RESULT_OK);

        // Registered before either path starts so no notification sent during the update is
        // missed.
        HistoryBus.getInstance().addObserver(this);

        if (!oldUpdate) {
            startUpdateThread();
        } else {
            startOldUpdate();
        }
    }

    /**
     * Start the FIPE update in a thread.
     */
    private void startUpdateThread() {

        // The deletes run off the main thread; the population that follows is posted back to it.
        Thread updateThread = new Thread(this::clearDatabaseTables);

        updateThread.start();
    }

    /**
     * Runs the update in the older way.
     */
    private void startOldUpdate() {

        DataUpdateTask updateTask = new DataUpdateTask(this, progressBar, statusText, firstUpdate);

        updateTask.start();
    }

    /**
     * Function used to populate the database with the FIPE data, updating the download status for the user.
     */
    private void populateDatabase(Context context) {

        // Switches from the spinner to a determinate bar; each parsed array entry adds one to its
        // progress.
        progressBar.setIndeterminate(false);
        progressBar.setMax(46356);

        statusText.setText("Populando dados...");

        // One queue carries all three chains, which run side by side, but within a chain each file
        // waits for the previous file's response.
        requestQueue = Volley.newRequestQueue(this);

        // Only the first file of each chain is requested here; the parse methods request the rest.
        requestBrands(getString(R.string.gitpath) + "marcas.json");

        requestModels(getString(R.string.gitpath) + "modelos.json");

        requestVehicles(getString(R.string.gitpath) + "motos.json", FipeVehicle.TIPO_MOTO);
    }

    /**
     * Function used to start populate the database with the FIPE data on main thread.
     */
    private void startPopulate() {

        populateDatabase(getApplicationContext());
    }

    /**
     * Function used to clear the database.
     */
    private void clearDatabaseTables() {

        // All three tables are emptied before any download is requested, so no row saved by this
        // update can be removed by these deletes.
        AdManager.getDatabase(context).brandDao().deleteAll();
        AdManager.getDatabase(context).modelDao().deleteAll();
        AdManager.getDatabase(context).vehicleDao().deleteAll();

        // Population returns to the UI thread because it changes the progress bar and status text,
        // which Android lets only the UI thread touch.
        runOnUiThread(this::startPopulate);
    }

    /**
     * Function used to parse the brands of the FIPE table.
     */
    private void parseBrands(String url, JSONArray brandArray) {

        ArrayList<BrandItem> brandList = new ArrayList<>();

        // A malformed entry throws out of the whole loop: entries before it are kept and saved,
        // the rest of that file is dropped, and the chain still moves on.
        try {
            for (int i = 0; i < brandArray.length(); i++) {

                BrandItem brand = new BrandItem();

                brand.setId(brandArray.getJSONObject(i).getInt("id"));
                brand.setNome(brandArray.getJSONObject(i).getString("fipe_name"));
                brand.setOrder(brandArray.getJSONObject(i).getInt("order"));
                brand.setTipo(brandArray.getJSONObject(i).getInt("tipo"));

                // The accented name is replaced by the unaccented one the logo lookup uses.
                if (brand.getNome().equalsIgnoreCase("MAGRÃO TRICICLOS")) {
                    brand.setNome("Magrao Tricilos");
                }

                brand.setImagem(AppUtils.getBrandLogo(context, brand.getNome(), brand.getTipo()));

                // Position of the entry within its own file, so the numbering restarts at 0 in
                // each brand file.
                brand.setOrdemList(i);

                brandList.add(brand);

                // Volley delivers responses on the main thread, so the bar can be changed directly
                // here.
                progressBar.setProgress(progressBar.getProgress() + 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        BrandSaveTask saveTask = new BrandSaveTask(this, brandList);
        saveTask.execute();

        // The URL just parsed chooses the next file: marcas.json leads to marcas_motos.json, that
        // one leads to marcas_truck.json, and marcas_truck.json matches neither test, which ends
        // the chain.
        if (url.equalsIgnoreCase(getString(R.string.gitpath) + "marcas.json")) {
            requestBrands(getString(R.string.gitpath) + "marcas_motos.json");
        }

        if (url.equalsIgnoreCase(getString(R.string.gitpath) + "marcas_motos.json")) {
            requestBrands(getString(R.string.gitpath) + "marcas_truck.json");
        }
    }

    /**
     * Function that will be executed if it fails downloading the FIPE file.
     *
     * @param error Error.
     */
    private void onBrandError(VolleyError error) {

        error.printStackTrace();
        // Toast creation is guarded so a failure there is reported to CrashReporter instead of
        // escaping the handler.
        try {
            if (toast == null) {
                toast = Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.report("Atualizar banco FIPE", e.getMessage());
        }

        // Any failed file ends the whole update: the result becomes RESULT_CANCELED and the screen
        // closes, and onDestroy then cancels the other chains' requests.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Function used to parse the models of the FIPE table.
     */
    private void parseModels(String url, JSONArray modelArray) {

        ArrayList<Model> modelList = new ArrayList<>();

        try {
            for (int i = 0; i < modelArray.length(); i++) {

                Model model = new Model();

                model.setId(modelArray.getJSONObject(i).getInt("id"));
                model.setModelo(modelArray.getJSONObject(i).getString("nome"));
                model.setIdMarca(modelArray.getJSONObject(i).getInt("idmarca"));

                // Same per-file numbering as the brands.
                model.setOrdemList(i);

                modelList.add(model);

                progressBar.setProgress(progressBar.getProgress() + 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ModelSaveTask saveTask = new ModelSaveTask(this, modelList);
        saveTask.execute();


        // Same chaining as the brands: modelos.json, then modelos_motos.json, then
        // modelos_truck.json, which ends the chain.
        if (url.equalsIgnoreCase(getString(R.string.gitpath) + "modelos.json")) {
            requestModels(getString(R.string.gitpath) + "modelos_motos.json");
        }

        if (url.equalsIgnoreCase(getString(R.string.gitpath) + "modelos_motos.json")) {
            requestModels(getString(R.string.gitpath) + "modelos_truck.json");
        }
    }

    /**
     * Function that will be executed if it fails downloading the FIPE file.
     *
     * @param error Error.
     */
    private void onModelError(VolleyError error) {

        error.printStackTrace();

        try {
            if (toast == null) {
                toast = Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.report("Atualizar banco FIPE", e.getMessage());
        }

        // Like the brand handler, this cancels the whole update and closes the screen.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Function used to parse the vehicles of the FIPE table.
     */
    private void parseVehicles(int tipo, String url, JSONArray vehicleArray) {

        ArrayList<FipeVehicle> vehicleList = new ArrayList<>();

        // Tracks the previous entry's model so that ordemList numbers vehicles within runs of the
        // same idmodelo: ids 5, 5, 5, 7 get 0, 1, 2, 0, and a model that reappears after another
        // restarts at 0.
        int idModelo = 0;
        int ordemList = 0;

        // Read once so every vehicle in the file gets the same reference month.
        String mesReferencia = AppUtils.currentMonthYear();

        for (int i = 0; i < vehicleArray.length(); i++) {

            // Here the try is per entry: a malformed vehicle is skipped alone, yet the progress
            // bar below still advances for it.
            try {
                FipeVehicle vehicle = new FipeVehicle();

                vehicle.setMesReferencia(mesReferencia);
                vehicle.setTipoVeiculo(tipo);

                vehicle.setCodigoFipe(vehicleArray.getJSONObject(i).getString("codigofipe"));
                vehicle.setCombustivel(vehicleArray.getJSONObject(i).getString("combustivel"));
                vehicle.setAnoModelo(vehicleArray.getJSONObject(i).getString("anomodelo"));
                vehicle.setAno(vehicleArray.getJSONObject(i).getString("idanos"));
                vehicle.setModelo(vehicleArray.getJSONObject(i).getString("nome"));
                vehicle.setIdModelo(vehicleArray.getJSONObject(i).getInt("idmodelo"));
                vehicle.setIdMarca(vehicleArray.getJSONObject(i).getInt("idmarca"));
                vehicle.setValor(vehicleArray.getJSONObject(i).getString("valor"));

                if (idModelo == vehicle.getIdModelo()) {
                    ordemList++;
                } else {
                    ordemList = 0;
                    idModelo = vehicle.getIdModelo();
                }

                vehicle.setOrdemList(ordemList);

                Date currentDate = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentDate);
                int year = calendar.get(Calendar.YEAR);

                // Compared as strings, which orders equal-length digit strings like numbers: a
                // four-digit model year above the current year, such as next year's, is shown as
                // Zero KM.
                if (vehicle.getAnoModelo().compareTo("" + year) > 0) {
                    vehicle.setAnoModelo("Zero KM");
                }

                vehicleList.add(vehicle);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            progressBar.setProgress(progressBar.getProgress() + 1);
        }

        VehicleSaveTask saveTask = new VehicleSaveTask(this, vehicleList);
        saveTask.execute();


        // Vehicle chain: motos.json with TIPO_MOTO, then trucks.json with TIPO_TRUCK, then
        // veiculos.json through veiculos3.json with TIPO_CARRO; veiculos3.json matches no test, so
        // it ends the chain.
        if (url.equalsIgnoreCase(getString(R.string.gitpath) + "motos.json")) {
            requestVehicles(getString(R.string.gitpath) + "trucks.json", FipeVehicle.TIPO_TRUCK);
        }

        if (url.equalsIgnoreCase(getString(R.string.gitpath) + "trucks.json")) {
            requestVehicles(getString(R.string.gitpath) + "veiculos.json", FipeVehicle.TIPO_CARRO);
        }

        if (url.equalsIgnoreCase(getString(R.string.gitpath) + "veiculos.json")) {
            requestVehicles(getString(R.string.gitpath) + "veiculos1.json", FipeVehicle.TIPO_CARRO);
        }

        if (url.equalsIgnoreCase(getString(R.string.gitpath) + "veiculos1.json")) {
            requestVehicles(getString(R.string.gitpath) + "veiculos2.json", FipeVehicle.TIPO_CARRO);
        }

        if (url.equalsIgnoreCase(getString(R.string.gitpath) + "veiculos2.json")) {
            requestVehicles(getString(R.string.gitpath) + "veiculos3.json", FipeVehicle.TIPO_CARRO);
        }
    }

    /**
     * Function that will be executed if it fails downloading the FIPE file.
     *
     * @param error Error.
     */
    private void onVehicleError(VolleyError error) {

        error.printStackTrace();

        try {
            if (toast == null) {
                toast = Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.report("Atualizar banco FIPE", e.getMessage());
        }

        // Same cancel-and-close behaviour as the other two handlers.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Function used to download the file with the list of FIPE brands.
     */
    private void requestBrands(final String url) {

        // The URL is captured so the parse step knows which file answered and which one to request
        // next.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                url, null, response -> parseBrands(url, response),
                error -> onBrandError(error));

        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Function used to download the file with the list of FIPE models.
     */
    private void requestModels(final String url) {

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                url, null, response -> parseModels(url, response),
                error -> onModelError(error));

        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Function used to download the file with the list of FIPE vehicles.
     */
    private void requestVehicles(final String url, final int tipo) {

        // The type travels with the request because parseVehicles reads no type from the vehicle
        // JSON and stamps this value on every entry.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                url, null, response -> parseVehicles(tipo, url, response),
                error -> onVehicleError(error));

        requestQueue.add(jsonArrayRequest);
    }

    @Override
    protected void onDestroy() {

        // A closed screen stops counting, so a later update cannot finish it again, and stops its
        // downloads, so no file of a chain is still saved after it.
        HistoryBus.getInstance().deleteObserver(this);
        // Null on the old-update path, which never creates the queue.
        if (requestQueue != null) {
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Twelve files are downloaded in total (three of brands, three of models, six of vehicles).
     */
    @Override
    public void update(Observable o, Object arg) {

        // Only HistoryBus notifications count, and their argument is ignored.
        if (o instanceof HistoryBus) {

            updateCount++;

            // Twelve matches the twelve files the three chains request; the task starts once, and
            // any later notifications push the counter past 12 and change nothing.
            if (updateCount == 12) {

                DataUpdateFinishTask updateFinishTask = new DataUpdateFinishTask(this,
                        progressBar, statusText, firstUpdate);

                updateFinishTask.execute();
            }
        }
    }
}
