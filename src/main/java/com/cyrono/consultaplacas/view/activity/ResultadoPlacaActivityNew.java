package com.cyrono.consultaplacas.view.activity;

import a4.h_2;
import a4.l_2;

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
import androidx.core.content.a_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.m_2;
import androidx.fragment.app.t_2;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdManager;
import app.notifier.PlateNotifier;
import app.placa.PlacaUtils;
import app.util.AppUtils;
import app.vehicle.VehicleInfo;
import app.vehicle.ui.ExtrasResultFragment;
import app.vehicle.ui.FipeSearchFragment;
import app.vehicle.ui.PlacaResultFragment;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.cyrono.consultaplacas.R;

/**
 * Shows one plate lookup result: the plate in the toolbar, a situation icon and text, tabbed
 * detail fragments and, unless ads are off, a banner.
 */
public class ResultadoPlacaActivityNew extends androidx.appcompat.app.d_2 {

    private AdView adView;
    /**
     * Every tab fragment gets the same report as its arguments, under "RETORNO_PLACA".
     */
    public static class ResultadoPagerAdapter extends t_2 {
        private final VehicleInfo report;
        public ResultadoPagerAdapter(m_2 fm, VehicleInfo report){
            super(fm);
            this.report = report;
        }
        @Override
        public int c() {
            // Two tabs (Dados, Extra) when there is exactly one FIPE price or the trimmed model is
            // empty; otherwise three, adding Fipe. Position 2 is only requested when the count is
            // 3.
            return report.getPrecosFipe().size() == 1 ? 2:
                    report.getModelo().trim().isEmpty()?2:3;
        }
        @Override
        public CharSequence e(int position){
            // Titles must stay in the same position order as the fragments built below.
            if(position == 0) return "Dados";
            if(position == 1) return "Extra";
            return "Fipe";
        }
        @Override
        public Fragment p(int position){
            Fragment f;
            if(position == 0) f = PlacaResultFragment.newInstance(position);
            else if(position == 1) f = ExtrasResultFragment.newInstance(position);
            else f = FipeSearchFragment.newInstance(position);
            Bundle b = new Bundle();
            b.putSerializable("RETORNO_PLACA", report);
            f.K1(b);
            return f;
        }
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The insets controller only exists from API 30, so older devices keep the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
            }
        }
    }
    private void loadAd(Context context){
        LinearLayout adContainer = findViewById(R.id.resultado_placa_ads);
        // With adFree set, the container is hidden and no AdView is created.
        boolean showAd = !AdManager.adFree && context!=null;
        if (!showAd) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        adContainer.setVisibility(View.VISIBLE);
        adView = new AdView(context);
        adView.setAdUnitId(getResources().getString(R.string.id_banner_fragment_fipe));
        adView.setAdSize(h_2.k);
        adView.b(new a4.g_2.a_2().g());
        // On a failed load of a banner of the first size, the field is swapped for a new view with
        // another size and unit id. The new view has no listener of its own, so this happens at
        // most once.
        adView.setAdListener(new a4.d_2(){
            @Override
            public void e(l_2 loadAdError) {
                try {
                    if(getAdView()!=null && getAdView().getAdSize()!=null &&
                            getAdView().getAdSize().toString().equalsIgnoreCase(h_2.k.toString())){
                        setAdView(new AdView(context));
                        getAdView().setAdUnitId(ResultadoPlacaActivityNew.this.getString(R.string.id_banner));
                        getAdView().setAdSize(h_2.i);
                        getAdView().b(new a4.g_2.a_2().g());
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                Log.i("mAdView", loadAdError.toString());
                super.e(loadAdError);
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
        // Also done in onDestroy; here it runs before finish so the listener is dropped straight
        // away.
        PlateNotifier.getInstance().setListener(null);
        finish();
    }
    /**Botão Compartilhar clicado */
    private void onShareClicked(VehicleInfo report, View view){
        PlacaUtils.shareVehicle(this, report);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultado_placa_new);
        Bundle bundle = getIntent().getExtras();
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
        Y(toolbar);
        ImageView situacao = findViewById(R.id.resultado_img_situacao);
        TextView situacao_txt = findViewById(R.id.resultado_txt_situacao);
        situacao_txt.setText(report.getSituacao());
        // Error, not-found or a blank model all replace the situation text with the offline
        // message. They are checked first, so they win over any situation code.
        if(Integer.valueOf(report.getCodigoRetorno())==PlacaUtils.CODIGO_RETORNO_ERRO ||
                Integer.valueOf(report.getCodigoRetorno()) == PlacaUtils.CODIGO_RETORNO_NAO_ENCONTRADO ||
                report.getModelo().trim().isEmpty() ) {
            situacao_txt.setText(getString(R.string.consulta_offline));
            situacao.setImageResource(R.drawable.ic_alerta);
            situacao_txt.setTextColor(a_2.c(this, R.color.alerta));
        }else if(Integer.valueOf(report.getCodigoSituacao())==1) {
            situacao.setImageResource(R.drawable.ic_com_restricao);
            situacao_txt.setTextColor(a_2.c(this, R.color.red));
        }
        else if(Integer.valueOf(report.getCodigoSituacao())==-1){
            situacao.setImageResource(R.drawable.ic_alerta);
            situacao_txt.setTextColor(a_2.c(this, R.color.alerta));
        }
        // report is reassigned above, so the lambda needs this final copy.
        final VehicleInfo sharedReport = report;
        back.setOnClickListener(v->onBackClicked(v));
        share.setOnClickListener(v->onShareClicked(sharedReport,v));
        TabLayout tabLayout = findViewById(R.id.tabs);
        ResultadoPagerAdapter adapter = new ResultadoPagerAdapter(this.F(),report);
        ViewPager viewPager = findViewById(R.id.resultado_placa_container);
        // There are at most three tabs, so a limit of 3 keeps every fragment alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        tabLayout.setElevation(0);
        viewPager.setElevation(0);
        tabLayout.setupWithViewPager(viewPager);
        loadAd(this);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Runs in both onStart and onResume, and only while ads are not ready.
        if (AdManager.ready) return;
        AppUtils.startLoading(this, AppUtils.SPLASH);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (AdManager.ready) return;
        AppUtils.startLoading(this, AppUtils.SPLASH);
    }
    private AdView getAdView() {
        return adView;
    }
    private void setAdView(AdView adView) {
        this.adView = adView;
    }
    @Override
    protected void onDestroy() {
        PlateNotifier.getInstance().setListener(null);
        super.onDestroy();
    }
}
