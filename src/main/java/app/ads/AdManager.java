/*
 * Keeps app-wide state in static fields and paces interstitial ads, opens the Room database and
 * compares a stored reference code. Each of the two interstitial methods keeps its own counter, so
 * calls to one never change the pacing of the other. The adFree flag blocks both ad paths, and the
 * lazily built database is cached in one shared field for the whole process. The vehicle, plate
 * and history lists are public mutable fields that other code fills and reads directly.
 */
package app.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.cyrono.consultaplacas.R;
import com.cyrono.consultaplacas.model.dao.AppDatabase;

import androidx.room.Room;

import java.util.ArrayList;

import app.billing.BillingManager;
import app.vehicle.BrandItem;
import app.vehicle.FipeVehicle;
import app.vehicle.Model;
import app.vehicle.PlateInfo;
import app.vehicle.VehicleRecord;

/**
 * Abstract and made only of static members, so it acts as a global holder and is never
 * instantiated to be used.
 */
public abstract class AdManager {

    // An interstitial is shown once a counter has passed 3, then the counter restarts at 0
    private static int firstAdCounter = 3;
    private static int secondAdCounter = 3;

    /**
     * Starting at 3, the first call sees 3 > 3 fail and moves the counter to 4, so the second call
     * requests an ad. After that reset the counter goes 0, 1, 2, 3 without an ad, and the fifth
     * call shows one. When adFree is set the counter still rises but nothing is shown.
     */
    public static boolean showFirstInterstitial(Activity activity) {
        boolean response = !adFree && firstAdCounter > 3;
        if (response) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // Loading is asynchronous, so a true return means only that a load was requested; the
            // ad appears later in the callback, or not at all if loading fails.
            InterstitialAd.load(activity,activity.getString(R.string.id_interstitial), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            interstitialAd.show(activity);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.i("InterstitialAd", loadAdError.getMessage());
                        }
                    });
            // The reset happens when the request is made, not on success, so a failed load still
            // uses up this turn.
            firstAdCounter = 0;
        } else
            firstAdCounter++;
        return response;
    }

    /**
     * Same pacing as the first interstitial, with its own counter and the same ad unit id.
     */
    public static boolean showSecondInterstitial(Activity activity) {
        boolean response = !adFree && secondAdCounter > 3;
        if (response) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            InterstitialAd.load(activity, activity.getString(R.string.id_interstitial), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            interstitialAd.show(activity);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.i("InterstitialAd", loadAdError.getMessage());
                        }
                    });
            secondAdCounter = 0;
        } else
            secondAdCounter++;
        return response;
    }

    public static boolean initialized = false;
    public static boolean resultOpened = false;
    public static BillingManager billingManager;
    public static Application application;
    public static boolean mercosulPlate = true;
    /**
     * Checked before any counter test, so setting it suppresses both interstitials.
     */
    public static boolean adFree = false;
    public static boolean apiOff = false;

    /**
     * Cached after the first successful build and shared by every caller; setDatabase can replace
     * it.
     */
    private static AppDatabase database = null;

    public static boolean updatePending = true;

    public static String lastUpdateDate, newsLink = "", certificatePem = "-----BEGIN CERTIFICATE-----\n" +
            "MIIE6jCCA9KgAwIBAgISBLWW57H+7Jx95GaktB7gfkFlMA0GCSqGSIb3DQEBCwUAMDIxCzAJBgNVBAYTAlVTMRYwFAYDVQQKEw1MZXQncyBFbmNyeXB0MQswCQYDVQQDEwJSMzAeFw0yNDAyMTkxMTAwNTJaFw0yNDA1MTkxMTAwNTFaMBoxGDAWBgNVBAMTD2FwaXBsYWNhLmNvbS5icjCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAJWJ+2CoHGVHXPnniOzOzEqjX6VohIAM8vc9xcm+QjPHsmVZREq6qw5rsypZYxnWbN4R7wlgll5vUR7MXJ22Nu+DTx35r3A46rOujQiWMAq5D6cCTGEOKJyg6rr7/CHZGyix0gJyYyhNHdQGz0VXLT0qIj/4LNZRM1eQcJvZ2dCDLSLvCoH1bCiUP4h4Blz7PwBFDpn96nrma8Wmiq/6P4h5/CLO9vXxCIvZ519vg4UauChELI8kAlIjV9SjpZMSBYcb8ZkTV1xOW8x7RvetQFUAEMi4mVZZEp4SIVRlxKMuyfCvPBk35n2WCM0mzelPWWy2QQRaBaw9tY1/jRXDPQsCAwEAAaOCAhAwggIMMA4GA1UdDwEB/wQEAwIFoDAdBgNVHSUEFjAUBggrBgEFBQcDAQYIKwYBBQUHAwIwDAYDVR0TAQH/BAIwADAdBgNVHQ4EFgQUVRoq+m++1YD+MQZOYf2pvcOojxUwHwYDVR0jBBgwFoAUFC6zF7dYVsuuUAlA5h+vnYsUwsYwVQYIKwYBBQUHAQEESTBHMCEGCCsGAQUFBzABhhVodHRwOi8vcjMuby5sZW5jci5vcmcwIgYIKwYBBQUHMAKGFmh0dHA6Ly9yMy5pLmxlbmNyLm9yZy8wGgYDVR0RBBMwEYIPYXBpcGxhY2EuY29tLmJyMBMGA1UdIAQMMAowCAYGZ4EMAQIBMIIBAwYKKwYBBAHWeQIEAgSB9ASB8QDvAHUASLDja9qmRzQP5WoC+p0w6xxSActW3SyB2bu/qznYhHMAAAGNwT2NPwAABAMARjBEAiBi4C1VhCgJw8Pw88gfCtlEq8P+QnGTGfyVz/MES5aaFwIgHVFYH/JDWIHQfWzyfcHrt++N/q8GG1LjW5InMcWP9H4AdgDuzdBk1dsazsVct520zROiModGfLzs3sNRSFlGcR+1mwAAAY3BPY1GAAAEAwBHMEUCIQCrPSF5CWTT9BJbivT3/b7cd4wXN1/fbErtdtIeqiiXJQIgFugsutBGDsCRzGihrFXMi9r7XGEK79Ki9srRnIcWKm4wDQYJKoZIhvcNAQELBQADggEBAH7MLXJUmJiYR69jm4Lrl06hV+zTge3qL8ZSm118B6i+kesx1A2x47VGgt5rb3DNrM8sS3/G62beaKTpGNxS7a8Nrt2ZxhDuFqpVy88o5VLh+eZWAI4N11UPa7LJbuWrTigpddtW/QjtTJWYNl3zsD4ciwdjl1aIJwt2bozATA9EcOcRQwz032AJSf7I2ZU72Qfo7CEfd2V4VwQ6ByIReWessc93cZhfs2p0aVkDdHm4H1z2GGhzPdE2bzVoe9ChMVCKVRXjHFXUyHxj93p1CgvaJcxrdxMf09mhIdf1z+SUVNFo5fkDkrWoWbbltnz902UGHUXFlqKf65BtFhZx2hE=\n" +
            "-----END CERTIFICATE-----";

    public static boolean affiliateActive = true, shouldShowRewardButton = false;
    public static String apiCertificatePem = "", affiliateUrl = "https://usezapay.com.br/pague?utm_source=afiliado&utm_medium=App-Consulta-Placa-FIPE&utm_campaign=alwayson", coupon = "", apiToken = "";

    /**
     * The first attempt uses the stored application's context; if that throws, for example because
     * application was never set, the given context is tried. If both fail, null is returned and
     * the next call tries again.
     */
    public static AppDatabase getDatabase(Context context) {

        if (database == null) {
            try {
                database = Room.databaseBuilder(
                                AdManager.application.getApplicationContext(), AppDatabase.class,
                                "database-placas"
                        ).fallbackToDestructiveMigration()
                        .build();
            } catch (Exception exception) {
                exception.printStackTrace();
                try {
                    database = Room.databaseBuilder(context,
                                    AppDatabase.class, "database-placas")
                            .fallbackToDestructiveMigration()
                            .build();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return database;
    }

    public static ArrayList<PlateInfo> plateHistoryList = new ArrayList<>();

    /**
     * Zero turns off the change check entirely.
     */
    public static int referenceCode = 240;

    public static boolean hasReferenceCodeChanged(Context context) {
        if (referenceCode == 0)
            return false;
        // When nothing has been saved yet the default 229 is used, so with referenceCode at 240 a
        // fresh install reports a change.
        int savedCode = context.getSharedPreferences("main", Context.MODE_PRIVATE).getInt("codigo_referencia", 229);
        return referenceCode != savedCode;
    }


    public static ArrayList<BrandItem> brandList = new ArrayList<>();
    public static ArrayList<Model> modelList = new ArrayList<>();
    public static ArrayList<FipeVehicle> yearList = new ArrayList<>(), favoriteList = new ArrayList<>();
    public static ArrayList<VehicleRecord> fipeHistoryList = new ArrayList<>();


    public static boolean isUpdatePending(Context context){
        return updatePending;
    }

    /**
     * Setting 1 instead of 0 means the first interstitial appears on the fourth call after this
     * reset rather than the fifth.
     */
    public static void resetFirstCounter(){
        firstAdCounter = 1;
    }

    /**
     * Overrides the lazy build in getDatabase; whatever is passed, including null, is returned by
     * later calls until replaced.
     */
    public static void setDatabase(AppDatabase database){
        AdManager.database = database;
    }

}
