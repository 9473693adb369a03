/*
 * Hosts a three-tab pager of history, search and favorites pages, opening on search, above a large
 * banner ad. At view creation, AdManager.isUpdatePending decides whether an update layout stands
 * in for the pager. After AtualizarBancoActivity returns, onActivityResult checks again and brings
 * the pager back once no update is pending. The banner loads once, when the page is both visible
 * and inflated, and falls back to a standard banner if the large one fails. While its view exists,
 * the fragment observes GlobalNotifier and hides ads once AdManager.adFree is set.
 */
package app.fragments;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdManager;
import app.events.GlobalNotifier;
import app.ui.FavoritesFragment;
import app.ui.HistoryFragment;
import app.ui.SearchFragment;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.cyrono.consultaplacas.MainActivity;
import com.cyrono.consultaplacas.R;
import com.cyrono.consultaplacas.view.activity.AtualizarBancoActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FipeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FipeFragment extends Fragment implements Observer {


    /**
     * pager and updateLayout are kept as fields so onActivityResult can switch between them after
     * the view was built.
     */
    private ViewPager pager;

    private LinearLayout updateLayout;

    /**
     * Reassigned to the fallback banner in onAdFailedToLoad, so resume, pause and destroy act on
     * whichever banner is current.
     */
    private AdView adView;

    private LinearLayout adContainer;

    // Prevents the banner from being loaded more than once.
    private boolean isBannerLoaded = false;

    public FipeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fipe_fragment, container, false);

        // Objetos
        adContainer = rootView.findViewById(R.id.fragment_fipe_ads);

        // Using the child fragment manager ties the three pages to this fragment rather than to
        // the activity.
        FipePagerAdapter pagerAdapter = new FipePagerAdapter(getChildFragmentManager());

        pager = rootView.findViewById(R.id.container_fipe);
        // A limit of 2 keeps every page alive, since from the middle position 1 both pages 0 and 2
        // are one step away.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pagerAdapter);
        // Position 1 maps to SearchFragment in FipePagerAdapter, so the search tab is selected
        // first.
        pager.setCurrentItem(1);

        TabLayout tabLayout = rootView.findViewById(R.id.tabs_fipe);
        tabLayout.setElevation(0f);
        pager.setElevation(0f);
        // The tabs take their labels from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(pager);

        updateLayout = rootView.findViewById(R.id.fipe_layout_atualizar_banco);

        // When AdManager.isUpdatePending reports true, the update layout replaces the pager and its
        // button opens AtualizarBancoActivity.
        if (AdManager.isUpdatePending(getContext())) {
            updateLayout.setVisibility(View.VISIBLE);
            // GONE rather than INVISIBLE, so the hidden view takes no space and the update layout
            // is laid out alone.
            pager.setVisibility(View.GONE);

            Button btnAtualizarBanco = rootView.findViewById(R.id.fipe_button_atualizar_banco);
            // The button is wired only in this branch, since the update layout is hidden
            // otherwise.
            btnAtualizarBanco.setOnClickListener(v -> openUpdateActivity(v));
        } else {
            updateLayout.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
        }

        // Notifier
        GlobalNotifier.getInstance().addObserver(this);

        // The pager may have made this page visible before its view existed
        if (getUserVisibleHint()) {
            loadBanner(getContext());
        }

        return rootView;
    }

    private void openUpdateActivity(View v) {
        // The request code is not checked when the result arrives; any return re-evaluates
        // AdManager.isUpdatePending.
        startActivityForResult(new Intent(getContext(), AtualizarBancoActivity.class), MainActivity.requestCodeUpdate);
    }

    private void loadBanner(Context context) {
        // The flag is set only after a banner is added. The ad-free and null-context returns leave
        // it false, so a later visibility change retries.
        if (isBannerLoaded)
            return;

        if (AdManager.adFree || context == null) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        adContainer.setVisibility(View.VISIBLE);

        adView = new AdView(context);
        adView.setAdUnitId(getResources().getString(R.string.id_banner_fragment_fipe));
        // LARGE_BANNER is the size the failure listener looks for before falling back.
        adView.setAdSize(AdSize.LARGE_BANNER);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            // On failure, a banner still at LARGE_BANNER is replaced in the container by one at
            // BANNER with id_banner; the replacement gets no listener.
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Troca para o banner normal
                try {
                    if (adView != null) {
                        if (adView.getAdSize() != null && adView.getAdSize().toString().equalsIgnoreCase(AdSize.LARGE_BANNER.toString())) {
                            // The failed view is held in a local so it can be taken out of the
                            // container and destroyed after adView already points at the
                            // replacement.
                            AdView failedView = adView;
                            adView = new AdView(context);
                            adView.setAdUnitId(getString(R.string.id_banner));
                            adView.setAdSize(AdSize.BANNER);

                            AdRequest adRequest = new AdRequest.Builder().build();
                            adView.loadAd(adRequest);

                            // Removing before adding keeps a single banner in the container; the
                            // new one uses the same full-width, wrap-height parameters.
                            adContainer.removeView(failedView);
                            failedView.destroy();
                            adContainer.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }

                } catch (Exception e) {
                    // An exception during the swap is only printed; the failure is still logged
                    // and passed to the superclass.
                    e.printStackTrace();
                }
                // Logged under the tag "mAdView" whether or not a swap happened.
                Log.i("mAdView", adError.toString());

                super.onAdFailedToLoad(adError);
            }
        });

        LinearLayout.LayoutParams adParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        adContainer.addView(adView, adParams);
        isBannerLoaded = true;
    }

    @Override
    public void onResume() {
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
        GlobalNotifier.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param secao Parameter 1.
     * @return A new instance of fragment FipeFragment.
     */
    public static FipeFragment newInstance(int secao) {
        FipeFragment frag = new FipeFragment();
        Bundle args = new Bundle();
        args.putInt("2", secao);
        frag.setArguments(args);
        return frag;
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
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // While an update is still pending, nothing changes here and the update layout with its
        // button stays in place.
        if (!AdManager.isUpdatePending(getContext())) {
            updateLayout.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (observable instanceof GlobalNotifier && AdManager.adFree) {
            // Only hides the container; the banner itself stays and is released in onDestroy.
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Titles from getPageTitle must match the fragments from getItem position by position.
     */
    public static class FipePagerAdapter extends FragmentPagerAdapter {

        public FipePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must match the three positions handled by getItem and getPageTitle.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 yields FavoritesFragment, so index 2 is favorites;
            // each page receives its own position as its section argument.
            if (position == 0) {
                return HistoryFragment.newInstance(position);
            } else if (position == 1) {
                return SearchFragment.newInstance(position);
            } else {
                return FavoritesFragment.newInstance(position);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same fall-through as getItem, so "Favoritos" labels position 2.
            if (position == 0) {
                return "Histórico";
            } else if (position == 1) {
                return "Consulta";
            } else {
                return "Favoritos";
            }
        }
    }
}
