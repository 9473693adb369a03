/*
 * Shows a vehicle's FIPE price history for up to twelve reference months, as a line chart and a
 * list. onCreate reads a FipeVehicle from the extras, may add a banner, shows the loading layout
 * and calls fetchReferenceTables. Its Volley response fills codes and months and then starts
 * fetchPriceHistory. That starts a worker thread that queries one price per code and posts
 * showChart or onChartError back to the UI thread. The codes, months and prices fields carry data
 * between these stages, and each stage resets the lists it refills. The options menu offers a
 * refresh only while offline, and a share of the rendered layout as an image.
 */
package com.cyrono.consultaplacas.view.activity;

import app.ads.AdManager;
import app.util.AppUtils;
import app.util.ApiClient;
import app.util.CrashReporter;
import app.util.DialogHelper;
import app.vehicle.FipeVehicle;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import adapter.PriceHistoryAdapter;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdView;
import com.cyrono.consultaplacas.R;

import com.github.mikephil.charting.data.LineData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UltimosPrecosActivity extends androidx.appcompat.app.AppCompatActivity{
    private LineChart chart;
    private ListView listView;
    private ProgressBar progressBar;
    private TextView loadingLabel;
    private LinearLayout rootLayout;
    private LinearLayout listLayout;
    private LinearLayout loadingLayout;
    private TextView vehicleText;
    private FipeVehicle vehicle;
    /**
     * Filled twice: first with the reference table's month names, then cleared and refilled with
     * each price response's MesReferencia. Only the second set reaches the list and the chart
     * labels.
     */
    private ArrayList<String> months;
    /**
     * One value per code, in code order, kept the same length as months by loadPrices.
     */
    private ArrayList<Float> prices;
    /**
     * Reference codes from the table. They are kept across refreshes so a refresh can skip the
     * table request.
     */
    private ArrayList<Integer> codes;
    /**
     * Created on first use and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Divides by 1000 while the value is at least 1000, counting the steps to pick a suffix, then
     * formats with up to two decimals using the default locale's separator. For example, 45300
     * becomes 45.3 with index 1, giving "45.3 K". 800 gives "800 " with a trailing space from the
     * empty suffix. Values below 1000, including negatives, are not divided.
     */
    private static class AbbreviatedValueFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float value){
            String[] suffixes = {"", "K", "M", "B", "T", "P", "E"};
            int suffixIndex = 0;
            float valToFormat = value;
            while (valToFormat / 1000 >= 1 ){
                valToFormat = valToFormat/1000;
                suffixIndex++;
            }
            DecimalFormat df = new DecimalFormat("#.##");
            return String.format("%s %s", df.format(valToFormat), suffixes[suffixIndex]);
        }
    }

    /**
     * Casts the x value to int and uses it as an index into labels. This relies on the chart's x
     * values being the whole numbers 0 to labels.length-1 that showChart gives its entries.
     */
    private static class MonthLabelFormatter extends ValueFormatter {

        private final String[] labels;
        public MonthLabelFormatter(String[] labels){ this.labels = labels; }
        @Override
        public String getFormattedValue(float value) {
            return labels[(int)value];
        }
    }

    /**Busca códigos de referência (12 meses) e depois busca valores FIPE*/
    private void fetchReferenceTables(){
        // Both lists are reset before the POST, which is sent with no body. The reply goes to
        // parseReferenceMonths and a failure to onReferenceError, both delivered by Volley on the
        // main thread.
        codes = new ArrayList<>();
        months = new ArrayList<>();
        Response.Listener<JSONArray> listener = this::parseReferenceMonths;
        Response.ErrorListener errorListener = this::onReferenceError;
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST,
                getString(R.string.url_fipe_api) + "ConsultarTabelaDeReferencia",
                null,
                listener,
                errorListener);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
        requestQueue.start();
    }

    /**Busca e gera o gráfico de preços*/
    private void fetchPriceHistory(){
        // Clears prices and months but keeps codes, then runs loadPrices on a new thread. This is
        // needed because ApiClient.queryFipePrice returns its JSON directly and is called once per
        // code.
        prices = new ArrayList<>();
        months = new ArrayList<>();
        Thread thread = new Thread(() -> loadPrices(this));
        thread.start();
    }

    /**
     * Must run on the UI thread. loadPrices posts it only after every code has been processed.
     */
    private void showChart(){
        vehicleText.setText(String.format("%s %s", vehicle.getModelo(), vehicle.getAnoModelo()));
        PriceHistoryAdapter adapter = new PriceHistoryAdapter(this, months, prices);
        listView.setAdapter(adapter);
        List<Entry> entries = new ArrayList<>();
        // Walks prices from last to first, so the last fetched value gets x = 0. For example,
        // prices [a, b, c] give the entries (0,c), (1,b) and (2,a).
        for (int i = prices.size()-1, k = 0; i >= 0; i--, k++){
            float y = prices.get(i);
            entries.add(new Entry(k,y));
        }
        LineDataSet dataSet = new LineDataSet(entries," ");
        LineData data = new LineData(dataSet);
        data.setValueTextColor(Color.WHITE);
        this.chart.setData(data);
        String[] labels = new String[months.size()];
        // The labels use the same reversal and are cut to their first three characters, e.g.
        // "janeiro" becomes "jan". A shorter name, such as the "" of a failed request, is kept
        // as it is.
        for (int i = months.size()-1, k = 0; i>=0; i--, k++){
            String month = months.get(i);
            labels[k] = month.length() > 3 ? month.substring(0,3) : month;
        }
        chart.setExtraBottomOffset(5f);
        chart.getAxisLeft().setValueFormatter(new AbbreviatedValueFormatter());
        chart.getAxisRight().setValueFormatter(new AbbreviatedValueFormatter());
        XAxis xAxis = chart.getXAxis();
        // One label per month, with granularity 1, keeps the x labels on whole values, so the
        // index cast in MonthLabelFormatter lands on a real entry.
        xAxis.setLabelCount(months.size());
        xAxis.setValueFormatter(new MonthLabelFormatter(labels));
        xAxis.setGranularity(1f);
        xAxis.setTextSize(12f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setDrawGridLines(false);
        dataSet.setColor(Color.BLACK);
        dataSet.setCircleRadius(12f);
        dataSet.setDrawCircles(false);
        // This is the only place that hides the loading layout and shows the content, so the error
        // paths leave their message on screen.
        loadingLayout.setVisibility(View.GONE);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.VISIBLE);
        // Redraws the chart with the new data and axis settings.
        chart.invalidate();
    }

    /**
     * Reads only the first twelve entries. An entry that is missing, or lacks Mes or Codigo,
     * throws JSONException, which is printed and skipped. A code and its month are added together
     * only if both are read, so fewer than twelve may be kept. The price fetch starts anyway, and
     * with no codes loadPrices posts showChart with empty lists.
     */
    private void parseReferenceMonths(JSONArray jsonArr){
        for(int i = 0; i < 12; i++){
            try {
                String month = jsonArr.getJSONObject(i).getString("Mes");
                int code = jsonArr.getJSONObject(i).getInt("Codigo");
                codes.add(code);
                months.add(month);
            } catch(JSONException e){ e.printStackTrace(); }
        }
        fetchPriceHistory();
    }

    /**
     * Hides the spinner and shows the no-connection message while the loading layout stays
     * visible. invalidateOptionsMenu rebuilds the menu so the refresh item appears when there is
     * no network.
     */
    private void onReferenceError(VolleyError volleyError){
        volleyError.printStackTrace();
        progressBar.setVisibility(View.GONE);
        loadingLabel.setText("Não foi possível gerar gráfico.\n" +
                "Sem conexão com a internet.");
        invalidateOptionsMenu();
    }

    /**
     * Sends the model, year and FIPE code to CrashReporter before showing the retry-later message
     * and rebuilding the menu.
     */
    private void onChartError(){
        CrashReporter.report(vehicle.getModelo()+" - "+vehicle.getAnoModelo()
                +"("+vehicle.getCodigoFipe()+")","Não foi possível gerar gráfico de preços");
        progressBar.setVisibility(View.GONE);
        loadingLabel.setText("Não foi possível gerar gráfico.\n" +
                "Tente novamente mais tarde.");
        invalidateOptionsMenu();
    }
    
    /**
     * One request per code, run on the worker thread. A null response adds month "" and value "0",
     * so months and prices stay the same length. A JSON error reports and stops, so the error text
     * stays on screen; otherwise showChart is posted after the loop.
     */
    private void loadPrices(Activity activity){
        // months and prices are written only on this thread during the loop. showChart reads them
        // after the loop through runOnUiThread.
        for(int code: codes) {
            String month;
            String value;
            JSONObject json = ApiClient.queryFipePrice(vehicle, code);
            if(json!=null){
                try {
                    month = json.getString("MesReferencia");
                    value = json.getString("Valor");
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(this::onChartError);
                    return;
                }
            }else{
                month = "";
                value = "0";
            }
            months.add(month);
            // The value text goes through AppUtils.parseCurrency before Float.valueOf; for a null
            // response this is the "0" set above.
            prices.add(Float.valueOf(AppUtils.parseCurrency(value)));
        }
        activity.runOnUiThread(this::showChart);
    }

    /**
     * Only the yes button requests the two storage permissions, with request code 0. Any click,
     * yes or no, cancels the dialog.
     */
    private static void onPermissionDialogClick(Activity activity, Dialog dialog, View v ){
        int id = v.getId();
        if(id == R.id.dialog_alerta_btn_sim)
            androidx.core.app.ActivityCompat.requestPermissions(activity,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 0);
        dialog.cancel();
    }
    /**
     * The message uses <br /> tags for its line breaks. Both buttons share one listener, which
     * tells them apart by view id.
     */
    private void showPermissionDialog(){
        Dialog dialog = DialogHelper.createAlertDialog(this,"Compartilhar Gráfico",
                "Para compartilhar o gráfico é necessário a permissão " +
                        "para armazena-lo em seu dispositivo.<br />" +
                        "Asseguramos que nenhum dado será alterado ou perdido.<br /><br />" +
                        "Deseja conceder a permissão?", 4);
        Button btn_sim = dialog.findViewById(R.id.dialog_alerta_btn_sim);
        Button btn_nao = dialog.findViewById(R.id.dialog_alerta_btn_nao);
        View.OnClickListener listener = v -> onPermissionDialogClick(this,dialog,v);
        btn_sim.setOnClickListener(listener);
        btn_nao.setOnClickListener(listener);
        dialog.show();
    }
    /**
     * && binds tighter than ||, so this is Q-or-newer OR (write AND read). On Android 10 and above
     * it returns true without checking; below that, both permissions must be granted.
     */
    private boolean hasStoragePermission(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Current banner. It may be replaced by the fallback view in onCreate's listener, and
     * onResume, onPause and onDestroy act on whichever view it holds.
     */
    private AdView adView;
    private AdView getAdView() {
        return adView;
    }
    private void setAdView(AdView adView) {
        this.adView = adView;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ultimos_precos);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(R.string.grafico_de_precos);
        }

        // On a failed load of the first size, the view is replaced in the layout by one with another
        // size and its own listener, which hides the layout if that load also fails. For any other
        // size, or if an exception is thrown, the layout is hidden at once.
        if(!AdManager.adFree) {
            final LinearLayout adLayout = findViewById(R.id.ultimos_precos_layout_propaganda);
            // The first banner uses this activity as its context; the fallback view below uses the
            // application context.
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.id_banner));
            adView.setAdSize(AdSize.LARGE_BANNER);
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    try {
                        if (getAdView() == null || getAdView().getAdSize() == null ||
                                !getAdView().getAdSize().toString().equalsIgnoreCase(AdSize.LARGE_BANNER.toString())) {
                            adLayout.setVisibility(View.GONE);
                        } else {
                            AdView failed = getAdView();
                            setAdView(new AdView(getApplicationContext()));
                            getAdView().setAdUnitId(getResources().getString(R.string.id_banner));
                            getAdView().setAdSize(AdSize.BANNER);
                            getAdView().loadAd(new AdRequest.Builder().build());
                            getAdView().setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    adLayout.setVisibility(View.GONE);
                                    super.onAdFailedToLoad(loadAdError);
                                }
                            });
                            adLayout.removeView(failed);
                            failed.destroy();
                            // The field already points to the fallback when the failed view is
                            // destroyed. Its layout params, read afterwards, place the new view in
                            // the same slot.
                            adLayout.addView(getAdView(), failed.getLayoutParams());
                        }
                    }catch (Exception e){
                        adLayout.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                    super.onAdFailedToLoad(loadAdError);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            adLayout.addView(adView,params);
        }

        rootLayout = findViewById(R.id.ultimos_precos_root_layout);
        listLayout = findViewById(R.id.ultimos_precos_list_layout);
        loadingLayout = findViewById(R.id.ultimos_precos_layout_carregando);
        // The content stays hidden and the loading layout stays shown until showChart swaps them.
        rootLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        this.chart = findViewById(R.id.ultimos_precos_chart);
        this.listView = findViewById(R.id.ultimos_precos_list);
        this.progressBar = findViewById(R.id.ultimos_precos_progressBar2);
        this.loadingLabel = findViewById(R.id.ultimos_precos_lbl_loading);
        this.vehicleText = findViewById(R.id.ultimos_precos_textview_veiculo);

        Bundle bundle = getIntent().getExtras();
        // Without extras or the "VEICULO" key, the empty FipeVehicle is used and the request still
        // runs.
        vehicle = new FipeVehicle();
        if(bundle !=null) {
            if(bundle.getSerializable("VEICULO")!=null)
                vehicle = (FipeVehicle) bundle.getSerializable("VEICULO");
        }
        fetchReferenceTables();

    }
    @Override
    protected void onStart() {
        super.onStart();
        // startLoading runs on every start and every resume while AdManager is not initialized,
        // and is skipped once it is.
        if (AdManager.initialized) return;
        AppUtils.startLoading(this, AppUtils.defaultMode);
    }

    @Override
    public void onResume() {
        // The banner is resumed before super.onResume, and paused before super.onPause below.
        if(adView!=null) adView.resume();
        super.onResume();
        if (AdManager.initialized) return;
        AppUtils.startLoading(this, AppUtils.defaultMode);
    }

    @Override
    public void onPause() {
        if(adView!=null) adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(adView!=null) adView.destroy();
        // Stopping the queue halts dispatch of Volley requests still queued when the screen is
        // destroyed.
        if(requestQueue!=null) requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ultimosprecos, menu);
        // The refresh item is removed whenever the network is available, so it appears only
        // offline. The error handlers call invalidateOptionsMenu to run this check again.
        if(AppUtils.isNetworkAvailable(this)) menu.removeItem(R.id.action_refresh);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }else if(item.getItemId() == R.id.action_refresh){
            // If the device is still offline, only the no-internet dialog is shown and nothing is
            // reloaded.
            if(!AppUtils.isNetworkAvailable(this)) {
                DialogHelper.showNoInternetDialog(this);
                return true;
            }
            // Refresh reuses the existing codes; only the prices and month names are fetched
            // again. Without codes (the first request failed) the reference table is asked again.
            progressBar.setVisibility(View.VISIBLE);
            // Puts the loading text back and rebuilds the menu before the new request, so the
            // refresh item goes away once the network is back.
            loadingLabel.setText(R.string.carregando_grafico);
            invalidateOptionsMenu();
            if (codes.isEmpty()) fetchReferenceTables(); else fetchPriceHistory();
        } else if(item.getItemId() == R.id.action_share) {
            // The chart becomes visible only in showChart, so its visibility shows that the data
            // has loaded.
            if(chart.getVisibility() != View.VISIBLE){
                Toast.makeText(this, "Espere o gráfico carregar para compartilhar.",
                        Toast.LENGTH_SHORT).show();
                return true;
            }
            // Sharing renders rootLayout to a bitmap and, before Android 10, needs both read and
            // write permissions; without them the dialog asks for them.
            if(hasStoragePermission())
                AppUtils.shareBitmap(this,AppUtils.viewToBitmap(rootLayout),"Compartilhe o gráfico:",
                        "Gráfico de preços do veículo:\nMarca: "+
                                vehicle.getMarca()+"\nModelo: "+
                                vehicle.getModelo()+"\nAno: "+
                                vehicle.getAnoModelo()+" "+vehicle.getCombustivel()+"\nCódigo FIPE: "+
                                vehicle.getCodigoFipe()+"\nConsultei no Aplicativo "+getString(R.string.app_name)+"\n"+
                                getString(R.string.url_googleplay)+getPackageName());
            else showPermissionDialog();
        }
        // Returns true for every item, including ones not handled above.
        return true;
    }
}
