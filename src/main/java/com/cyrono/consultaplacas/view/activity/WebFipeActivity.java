/*
 * Opens a given URL in a WebView, or an image search for a vehicle name when the URL is empty,
 * with a loading dialog open during each page load. onCreate reads the VEICULO and URL extras,
 * configures the WebView, requests the load and then sets the client that manages the dialog.
 * onStart and onResume call AppUtils.startLoading while AdManager.initialized is false.
 */
package com.cyrono.consultaplacas.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdManager;
import app.util.AppUtils;
import app.util.DialogHelper;

import com.cyrono.consultaplacas.R;

public class WebFipeActivity extends AppCompatActivity {

    private Activity activity;
    /**
     * Holds the dialog for the current page load. It is replaced on each page start and cancelled
     * on each page finish.
     */
    private Dialog loadingDialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Both start empty, so a missing URL extra leads to the search fallback below.
        String veiculo = "";
        String url = "";
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("VEICULO") != null) veiculo = getIntent().getExtras().getString("VEICULO");
            if (getIntent().getExtras().getString("URL") != null) url = getIntent().getExtras().getString("URL");
        }

        // Without a URL, fall back to an image search for the vehicle
        if (url != null && url.trim().isEmpty()) url = "https://www.google.com/search?safe=on&site=imghp&tbm=isch&q=" + Uri.encode(veiculo);

        WebView web = findViewById(R.id.web_webview);
        web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setLoadWithOverviewMode(true);
        // With no cache, each visit fetches the page again from the network.
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web.getSettings().setDomStorageEnabled(true);

        activity = this;
        web.loadUrl(url);
        web.setWebViewClient(new WebViewClient() {

            // This cancels the dialog made by the latest onPageStarted, which cancels any earlier
            // one before making its own.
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
                    if (loadingDialog != null) loadingDialog.cancel();
                    // activity is assigned in onCreate before the load is requested, so the dialog
                    // is built on this activity.
                    loadingDialog = DialogHelper.createLoadingDialog(activity, getString(R.string.aguarde), getString(R.string.carregando_recursos), true);
                    if (loadingDialog != null) loadingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the Up button finishes the activity, but every item still returns true.
        if (id == android.R.id.home) finish();
        return true;
    }

    /**
     * On a fresh launch this follows onStart, so startLoading can run twice while AdManager is not
     * initialized.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!AdManager.initialized) AppUtils.startLoading(this, AppUtils.defaultMode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!AdManager.initialized) AppUtils.startLoading(this, AppUtils.defaultMode);
    }
}
