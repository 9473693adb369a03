/*
 * Shows average fuel prices for a selected Brazilian state. onCreate sets up the action bar and
 * views, attaches a spinner listener, registers with PriceListNotifier and starts
 * FetchFuelPricesTask. When the notifier calls update, the price list is stored in prices and the
 * spinner is filled with state names; otherwise an error text is shown, and the progress views are
 * hidden either way. Choosing a state looks up its entry in prices and fills two parallel text
 * columns, labels and values, plus a station count.
 */
package com.cyrono.consultaplacas.view.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdManager;
import app.plate.DetranUtils;
import app.tasks.FetchFuelPricesTask;
import app.util.AppUtils;
import app.vehicle.FuelPrices;

import com.cyrono.consultaplacas.R;

import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import app.events.PriceListNotifier;

public class PrecosCombustiveisActivity extends AppCompatActivity implements Observer {

    private Spinner stateSpinner;
    private TextView resultText;
    private TextView pricesText;
    private TextView totalText;
    private TextView loadingText;
    private ProgressBar progressBar;

    /**
     * Null until update assigns it from the notifier; the spinner listener reads it on every
     * selection.
     */
    private List<FuelPrices> prices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is set up before setContentView; requireNonNull throws if the theme
        // provides none.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.precos_combustiveis));
        setContentView(R.layout.activity_precos_combustiveis);
        this.resultText = findViewById(R.id.textResultado);
        this.pricesText = findViewById(R.id.textResultadoPrecos);
        this.totalText = findViewById(R.id.textTotalPostos);
        this.loadingText = findViewById(R.id.textLoading);
        this.progressBar = findViewById(R.id.progressBar);
        this.stateSpinner = findViewById(R.id.spinner);
        this.stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);
                // Picking the placeholder entry does nothing, so any earlier result stays on
                // screen.
                if(!item.equalsIgnoreCase(getString(R.string.selecionado_estado))){
                    int postos = 0;
                    // The last two characters of the entry are the state code
                    item = item.substring(item.length()-2).trim();
                    String result = "Média de preços";
                    String priceLines = "";
                    // The first entry with a matching UF wins because of the break; with no match,
                    // result holds only the heading, priceLines is empty and postos stays 0.
                    for(FuelPrices fuelPrices : PrecosCombustiveisActivity.this.prices){
                        if(fuelPrices.getUf().equalsIgnoreCase(item)){
                            // The station count shown for the whole state is taken from the
                            // gasoline figure only.
                            postos = fuelPrices.getGasolinapostos();
                            // Only positive prices produce a row, and each label is appended
                            // together with its value so the rows line up across the two
                            // TextViews; values get two decimals in the default locale.
                            if(fuelPrices.getGasolina() > 0) {
                                result = result.concat("\nGasolina comum: ").concat(" ");
                                priceLines = priceLines.concat("\nR$ " + String.format("%.2f", fuelPrices.getGasolina()));
                            }
                            if(fuelPrices.getEtanol() > 0) {
                                result = result.concat("\nEtanol:");
                                priceLines = priceLines.concat("\nR$ " +String.format("%.2f",fuelPrices.getEtanol()));
                            }
                            if(fuelPrices.getDiesel() > 0) {
                                result = result.concat("\nDiesel:");
                                priceLines = priceLines.concat("\nR$ " +String.format("%.2f",fuelPrices.getDiesel()));
                            }
                            if(fuelPrices.getDiesels10() > 0) {
                                result = result.concat("\nDiesel S10:");
                                priceLines = priceLines.concat("\nR$ " +String.format("%.2f",fuelPrices.getDiesels10()));
                            }
                            if(fuelPrices.getGnv() > 0) {
                                result = result.concat("\nGNV:");
                                priceLines = priceLines.concat("\nR$ " +String.format("%.2f",fuelPrices.getGnv()));
                            }
                            break;
                        }
                    }
                    resultText.setText(result);
                    pricesText.setText(priceLines);
                    // The total_postos resource is a format string that receives the integer
                    // count.
                    totalText.setText(String.format(getString(R.string.total_postos),postos));
                    resultText.setVisibility(View.VISIBLE);
                    pricesText.setVisibility(View.VISIBLE);
                    totalText.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Registered before the fetch starts, so the notification carrying the result is not
        // missed.
        PriceListNotifier.getInstance().addObserver(this);
        FetchFuelPricesTask fetchFuelPricesTask = new FetchFuelPricesTask(this);
        fetchFuelPricesTask.start();
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the shared notifier so it stops receiving price updates after
        // destruction.
        PriceListNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        // Every menu item is reported as handled, and super is never called.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!AdManager.initialized){
            AppUtils.startLoading(this,AppUtils.defaultMode);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!AdManager.initialized){
            AppUtils.startLoading(this,AppUtils.defaultMode);
        }
    }

    public void verDetalhes(View view){
    }

    @Override
    public void update(Observable o, Object arg) {
        if(o instanceof PriceListNotifier){
            PriceListNotifier notifier = (PriceListNotifier) o;
            prices = notifier.getPrices();
            // A null or empty list leaves the spinner unfilled and shows the load error instead.
            if(prices != null && prices.size() > 0) {
                List<String> descriptions = DetranUtils.getStateNames(this);
                ArrayAdapter<String> stateAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, descriptions);
                stateSpinner.setAdapter(stateAdapter);
                stateSpinner.setEnabled(true);
            }
            else{
                resultText.setText(getString(R.string.não_foi_possivel_carregar_precos_postos));
                resultText.setVisibility(View.VISIBLE);
            }
            // The progress bar and loading text are hidden on both the success and error paths.
            progressBar.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
        }
    }
}
