/*
 * Startup screen that either sends the user to a store page or sets up app-wide state and starts
 * loading data. onCreate requests the messaging token, which is only logged, then reads the launch
 * extras: a non-empty "package_app" opens the store URL and ends the task without touching
 * AdManager. Otherwise it marks AdManager as initialized and not ad-free, configures Mobile Ads
 * and the billing manager, copies the optional news link and coupon extras into AdManager, and
 * starts LoadAppDataTask. When request code 100 comes back, onActivityResult opens MainActivity
 * and finishes.
 */
package com.cyrono.consultaplacas.view.activity;

import com.google.android.gms.ads.RequestConfiguration;

import com.google.android.gms.tasks.Task;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import app.ads.AdManager;
import app.billing.BillingManager;
import app.tasks.LoadAppDataTask;
import app.util.CrashReporter;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;
import com.cyrono.consultaplacas.MainActivity;
import com.cyrono.consultaplacas.R;

import java.util.Arrays;
import java.util.List;

import network.NetworkChecker;

public class LoadingActivity extends Activity {
    private void initServices() {
        // Devices in this list receive test ads instead of live ones once the configuration is
        // applied.
        List<String> testDeviceIds = Arrays.asList(
                "50E0A3442308546A29E7B538E2EE6B25", "89FCD1514E773441F4DBB0C1953808E8",
                "EE56457CDF0CEDD9D950430CE1B3959B", "020159D4D2CC2640AE1E5003602E5BBA",
                "B3EEABB8EE11C2BE770B684D95219ECB");
        RequestConfiguration configuration = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds).build();
        // The configuration is set before initialize, so it is in effect for the first ad request.
        MobileAds.setRequestConfiguration(configuration);
        MobileAds.initialize(this);
        AdManager.billingManager = new BillingManager(getApplication());
    }
    /**
     * Static so it can serve as a method-reference listener; a failed token fetch only logs a
     * warning and nothing else depends on the token.
     */
    private static void logFcmToken(Task<String> task){
        if (!task.isSuccessful()) {
            Log.w("TAG", "Fetching FCM registration token failed", task.getException());
            return;
        }
        if(task.getResult() != null){
            Log.d("TAG", task.getResult());
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 moves on to MainActivity; any other result leaves this screen
        // open.
        if(requestCode == 100){
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading);
        try {
            // Wrapped so that a messaging setup failure is reported to CrashReporter and startup
            // carries on.
            FirebaseMessaging.getInstance()
                    .getToken()
                    .addOnCompleteListener(LoadingActivity::logFcmToken);
        }
        catch (Exception e){
            e.printStackTrace();
            CrashReporter.report("FirebaseMessaging.getInstance()",e.getMessage());
        }
        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.get("package_app") != null){
            String packageName = "";
            try{
                // An exception from getString is ignored and leaves the default value, which fails
                // the isEmpty check below and falls through to normal startup.
                packageName = bundle.getString("package_app");
            }
            catch (Exception e){
            }
            if(packageName != null && !packageName.isEmpty()){
                NetworkChecker.openUrl(this,getString(R.string.url_market)+packageName,getString(R.string.url_googleplay)+packageName);
                // finishAndRemoveTask plus return skip all initialization below, so
                // AdManager.initialized keeps whatever value it had.
                finishAndRemoveTask();
                return;
            }
        }
        // Other screens call startLoading from onStart and onResume while this flag is false, so
        // it is set here before anything else is loaded.
        AdManager.initialized = true;
        AdManager.adFree = false;
        initServices();
        if(bundle != null && bundle.get("link_noticias") != null){
            try{
                String link = bundle.getString("link_noticias");
                // Only a non-empty link replaces newsLink; an exception resets it to an empty
                // string.
                if(link != null && !link.isEmpty()) {
                    AdManager.newsLink = link;
                }
            }
            catch (Exception e){
                e.printStackTrace();
                AdManager.newsLink = "";
            }
        }
        if(bundle != null && bundle.get("cupom_zapay") != null){
            try{
                String cupom = bundle.getString("cupom_zapay");
                if(cupom != null && !cupom.isEmpty()) {
                    AdManager.coupon = cupom;
                    // Any exception in this block, including a null clipboard service, clears
                    // AdManager.coupon even though the value was already assigned.
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Cupom de desconto",cupom);
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(this, "Cupom "+cupom+" copiado com sucesso.",Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e){
                e.printStackTrace();
                AdManager.coupon = "";
            }
        }
        // The application is stored before LoadAppDataTask starts.
        AdManager.application = this.getApplication();
        new LoadAppDataTask(this).start();
    }
}
