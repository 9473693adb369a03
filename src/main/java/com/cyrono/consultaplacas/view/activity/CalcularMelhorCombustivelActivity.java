/*
 * Compares the ethanol and gasoline prices the user enters and says which fuel is worth buying.
 * calcularPreco reads both fields, and validateInputs rejects a missing value with a shake and a
 * toast. computeResult turns the ethanol-to-gasoline ratio into the advice text and into a
 * percentage shown on a seek bar the user cannot drag.
 */
package com.cyrono.consultaplacas.view.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdManager;
import app.util.DecimalInputFilter;
import app.util.AppUtils;

import com.cyrono.consultaplacas.R;

public class CalcularMelhorCombustivelActivity extends AppCompatActivity {

    // Edit Text
    private EditText editPrecoGasolina;
    private EditText editPrecoEtanol;

    // Text View
    private TextView textResultado;
    private TextView textPorcentagemSeekBar;

    // Seek Bar
    private SeekBar seekBarPorcentagem;

    /**
     * @param view that will consume the touch.
     * @param event of the touch.
     */
    private static boolean consumeTouch(View view, MotionEvent event) {
        // Returning true consumes every touch, so the bar only displays the value computeResult
        // sets.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calcular_melhor_combustivel);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(getString(R.string.calculadora_combustivel));
        }

        editPrecoGasolina = findViewById(R.id.editPrecoGasolina);
        editPrecoEtanol = findViewById(R.id.editPrecoEtanol);

        editPrecoGasolina.setFilters(new InputFilter[]{new DecimalInputFilter(3, 3, 100.00)});
        editPrecoEtanol.setFilters(new InputFilter[]{new DecimalInputFilter(3, 3, 100.00)});

        textResultado = findViewById(R.id.textResultado);
        textPorcentagemSeekBar = findViewById(R.id.textPorcentagemSeekBar);

        seekBarPorcentagem = findViewById(R.id.seekBarPorcentagem);
        seekBarPorcentagem.setOnTouchListener(CalcularMelhorCombustivelActivity::consumeTouch);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    public void onResume() {

        super.onResume();

        if (!AdManager.initialized) {
            AppUtils.startLoading(this, AppUtils.defaultMode);
        }
    }

    @Override
    protected void onStart() {

        super.onStart();

        if (!AdManager.initialized) {
            AppUtils.startLoading(this, AppUtils.defaultMode);
        }
    }

    /**
     * @param precoEtanol Price of the Ethanol. (String)
     * @param precoGasolina Price of the Gasoline. (String)
     */
    public void computeResult(String precoEtanol, String precoGasolina) {

        try {
            // Double.parseDouble accepts only '.' as the decimal separator, so a comma value such
            // as "3,50", which the input filter allows, is read with its comma turned into '.'.
            Double doublePrecoEtanol = Double.parseDouble(precoEtanol.replace(',', '.'));
            Double doublePrecoGasolina = Double.parseDouble(precoGasolina.replace(',', '.'));

            // The cut-off is 0.7: 3.50 against 5.00 gives 0.70, which advises gasoline, while 2.50
            // against 5.00 gives 0.50, which advises ethanol.
            if (doublePrecoEtanol / doublePrecoGasolina >= 0.7) {
                textResultado.setText("Utilize Gasolina, hoje o etanol não está valendo a pena.");
            } else {
                textResultado.setText("Melhor abastecer com Etanol hoje.");
            }

            // The bar shows the ratio times 100, cut to an int: 2.50 against 5.00 sets 50, and the
            // label then reads 50%.
            seekBarPorcentagem.setProgress((int) ((doublePrecoEtanol / doublePrecoGasolina) * 100));
            textPorcentagemSeekBar.setText(seekBarPorcentagem.getProgress() + "%");
            textResultado.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(CalcularMelhorCombustivelActivity.this, "Favor informar um valor válido.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param precoEtanol Price of the Ethanol. (String)
     * @param precoGasolina Price of the Gasoline. (String)
     *
     * @return If the inputs are valid or not.
     */
    public Boolean validateInputs(String precoEtanol, String precoGasolina) {

        Animation shake = AnimationUtils.loadAnimation(CalcularMelhorCombustivelActivity.this, R.anim.shake);

        // Gasoline is checked first, so when both are missing only its field shakes and only its
        // message shows. A lone separator counts as missing because it would not parse.
        if (precoGasolina == null || precoGasolina.equals("") || precoGasolina.equals(".") || precoGasolina.equals(",")) {
            editPrecoGasolina.startAnimation(shake);
            Toast.makeText(CalcularMelhorCombustivelActivity.this, "Favor informar o preço da gasolina.", Toast.LENGTH_SHORT).show();
        } else if (precoEtanol == null || precoEtanol.equals("") || precoEtanol.equals(".") || precoEtanol.equals(",")) {
            editPrecoEtanol.startAnimation(shake);
            Toast.makeText(CalcularMelhorCombustivelActivity.this, "Favor informar o preço do etanol.", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }

        // Reached only when a field failed its check.
        return false;
    }

    /**
     * Takes a View, as a layout click handler would; it reads both fields as typed and computes
     * only when validateInputs accepts them.
     */
    public void calcularPreco(View view) {

        String precoEtanol = editPrecoEtanol.getText().toString();
        String precoGasolina = editPrecoGasolina.getText().toString();

        if (validateInputs(precoEtanol, precoGasolina)) {
            computeResult(precoEtanol, precoGasolina);
        }
    }
}
