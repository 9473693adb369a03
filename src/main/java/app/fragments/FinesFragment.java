/*
 * Shows a page whose pay button opens a website through AppUtils, plus a banner ad built in code.
 * The banner is created only once the page is both visible and inflated: onCreateView covers a
 * page that is already visible, setUserVisibleHint covers one shown later, and isBannerLoaded
 * stops a second build. While its view exists, the fragment observes GlobalNotifier and hides the
 * ad container when AdManager.adFree is set. Resume, pause and destroy are forwarded to the banner
 * once it exists.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ads.AdManager;
import app.events.GlobalNotifier;
import app.plate.AppUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cyrono.consultaplacas.R;

import java.util.Observable;
import java.util.Observer;

public class FinesFragment extends Fragment implements Observer {

    private LinearLayout adContainer;

    private AdView adView;

    // Prevents the banner from being loaded more than once.
    private boolean isBannerLoaded = false;

    /**
     * The section number goes into the arguments under the key "1"; FipeFragment uses "2" and
     * PlateSearchFragment uses "0".
     */
    public static FinesFragment newInstance(int secao) {
        FinesFragment frag = new FinesFragment();
        Bundle args = new Bundle();
        args.putInt("1", secao);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onResume() {
        // adView stays null until loadBanner builds a banner, so these forwarding calls are
        // skipped when the fragment is ad-free, had no context or was never visible.
        if (adView != null) {
            adView.resume();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Pairs with addObserver in onCreateView, so a torn-down view stops receiving update calls
        // that touch adContainer.
        GlobalNotifier.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_consulta_multas, container, false);

        // Objetos
        adContainer = rootView.findViewById(R.id.fragment_consulta_multas_ads);

        TextView btnPay = rootView.findViewById(R.id.fragment_multas_zapay);
        btnPay.setOnClickListener(v -> onPayClick(v));


        // Notifier
        GlobalNotifier.getInstance().addObserver(this);

        // The pager may have made this page visible before its view existed
        if (getUserVisibleHint()) {
            loadBanner(getContext());
        }
        return rootView;
    }

    private void onPayClick(View view) {
        FragmentActivity activity = getActivity();
        // getActivity is null when the fragment is detached, and the click then does nothing.
        if (activity != null)
            AppUtils.openWebsite(activity);
    }

    private void loadBanner(Context context) {
        // The flag is set only after a banner is added. The ad-free and null-context paths return
        // without setting it, so a later visibility change tries again.
        if (isBannerLoaded)
            return;

        if (AdManager.adFree || context == null) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        adContainer.setVisibility(View.VISIBLE);

        adView = new AdView(context);
        adView.setAdUnitId(getResources().getString(R.string.id_banner_fragment_consulta_multas));
        adView.setAdSize(AdSize.BANNER);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        LinearLayout.LayoutParams adParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // MATCH_PARENT width with WRAP_CONTENT height lets the container take the banner's own
        // height.
        adContainer.addView(adView, adParams);
        isBannerLoaded = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The banner loads only when isVisibleToUser is true and the view exists; otherwise
        // onCreateView loads it.
        if (isVisibleToUser && adContainer != null) {
            loadBanner(getContext());
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (observable instanceof GlobalNotifier && AdManager.adFree) {
            // The container is only hidden here; the banner stays attached and is still released
            // in onDestroy.
            adContainer.setVisibility(View.GONE);
        }
    }
}
