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

import androidx.core.content.a_2;

import b2.o_2;
import b2.p_2;
import b2.u_2;

import c2.m_2;

import adapter.PriceHistoryAdapter;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.ads.AdView;
import com.cyrono.consultaplacas.R;

import e3.h_2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FIPE price history for one vehicle. First the reference table codes are fetched, then one price
 * per code, then a chart and a list are built from them.
 */
public class UltimosPrecosActivity extends androidx.appcompat.app.d_2{
    private LineChart chart;
    private ListView listView;
    private ProgressBar progressBar;
    private TextView loadingLabel;
    private LinearLayout rootLayout;
    private LinearLayout listLayout;
    private LinearLayout loadingLayout;
    private TextView vehicleText;
    private FipeVehicle vehicle;
    private ArrayList<String> months;
    private ArrayList<Float> prices;
    private ArrayList<Integer> codes;

    /**
     * Divides by 1000 until the value is below 1000 and appends the matching suffix. For example
     * 45230 gives "45.23 K" and 1500000 gives "1.5 M". Values under 1000 keep an empty suffix, so
     * they end with a space. Negative values are never divided.
     */
    private static class AbbreviatedValueFormatter extends f3.e_2 {
        @Override
        public String b(float value){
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
     * Entries are plotted at x = 0..n-1, so the value is used directly as the label index.
     */
    private static class MonthLabelFormatter extends f3.e_2 {

        private final String[] labels;
        public MonthLabelFormatter(String[] labels){ this.labels = labels; }
        @Override
        public String b(float value) {
            return labels[(int)value];
        }
    }

    /**Busca códigos de referência (12 meses) e depois busca valores FIPE*/
    private void fetchReferenceTables(){
        // Each call starts from empty lists.
        codes = new ArrayList<>();
        months = new ArrayList<>();
        p_2.b_2<JSONArray> listener = this::parseReferenceMonths;
        p_2.a_2 error = this::onReferenceError;
        c2.i_2 request = new c2.i_2(1,
                "http://veiculos.fipe.org.br/api/veiculos/ConsultarTabelaDeReferencia",
                null,
                listener,
                error);
        o_2 requestQueue = m_2.a(this);
        requestQueue.a(request);
        // The queue is started only after the request has been added.
        requestQueue.g();
    }

    /**Busca e gera o gráfico de preços*/
    private void fetchPriceHistory(){
        // The months from the reference table are discarded here. loadPrices refills them from
        // each price response, so only codes survive from the first step.
        prices = new ArrayList<>();
        months = new ArrayList<>();
        // loadPrices receives each API result as a return value inside a loop, so it runs off the
        // main thread. All UI work goes back through runOnUiThread.
        Thread thread = new Thread(() -> loadPrices(this));
        thread.start();
    }

    private void showChart(){
        vehicleText.setText(String.format("%s %s", vehicle.getModelo(), vehicle.getAnoModelo()));
        PriceHistoryAdapter adapter = new PriceHistoryAdapter(this, months, prices);
        listView.setAdapter(adapter);
        List<e3.g_2> entries = new ArrayList<>();
        // The series is reversed: with 12 prices, index 11 is plotted at x=0 and index 0 at x=11.
        // The list view keeps the original order.
        for (int i = prices.size()-1, k = 0; i >= 0; i--, k++){
            float y = prices.get(i);
            entries.add(new e3.g_2(k,y));
        }
        e3.i_2 dataSet = new e3.i_2(entries," ");
        e3.e_2 data = new h_2(dataSet);
        data.s(Color.WHITE);
        this.chart.setData(data);
        String[] labels = new String[months.size()];
        // The labels use the same reversal and are cut to their first three characters, e.g.
        // "janeiro" becomes "jan".
        for (int i = months.size()-1, k = 0; i>=0; i--, k++){
            String m = months.get(i);
            if(m.length() > 3)
                labels[k] = m.substring(0,3);
        }
        chart.setExtraBottomOffset(5f);
        chart.getAxisLeft().H(new AbbreviatedValueFormatter());
        chart.getAxisRight().H(new AbbreviatedValueFormatter());
        d3.g_2 xAxis = chart.getXAxis();
        // One label per entry, with granularity 1, so no fractional x positions get labels.
        xAxis.G(months.size());
        xAxis.H(new MonthLabelFormatter(labels));
        xAxis.F(1f);
        xAxis.h(12f);
        xAxis.L(d3.g_2.a_2.BOTTOM);
        xAxis.D(true);
        xAxis.E(false);
        chart.getXAxis().E(false);
        chart.getAxisLeft().E(false);
        chart.getAxisRight().E(false);
        dataSet.G(Color.BLACK);
        dataSet.c0(12f);
        dataSet.b0(false);
        loadingLayout.setVisibility(View.GONE);
        chart.getDescription().g(false);
        chart.getLegend().g(false);
        chart.setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.VISIBLE);
        chart.invalidate();
    }

    private void parseReferenceMonths(JSONArray jsonArr){
        // Reads at most the first 12 entries. A short array or a bad entry throws JSONException,
        // which is caught per entry. codes then holds fewer than 12 items and months stays aligned
        // with it.
        for(int i = 0; i < 12; i++){
            try {
                String month = jsonArr.getJSONObject(i).getString("Mes");
                int code = jsonArr.getJSONObject(i).getInt("Codigo");
                codes.add(code);
                months.add(month);
            } catch(JSONException e){ e.printStackTrace(); }
        }
        // The price fetch starts only after the codes are known.
        fetchPriceHistory();
    }

    private void onReferenceError(u_2 volleyError){
        volleyError.printStackTrace();
        progressBar.setVisibility(View.GONE);
        loadingLabel.setText("Não foi possível gerar gráfico.\n" +
                "Sem conexão com a internet.");
        // Rebuilds the menu so the refresh item reflects current connectivity.
        invalidateOptionsMenu();
    }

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
     * so months and prices stay the same length. A JSON error reports and stops the loop.
     * showChart is posted after the loop in every case, including after a break.
     */
    private void loadPrices(Activity activity){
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
                    break;
                }
            }else{
                month = "";
                value = "0";
            }
            months.add(month);
            prices.add(Float.valueOf(AppUtils.parseCurrency(value)));
        }
        activity.runOnUiThread(this::showChart);
    }

    /**
     * Both buttons close the dialog; only "sim" requests the two storage permissions, with request
     * code 0.
     */
    private static void onPermissionDialogClick(Activity activity, Dialog dialog, View v ){
        int id = v.getId();
        if(id == R.id.dialog_alerta_btn_sim)
            androidx.core.app.b_2.r(activity,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 0);
        dialog.cancel();
    }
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
    private boolean hasStoragePermission(){
        return a_2.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED &&
                a_2.a(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED;
    }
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
        androidx.appcompat.app.a_2 actionBar = O();

        if(actionBar != null) {
            actionBar.r(true);
            actionBar.s(true);
            actionBar.w(R.string.grafico_de_precos);
        }

        // On a failed load of the first size, the view is replaced by one with another size and
        // its own listener, which hides the layout if that load also fails. For any other size, or
        // if an exception is thrown, the layout is hidden at once.
        if(!AdManager.adFree) {
            final LinearLayout adLayout = findViewById(R.id.ultimos_precos_layout_propaganda);
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.id_banner));
            adView.setAdSize(a4.h_2.k);
            adView.b(new a4.g_2.a_2().g());
            adView.setAdListener(new a4.d_2(){
                @Override
                public void e(a4.l_2 loadAdError) {
                    try {
                        if (getAdView() == null || getAdView().getAdSize() == null ||
                                !getAdView().getAdSize().toString().equalsIgnoreCase(a4.h_2.k.toString())) {
                            adLayout.setVisibility(View.GONE);
                        } else {
                            setAdView(new AdView(getApplicationContext()));
                            getAdView().setAdUnitId(getResources().getString(R.string.id_banner));
                            getAdView().setAdSize(a4.h_2.i);
                            getAdView().b(new a4.g_2.a_2().g());
                            getAdView().setAdListener(new a4.d_2() {
                                @Override
                                public void e(a4.l_2 loadAdError) {
                                    adLayout.setVisibility(View.GONE);
                                    super.e(loadAdError);
                                }
                            });
                        }
                    }catch (Exception e){
                        adLayout.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                    super.e(loadAdError);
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
        // The loading layout shows until showChart swaps the visibilities.
        rootLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        this.chart = findViewById(R.id.ultimos_precos_chart);
        this.listView = findViewById(R.id.ultimos_precos_list);
        this.progressBar = findViewById(R.id.ultimos_precos_progressBar2);
        this.loadingLabel = findViewById(R.id.ultimos_precos_lbl_loading);
        this.vehicleText = findViewById(R.id.ultimos_precos_textview_veiculo);

        Bundle bundle = getIntent().getExtras();
        // This empty vehicle is kept when the "VEICULO" extra is absent.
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
        if (AdManager.ready) return;
        AppUtils.startLoading(this, AppUtils.SPLASH);
    }

    @Override
    public void onResume() {
        // adView is null when adFree, hence the checks in each lifecycle method.
        if(adView!=null) adView.d();
        super.onResume();
        if (AdManager.ready) return;
        AppUtils.startLoading(this, AppUtils.SPLASH);
    }

    @Override
    public void onPause() {
        if(adView!=null) adView.c();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(adView!=null) adView.a();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ultimosprecos, menu);
        // The refresh item is kept only when the network is unavailable.
        if(AppUtils.isNetworkAvailable(this)) menu.removeItem(R.id.action_refresh);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }else if(item.getItemId() == R.id.action_refresh){
            if(!AppUtils.isNetworkAvailable(this)) {
                DialogHelper.showNoInternetDialog(this);
                return true;
            }
            // Refresh reuses the existing codes; only the prices and month names are fetched
            // again.
            progressBar.setVisibility(View.VISIBLE);
            loadingLabel.setText(R.string.carregando_grafico);
            invalidateOptionsMenu();
            fetchPriceHistory();
        } else if(item.getItemId() == R.id.action_share) {
            // The chart only becomes visible in showChart, so its visibility tells whether the
            // data has loaded.
            if(chart.getVisibility() != View.VISIBLE){
                Toast.makeText(this, "Espere o gráfico carregar para compartilhar.",
                        Toast.LENGTH_SHORT).show();
                return true;
            }
            // Sharing renders rootLayout to a bitmap and needs both read and write permissions;
            // without them the dialog asks for them.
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
        return true;
    }
}
