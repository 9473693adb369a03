/*
 * Shows a vehicle query page in a WebView, with a loading dialog open while each page loads.
 * onCreate reads the vehicle, plate and state from the launch extras. It then either loads the
 * state's query URL directly or, for SC with a vehicle, first shows an input panel. Both the
 * panel's Done key and its button lead to loadFormattedUrl, which swaps the panel for the WebView.
 */
package com.cyrono.consultaplacas.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.ads.AdManager;
import app.plate.DetranUtils;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.vehicle.VehicleInfo;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyrono.consultaplacas.R;

public class WebActivity extends AppCompatActivity {

    /**
     * Replaced on each page start and cancelled on each page finish. It stays null until the first
     * page starts.
     */
    private Dialog loadingDialog;

    private WebView webView;
    private LinearLayout renavamLayout;
    private EditText renavamEdit;
    private Activity activity;

    private VehicleInfo vehicle = null;
    /**
     * These start as empty strings, so when the extras lack UF or PLACA, the title and the URL
     * code get an empty value rather than null.
     */
    private String state = "";
    private String plate = "";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_web);
        } catch (InflateException e) {
            e.printStackTrace();
            Toast.makeText(WebActivity.this, "Não foi possível carregar o dados do DETRAN selecionado. Tente novamente mais tarde.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        if (getIntent().getExtras() != null) {
            // Each extra is copied only when present, so a missing key leaves the default above.
            if (getIntent().getExtras().getSerializable("OBJETO") != null) vehicle = (VehicleInfo) getIntent().getExtras().getSerializable("OBJETO");
            if (getIntent().getExtras().getString("PLACA") != null) plate = getIntent().getExtras().getString("PLACA");
            if (getIntent().getExtras().getString("UF") != null) state = getIntent().getExtras().getString("UF");
        }

        // A vehicle object takes priority, and its state and plate overwrite any UF and PLACA
        // extras.
        if (vehicle != null) {
            setTitle(vehicle.getPlacaString());
            state = vehicle.getUf();
            plate = vehicle.getPlaca();
        } else setTitle("DETRAN - " + state);

        activity = this;
        webView = findViewById(R.id.web_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient() { @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { } });

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        // With a wide viewport and an initial scale of 1 percent, the page opens zoomed fully out.
        webView.setInitialScale(1);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    if (loadingDialog != null) loadingDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    // Any dialog still open from a previous page is cancelled before a new one is
                    // made, so loadingDialog refers to at most one open dialog.
                    if (loadingDialog != null) loadingDialog.cancel();
                    loadingDialog = DialogHelper.createLoadingDialog(activity, getString(R.string.aguarde), getString(R.string.carregando_recursos), true);
                    if (loadingDialog != null) loadingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link is loaded into this same WebView by an explicit loadUrl, and returning
                // true marks the navigation as handled here.
                view.loadUrl(url);
                return true;
            }
        });

        // For SC the RENAVAM is typed in first and then formatted into the query URL
        if (state != null && state.equalsIgnoreCase("SC") && vehicle != null) {

            // The WebView stays hidden until loadFormattedUrl runs, so only the input panel is
            // visible at first.
            webView.setVisibility(View.GONE);
            renavamLayout = findViewById(R.id.web_layout_renavam);
            renavamEdit = findViewById(R.id.web_edt_renavam);
            renavamLayout.setVisibility(View.VISIBLE);

            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/MANDATOR.TTF");
            renavamEdit.setTypeface(typeface);

            FloatingActionButton consultFab = findViewById(R.id.web_fab_consultar);
            try { consultFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))); } catch (Exception e) { e.printStackTrace(); }

            consultFab.setOnClickListener(this::onSearchClick);
            renavamEdit.setOnEditorActionListener(this::onEditorAction);

        } else {
            // The second argument is false here and true in the two SC handlers, which format the
            // result with the plate and the typed number.
            String url = DetranUtils.getVehicleConsultUrl(state, false);
            // PE takes the plate appended to the URL
            if (state.equalsIgnoreCase("PE") && !plate.isEmpty()) url = url + plate;
            webView.loadUrl(url);
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action runs the query. Returning false for other actions leaves them to
        // the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String url = DetranUtils.getVehicleConsultUrl(state, true);
            AppUtils.hideKeyboard(getApplicationContext(), v);
            loadFormattedUrl(url, plate, renavamEdit.getText().toString());
            return true;
        }
        return false;
    }

    private void onSearchClick(View v) {
        String url = DetranUtils.getVehicleConsultUrl(state, true);
        AppUtils.hideKeyboard(getApplicationContext(), v);
        loadFormattedUrl(url, plate, renavamEdit.getText().toString());
    }

    private void loadFormattedUrl(String url, String plate, String renavam) {
        // String.format fills the first two %s slots in order, plate first and then the typed
        // number. A template with more slots than that throws MissingFormatArgumentException.
        String formattedUrl = String.format(url, plate, renavam);
        webView.loadUrl(formattedUrl);
        // The panel is hidden and the WebView shown only after the load is requested.
        renavamLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * This runs on every start and again in onResume while AdManager.initialized is false. A fresh
     * launch therefore calls startLoading twice in a row.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!AdManager.initialized) AppUtils.startLoading(this, AppUtils.defaultMode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every item is reported as handled, but only the Up button closes the activity.
        if (id == android.R.id.home) finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!AdManager.initialized) AppUtils.startLoading(this, AppUtils.defaultMode);
    }
}
