/*
 * Shows a searchable list of FIPE vehicles for the year passed in the intent, with an optional
 * banner ad and voice input. onCreate registers with BuscaCache and starts a FipeLookupTask. When
 * the cache notifies with results, update builds the list adapter, puts any vehicle name from the
 * intent into the search box and filters. After that, each edit of the search text refilters
 * through updateResults, which also switches the mic button between voice input and clearing the
 * text.
 */
package com.cyrono.consultaplacas.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import adapter.VehicleListAdapter;
import app.ads.AdManager;
import app.events.BuscaCache;
import app.tasks.FipeLookupTask;
import app.util.AppUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cyrono.consultaplacas.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class BuscaActivity extends AppCompatActivity implements Observer {

    /**
     * Both stay empty when their extras are missing; year goes to the lookup task, and a non-empty
     * vehicle becomes the search text once results arrive.
     */
    private String year = "";
    private String vehicle = "";

    private ImageView micButton;
    private EditText searchEditText;
    private ListView resultList;
    private VehicleListAdapter resultAdapter;
    private TextView emptyMessage;

    /**
     * Stays null when ads are off, which is why every lifecycle call on it is null-checked.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_busca);

        Toolbar toolbar = findViewById(R.id.busca_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("ANO_PLACAS") != null) {
                year = getIntent().getExtras().getString("ANO_PLACAS");
            }

            if (getIntent().getExtras().getString("VEICULO_PLACAS") != null) {
                vehicle = getIntent().getExtras().getString("VEICULO_PLACAS");
            }
        }

        setupViews();

        // Registered before the lookup starts so its result cannot be posted before this activity
        // listens.
        BuscaCache.getInstance().addObserver(this);

        // Starts empty so that filtering before the lookup answers still has an adapter to work
        // on; update replaces it.
        resultAdapter = new VehicleListAdapter(this, new ArrayList<>(), false);

        FipeLookupTask lookupTask = new FipeLookupTask(this, year);

        lookupTask.start();
    }

    @Override
    public void onDestroy() {

        AppUtils.hideKeyboard(this, searchEditText);

        if (adView != null) {
            adView.destroy();
        }

        // Unregistering keeps a late lookup result from touching this destroyed activity's views.
        BuscaCache.getInstance().deleteObserver(this);

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // Every item is reported as handled, not only Up.
        return true;
    }

    @Override
    public void onPause() {

        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {

        if (adView != null) {
            adView.resume();
        }

        super.onResume();

        // Shows loading while AdManager is not initialized. It is checked on start and again on
        // resume.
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
     * Setup the views of the activity.
     */
    private void setupViews() {

        micButton = findViewById(R.id.busca_img_audio);
        searchEditText = findViewById(R.id.busca_edittext);
        resultList = findViewById(R.id.busca_listview);
        emptyMessage = findViewById(R.id.activity_busca_mensagem);

        searchEditText.setBackground(null);

        LinearLayout adsContainer = findViewById(R.id.busca_layout_propaganda);

        // The banner is built and added in code only when ads are on; otherwise its container is
        // hidden so it takes no space.
        if (!AdManager.adFree) {

            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.id_banner));
            adView.setAdSize(AdSize.BANNER);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            adsContainer.addView(adView, adParams);

        } else {
            adsContainer.setVisibility(View.GONE);
        }

        setupListeners();
    }

    /**
     * Setup the listeners for each view element.
     */
    private void setupListeners() {

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // vehicle works as a one-shot flag: the first text change while it holds a value,
                // which is the setText(vehicle) in update, only clears it, and update then filters
                // by itself; every later change filters here.
                if (vehicle.isEmpty()) {
                    updateResults();
                } else {
                    vehicle = "";
                }
            }
        });

        micButton.setOnClickListener(this::handleMicClick);
    }

    /**
     * Handle the click on the mic button, when the user clicks it occurs two different situations.
     * The first situation is that the text edit doesn't have anything and the mic button will
     * capture the speech, on the second situation the text edit has something and the mic button
     * will be like a clear text button.
     *
     * @param v View that was clicked.
     */
    private void handleMicClick(View v) {

        if (searchEditText.getText().toString().isEmpty()) {
            startVoiceRecognition();
        } else {
            searchEditText.setText("");
        }
    }

    /**
     * Function used to open a dialog to capture the speech of the user.
     */
    private void startVoiceRecognition() {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Qual o veículo desejado?");

        try {
            // Request code 100 must match the case in onActivityResult. Without a speech
            // recognizer on the device the start throws ActivityNotFoundException, which is
            // caught, so the tap does nothing.
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle the result of the speech dialog, where the first entry of the speech result array will
     * be the text that was captured.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    if (result != null) {
                        // Setting the text fires the text watcher, so the spoken words go through
                        // the same path as typed ones.
                        searchEditText.setText(result.get(0));
                    }
                }
        }
    }

    /**
     * Check the list of vehicles that corresponds to the search text.
     */
    private void updateResults() {

        // Filters the adapter current at this call, which update may have just replaced, and sets
        // it on the list so the list always shows that adapter.
        resultAdapter.filter(searchEditText.getText().toString());

        resultList.setAdapter(resultAdapter);

        // The icon matches what handleMicClick will do: voice input when the box is empty,
        // clearing when it holds text.
        if (searchEditText.getText().toString().isEmpty()) {
            micButton.setImageResource(R.drawable.ic_voice);
        } else {
            micButton.setImageResource(R.drawable.ic_close);
        }

        // With no match, including when there are no results at all, the list is hidden and the
        // empty message is shown.
        if (resultAdapter.getCount() == 0) {
            emptyMessage.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        } else {
            emptyMessage.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handle the response of the thread that returned the lookup vehicles.
     */
    @Override
    public void update(Observable o, Object arg) {

        if (o instanceof BuscaCache) {

            BuscaCache cache = (BuscaCache) o;

            // A notification without results leaves the list as it is.
            if (cache.getResults() != null) {

                resultAdapter = new VehicleListAdapter(this, cache.getResults(), false);

                searchEditText.setText(vehicle);

                try {
                    // Moves the cursor to the end of the text just placed.
                    searchEditText.setSelection(searchEditText.getText().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                updateResults();
            }
        }
    }
}
