/*
 * Shows the result of a plate lookup. onCreate reads a VehicleInfo from the intent extras, or
 * keeps an empty one. It fills the toolbar title and a status line whose icon and colour depend on
 * the report's return and situation codes. It then builds a tabbed ViewPager whose pages each
 * receive the same report under "RETORNO_PLACA", and finally adds a banner ad unless
 * AdManager.adFree is set. The adView field is shared with the ad failure listener, which may swap
 * it for another view, and onDestroy destroys whichever view the field holds at that point.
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
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdManager;
import app.events.PlateNotifier;
import app.util.AppUtils;
import app.vehicle.VehicleInfo;
import app.vehicle.ui.ExtrasResultFragment;
import app.vehicle.ui.FipeSearchFragment;
import app.vehicle.ui.PlacaResultFragment;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.cyrono.consultaplacas.R;

public class ResultadoPlacaActivityNew extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Current banner view. It is read through the field or getAdView rather than a captured local,
     * because loadAd's failure listener may replace it after it was added.
     */
    private AdView adView;
    /**
     * Builds the pages from one report, which is held for the adapter's lifetime and handed to
     * every page it creates.
     */
    public static class ResultadoPagerAdapter extends FragmentPagerAdapter {
        private final VehicleInfo report;
        public ResultadoPagerAdapter(FragmentManager fm, VehicleInfo report){
            super(fm);
            this.report = report;
        }
        @Override
        public int getCount() {
            // Gives two pages (Dados and Extra) when the report has exactly one FIPE price or a
            // blank model, otherwise three, which adds Fipe. For example, three prices and model
            // "Gol" give 3, while a single price gives 2 whatever the model.
            return report.getPrecosFipe().size() == 1 ? 2:
                    report.getModelo().trim().isEmpty()?2:3;
        }
        @Override
        public CharSequence getPageTitle(int position){
            if(position == 0) return "Dados";
            if(position == 1) return "Extra";
            return "Fipe";
        }
        @Override
        public Fragment getItem(int position){
            // The position both picks the fragment type and is passed to its newInstance.
            // setArguments runs after newInstance, so the Bundle built here becomes the fragment's
            // argument set, with the report under "RETORNO_PLACA".
            Fragment fragment;
            if(position == 0) fragment = PlacaResultFragment.newInstance(position);
            else if(position == 1) fragment = ExtrasResultFragment.newInstance(position);
            else fragment = FipeSearchFragment.newInstance(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("RETORNO_PLACA", report);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // WindowInsetsController exists only from API 30 (R). On older versions the status bar is
        // left as the theme sets it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
            }
        }
    }
    /**
     * Hides the container (GONE) when the app is ad-free or the context is null. Otherwise it
     * shows the container and creates a LARGE_BANNER view that is loaded and then added at full
     * width and wrapped height. The listener is attached after loadAd is called.
     */
    private void loadAd(Context context){
        LinearLayout adContainer = findViewById(R.id.resultado_placa_ads);
        boolean showAd = !AdManager.adFree && context!=null;
        if (!showAd) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        adView = new AdView(context);
        adView.setAdUnitId(getResources().getString(R.string.id_banner_fragment_fipe));
        adView.setAdSize(AdSize.LARGE_BANNER);
        adView.loadAd(new AdRequest.Builder().build());
        // On a failed load of a banner of the first size, the field is swapped for a new view with
        // another size and unit id, which takes the failed view's place in the container. The new
        // view has no listener of its own, so this happens at most once.
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                try {
                    // Sizes are compared through toString, so only a failure of the large first
                    // view leads to the swap below; a failure of any other size is only logged.
                    if(getAdView()!=null && getAdView().getAdSize()!=null &&
                            getAdView().getAdSize().toString().equalsIgnoreCase(AdSize.LARGE_BANNER.toString())){
                        AdView failed = getAdView();
                        // The field is set to the new view before the failed one is destroyed, so
                        // onDestroy later acts on the replacement. The failed view's layout params
                        // are read after destroy and reused for the new view.
                        setAdView(new AdView(context));
                        getAdView().setAdUnitId(ResultadoPlacaActivityNew.this.getString(R.string.id_banner));
                        getAdView().setAdSize(AdSize.BANNER);
                        getAdView().loadAd(new AdRequest.Builder().build());
                        adContainer.removeView(failed);
                        failed.destroy();
                        adContainer.addView(getAdView(), failed.getLayoutParams());
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                // The error is logged whether or not the swap happened or threw.
                Log.i("mAdView", loadAdError.toString());
                super.onAdFailedToLoad(loadAdError);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        adContainer.addView(adView,params);
    }
    /**Botão Voltar clicado */
    private void onBackClicked(View view){
        // Also done in onDestroy; here it runs before finish so the selected plate is cleared
        // straight away.
        PlateNotifier.getInstance().selectPlate(null);
        finish();
    }
    /**Botão Compartilhar clicado */
    private void onShareClicked(VehicleInfo report, View view){
        // Calls the AppUtils in app.plate, not the imported app.util one, which is used only for
        // startLoading.
        app.plate.AppUtils.shareVehicle(this, report);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultado_placa_new);
        Bundle bundle = getIntent().getExtras();
        // If the extras or the "RETORNO_PLACA" key are missing, the empty VehicleInfo is used, so
        // the screen is still built.
        VehicleInfo report = new VehicleInfo();
        if(bundle!=null){
            if(bundle.getSerializable("RETORNO_PLACA") != null) {
                report = (VehicleInfo) bundle.getSerializable("RETORNO_PLACA");
            }
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView placa_txt = toolbar.findViewById(R.id.toolbar_title);
        ImageView back = toolbar.findViewById(R.id.toolbar_img_back);
        ImageView share = toolbar.findViewById(R.id.toolbar_img_share);
        toolbar.setTitle("");
        placa_txt.setText(report.getPlacaString());
        setSupportActionBar(toolbar);
        ImageView situacao = findViewById(R.id.resultado_img_situacao);
        TextView situacao_txt = findViewById(R.id.resultado_txt_situacao);
        situacao_txt.setText(report.getSituacao());
        // An error or not-found return code, or a blank model, replaces the text with the offline
        // message in the alert style. Otherwise a situation code of 1 shows the restricted icon in
        // red, and -1 shows the alert icon. Any other code keeps the report's text with the
        // layout's default icon and colour.
        if(report.getCodigoRetorno() == app.plate.AppUtils.statusError ||
                report.getCodigoRetorno() == app.plate.AppUtils.statusNotFound ||
                report.getModelo().trim().isEmpty() ) {
            situacao_txt.setText(getString(R.string.consulta_offline));
            situacao.setImageResource(R.drawable.ic_alerta);
            situacao_txt.setTextColor(ContextCompat.getColor(this, R.color.alerta));
        }else if(report.getCodigoSituacao() == 1) {
            situacao.setImageResource(R.drawable.ic_com_restricao);
            situacao_txt.setTextColor(ContextCompat.getColor(this, R.color.red));
        }
        else if(report.getCodigoSituacao() == -1){
            situacao.setImageResource(R.drawable.ic_alerta);
            situacao_txt.setTextColor(ContextCompat.getColor(this, R.color.alerta));
        }
        // report is reassigned above, so the lambda needs this effectively final copy.
        final VehicleInfo sharedReport = report;
        back.setOnClickListener(v->onBackClicked(v));
        share.setOnClickListener(v->onShareClicked(sharedReport,v));
        TabLayout tabLayout = findViewById(R.id.tabs);
        ResultadoPagerAdapter adapter = new ResultadoPagerAdapter(this.getSupportFragmentManager(),report);
        ViewPager viewPager = findViewById(R.id.resultado_placa_container);
        // A limit of 3 covers every page the adapter can give, so no tab is destroyed while
        // switching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        tabLayout.setElevation(0);
        viewPager.setElevation(0);
        // Runs after setAdapter so the tabs take their titles from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        loadAd(this);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Runs in both onStart and onResume, and only while AdManager is not initialized.
        if (AdManager.initialized) return;
        AppUtils.startLoading(this, AppUtils.defaultMode);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (AdManager.initialized) return;
        AppUtils.startLoading(this, AppUtils.defaultMode);
    }
    private AdView getAdView() {
        return adView;
    }
    private void setAdView(AdView adView) {
        this.adView = adView;
    }
    @Override
    protected void onDestroy() {
        PlateNotifier.getInstance().selectPlate(null);
        // Acts on whichever view the field holds, which may be the smaller fallback banner.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }
}
