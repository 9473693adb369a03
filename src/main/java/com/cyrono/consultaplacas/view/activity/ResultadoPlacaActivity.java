/*
 * Full-screen result page for a plate lookup. onCreate reads a VehicleInfo from the
 * "RETORNO_PLACA" extra, falling back to a new instance, shows the plate and status, and colours
 * the header and tabs from the return and status codes. It then builds a ViewPager through
 * ResultadoPagerAdapter, whose fragments each receive the same VehicleInfo, and finally loads a
 * banner ad unless the app is ad-free. The back button and onDestroy both clear the selected plate
 * in PlateNotifier, and onDestroy also destroys whichever AdView is current.
 */
package com.cyrono.consultaplacas.view.activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdManager;
import app.ui2.ExtraInfoFragment;
import app.ui2.MainResultFragment;
import app.ui2.SearchFragment;
import app.util.AppUtils;
import app.vehicle.VehicleInfo;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.cyrono.consultaplacas.R;

import app.events.PlateNotifier;

public class ResultadoPlacaActivity extends AppCompatActivity {

    /**
     * Page 0 is the main data fragment, page 1 the extra info fragment, and any later position the
     * search fragment titled "Fipe"; the page count decides whether that third page exists.
     */
    public static class ResultadoPagerAdapter extends FragmentPagerAdapter {

        private final VehicleInfo result;

        public ResultadoPagerAdapter(FragmentManager fm, VehicleInfo resultado) {
            super(fm);
            this.result = resultado;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Dados";
                case 1:
                    return "Extra";
                default:
                    return "Fipe";
            }
        }

        @Override
        public int getCount() {
            // One FIPE price or a blank model gives 2 pages and hides the Fipe tab; for example,
            // three FIPE prices and a model of "Gol" give 3.
            return result.getPrecosFipe().size() == 1 || result.getModelo().trim().isEmpty() ? 2 : 3;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = MainResultFragment.newInstance(position);
                    break;
                case 1:
                    fragment = ExtraInfoFragment.newInstance(position);
                    break;
                default:
                    fragment = SearchFragment.newInstance(position);
                    break;
            }
            // Each fragment gets its own Bundle carrying the same VehicleInfo under
            // "RETORNO_PLACA", the key the activity itself reads.
            Bundle bundle = new Bundle();
            bundle.putSerializable("RETORNO_PLACA", this.result);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Holds the AdView currently in the container; it is swapped for the fallback banner on
     * failure and destroyed in onDestroy.
     */
    private AdView mAdView;

    private void loadAd(Context context) {
        LinearLayout adsContainer = findViewById(R.id.resultado_placa_ads);
        // The container is hidden when the app is ad-free and also when no context is given; only
        // the middle branch creates a view.
        if(AdManager.adFree){
            adsContainer.setVisibility(View.GONE);
        }
        else if(context != null) {
            adsContainer.setVisibility(View.VISIBLE);
            mAdView = new AdView(context);
            mAdView.setAdUnitId(getResources().getString(R.string.id_banner_fragment_fipe));
            mAdView.setAdSize(AdSize.LARGE_BANNER);
            AdRequest adRequest = new AdRequest
                    .Builder()
                    .build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    try {
                        // Retry with the standard banner when the first format fails
                        if (mAdView != null && mAdView.getAdSize() != null && mAdView.getAdSize().toString().equalsIgnoreCase(AdSize.LARGE_BANNER.toString())) {
                            // The size check lets only the first banner trigger a retry. The retry
                            // view has no listener, so its own failure stops here. It takes the
                            // failed view's place in the container.
                            AdView failed = mAdView;
                            // The fallback uses a different ad unit id and the standard banner
                            // size instead of the large one.
                            mAdView = new AdView(context);
                            mAdView.setAdUnitId(getString(R.string.id_banner));
                            mAdView.setAdSize(AdSize.BANNER);
                            mAdView.loadAd(new AdRequest.Builder().build());
                            adsContainer.removeView(failed);
                            failed.destroy();
                            adsContainer.addView(mAdView, failed.getLayoutParams());
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    // Logged for the first banner's failure whether or not the fallback could be
                    // set up.
                    Log.i("mAdView", loadAdError.toString());
                    super.onAdFailedToLoad(loadAdError);
                }
            });
            // The first banner fills the container's width and wraps its height; the fallback
            // reuses these layout params.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adsContainer.addView(mAdView,params);
        }
        else{
            adsContainer.setVisibility(View.GONE);
        }
    }

    private void onBackClicked(View view) {
        // Clears the selected plate before closing, so observers of PlateNotifier see no selection
        // once this page is gone.
        PlateNotifier.getInstance().selectPlate(null);
        finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On Android 11 and later the status bar is hidden through the insets controller once the
        // window exists; older versions use FLAG_FULLSCREEN in onCreate instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if(insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_resultado_placa);
        Bundle bundle = getIntent().getExtras();
        VehicleInfo result = new VehicleInfo();
        // Without the extra, the page shows a new VehicleInfo with whatever defaults that class
        // has.
        if(bundle != null && bundle.getSerializable("RETORNO_PLACA") != null) {
            result = (VehicleInfo) bundle.getSerializable("RETORNO_PLACA");
        }
        ConstraintLayout situacaoLayout = findViewById(R.id.resultado_layout_situacao);
        ImageView backButton = findViewById(R.id.resultado_img_back);
        ImageView situacaoImg = findViewById(R.id.resultado_img_situacao);
        TextView situacaoText = findViewById(R.id.resultado_situacao);
        TextView placaText = findViewById(R.id.resultado_placa);
        backButton.setOnClickListener(this::onBackClicked);
        situacaoText.setText(result.getSituacao());
        placaText.setText(result.getPlaca());
        TabLayout tabLayout = findViewById(R.id.tabs);
        // These checks come first, so an error, a not-found code or a blank model always shows the
        // offline alert even if codigoSituacao is 1; codes other than 1 and -1 keep the layout's
        // colours.
        if(result.getCodigoRetorno() == app.plate.AppUtils.statusError || result.getCodigoRetorno() == app.plate.AppUtils.statusNotFound || result.getModelo().trim().isEmpty()){
            situacaoText.setText(getString(R.string.consulta_offline));
            situacaoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.alerta));
            situacaoImg.setImageResource(R.drawable.ic_alerta);
            tabLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.alerta));
        }
        else if(result.getCodigoSituacao() == 1){
            situacaoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.red));
            situacaoImg.setImageResource(R.drawable.ic_com_restricao);
            tabLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.red));
        }
        else if(result.getCodigoSituacao() == -1){
            situacaoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.alerta));
            situacaoImg.setImageResource(R.drawable.ic_alerta);
            tabLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.alerta));
        }
        ResultadoPagerAdapter sectionsPagerAdapter = new ResultadoPagerAdapter(getSupportFragmentManager(), result);
        ViewPager viewPager = findViewById(R.id.resultado_placa_container);
        // A limit of 3 keeps every page's fragment alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(sectionsPagerAdapter);
        viewPager.setCurrentItem(0);
        tabLayout.setElevation(0);
        viewPager.setElevation(0);
        // Tab titles come from the adapter's getPageTitle once the tabs are linked to the pager.
        tabLayout.setupWithViewPager(viewPager);
        loadAd(this);
    }

    @Override
    protected void onDestroy() {
        // Also clears the selection when the page is closed by other means than the back button.
        PlateNotifier.getInstance().selectPlate(null);
        if (mAdView != null) mAdView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same guard as onStart: a false AdManager.initialized sends the user back through the
        // loading flow.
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
}
