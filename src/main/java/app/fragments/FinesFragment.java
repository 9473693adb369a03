package app.fragments;

import a4.g_2;
import a4.h_2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.e_2;

import app.ads.AdManager;
import app.notifier.GlobalNotifier;
import app.plate.AppUtils;

import com.google.android.gms.ads.AdView;
import com.cyrono.consultaplacas.R;

import java.util.Observable;
import java.util.Observer;

public class FinesFragment extends Fragment implements Observer {

    private LinearLayout adContainer;

    private AdView adView;

    // Prevents the banner from being loaded more than once.
    private boolean isBannerLoaded = false;

    public static FinesFragment newInstance(int secao) {
        FinesFragment frag = new FinesFragment();
        Bundle args = new Bundle();
        // Each fragment stores its section under its own key; this one uses "1".
        args.putInt("1", secao);
        frag.K1(args);
        return frag;
    }

    @Override
    public void X0() {
        if (adView != null) {
            adView.d();
        }

        super.X0();
    }

    @Override
    public void S0() {
        if (adView != null) {
            adView.c();
        }
        super.S0();
    }

    @Override
    public void H0() {
        if (adView != null) {
            adView.a();
        }
        super.H0();
    }

    @Override
    public View G0(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_consulta_multas, container, false);

        // Objetos
        adContainer = (LinearLayout) rootView.findViewById(R.id.fragment_consulta_multas_ads);

        TextView btnPay = (TextView) rootView.findViewById(R.id.fragment_multas_zapay);
        btnPay.setOnClickListener(v -> onPayClick(v));


        // Notifier
        GlobalNotifier.getInstance().addObserver(this);
        return rootView;
    }

    private void onPayClick(View view) {
        // Without an activity the click does nothing.
        e_2 activity = x();
        if (activity != null)
            AppUtils.openWebsite(activity);
    }

    /**
     * Loads at most once. The flag is set only after the banner is added, so an early return for
     * adFree or a null context lets a later call try again.
     */
    private void loadBanner(Context context) {
        if (isBannerLoaded)
            return;

        if (AdManager.adFree || context == null) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        adContainer.setVisibility(View.VISIBLE);

        adView = new AdView(context);
        adView.setAdUnitId(Y().getString(R.string.id_banner_fragment_consulta_multas));
        adView.setAdSize(h_2.i);

        g_2 adRequest = new g_2.a_2().g();
        adView.b(adRequest);

        LinearLayout.LayoutParams buttonLayout =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adContainer.addView(adView, buttonLayout);
        isBannerLoaded = true;
    }

    @Override
    public void O1(boolean isVisibleToUser) {
        super.O1(isVisibleToUser);

        // The banner loads only when isVisibleToUser is true; adContainer must already be set by
        // then.
        if (isVisibleToUser) {
            loadBanner(E());
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only ever hides the container; nothing here shows it again if adFree turns false.
        if (o instanceof GlobalNotifier && AdManager.adFree) {
            adContainer.setVisibility(View.GONE);
        }
    }
}
