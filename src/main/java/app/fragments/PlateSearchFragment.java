/*
 * Lets the user type a plate into a field that is reformatted keystroke by keystroke into three
 * letters, a hyphen and up to four more characters. A PlateQueryTask starts when the search button
 * or the keyboard's done action submits a valid plate. PlateNotifier updates refill the field with
 * the last plate, and GlobalNotifier updates hide the ads once AdManager.adFree is set; both
 * registrations last while the view exists. A medium-rectangle banner is built with each new view
 * and swapped for a standard banner if it fails.
 */
package app.fragments;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ads.AdManager;
import app.events.GlobalNotifier;
import app.events.PlateNotifier;
import app.tasks.PlateQueryTask;
import app.util.AppUtils;

import com.google.android.gms.ads.AdView;
import com.cyrono.consultaplacas.R;

import java.util.Observable;
import java.util.Observer;

public class PlateSearchFragment extends Fragment implements Observer {

    private EditText edtSearch;

    /**
     * Reassigned in onAdFailedToLoad to the fallback banner, so resume, pause and destroy reach
     * the current one.
     */
    private AdView adView;

    private LinearLayout adContainer;

    public PlateSearchFragment() {
    }

    public static PlateSearchFragment newInstance(int secao) {
        PlateSearchFragment frag = new PlateSearchFragment();
        Bundle args = new Bundle();
        args.putInt("0", secao);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }

        // Focus returns to the field on each resume; an exception here is printed instead of
        // interrupting onResume.
        try {
            edtSearch.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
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
        // Both observers registered in onCreateView are removed together, so neither notifier
        // calls update after the view is gone.
        PlateNotifier.getInstance().deleteObserver(this);
        GlobalNotifier.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void update(Observable observable, Object arg) {

        // The field is cleared before the last plate is written, so it stays empty when there is
        // none; clearing also resets AdManager.resultOpened.
        if (observable instanceof PlateNotifier) {
            PlateNotifier notifier = (PlateNotifier) observable;

            // Limpa a placa antiga
            clearPlate();

            if (notifier.getLastPlate() != null) {
                String lastPlate = notifier.getLastPlate().getPlacaString();
                // After clearPlate the field is empty, so for any plate longer than one character
                // the TextWatcher sees count > 1 and skips it. The stored plate is shown as it is,
                // not reformatted.
                edtSearch.setText(lastPlate);

                // Posiciona o cursor na última letra da placa
                try {
                    edtSearch.requestFocus();
                    edtSearch.setSelection(edtSearch.getText().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (observable instanceof GlobalNotifier && AdManager.adFree) {
            adContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_consulta_placas, container, false);

        // Aviso de modo offline
        TextView lblModoOfflineAtivado1 = rootView.findViewById(R.id.fragment_placas_lbl_aviso_offline);
        TextView lblModoOfflineAtivado2 = rootView.findViewById(R.id.fragment_placas_lbl_aviso2_offline);
        lblModoOfflineAtivado1.setVisibility(View.GONE);
        lblModoOfflineAtivado2.setVisibility(View.GONE);

        // Inicialização dos widgets
        edtSearch = rootView.findViewById(R.id.fragment_placas_edt_placa);
        edtSearch.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        edtSearch.addTextChangedListener(new TextWatcher() {

            // Set just before this watcher's own setText so that the callback the call triggers is
            // not reformatted again.
            boolean ignore = false;

            @Override
            public void beforeTextChanged(CharSequence plateText, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence plateText, int start, int before, int count) {

                // Only single-character insertions are reformatted. Empty text, deletions (before
                // > 0) and pastes or replacements (count > 1) return here and clear ignore.
                if (plateText.length() == 0 || before > 0 || count > 1) {
                    ignore = false;
                    return;
                }
                if (ignore) {
                    ignore = false;
                    return;
                }

                String placa = plateText.toString();

                // Verifica se o char da posição 3 é hífen e obriga ele a entrar
                if (placa.length() == 4 && !placa.substring(3, 4).equalsIgnoreCase("-")) {
                    placa = placa.substring(0, 3) + "-" + plateText.charAt(3);
                    start++;
                }

                // The text from start to the end must be one letter, otherwise the last character
                // is dropped; "AB1" with start 2 becomes "AB". A third letter gets the hyphen
                // appended, so "ABC" becomes "ABC-".
                if (placa.length() <= 3) {
                    if (!placa.substring(start).matches("[A-Za-z]")) {
                        placa = placa.substring(0, placa.length() - 1);
                    }
                    if (placa.length() == 3) {
                        placa = placa + "-";
                    }
                } else if (placa.length() == 5 || placa.length() > 6) {
                    if (!placa.substring(start).matches("[0-9]")) {
                        placa = placa.substring(0, placa.length() - 1);
                    }
                } else if (placa.length() == 6) {
                    if (!placa.substring(start).matches("[0-9]|[A-Za-z]")) {
                        placa = placa.substring(0, placa.length() - 1);
                    }
                }

                // Limita a placa a 8 caracteres
                if (placa.length() > 8) {
                    placa = placa.substring(0, placa.length() - 1);
                }
                // The comparison ignores case, so a lowercase letter that passed the checks is not
                // rewritten here; searchPlate uppercases later.
                if (!edtSearch.getText().toString().equalsIgnoreCase(placa)) {
                    ignore = true;
                    edtSearch.setText(placa);
                    edtSearch.setSelection(placa.length());
                }

            }

            @Override
            public void afterTextChanged(Editable e) {


            }
        });

        // Verifica se é mercosul
        try {
            // Stores the "placa_mercosul" preference in AdManager.mercosulPlate, defaulting to false
            // when absent or when a NullPointerException occurs.
            AdManager.mercosulPlate = getContext().getSharedPreferences("main", Context.MODE_PRIVATE).getBoolean("placa_mercosul", false);
        } catch (NullPointerException e) {
            e.printStackTrace();
            AdManager.mercosulPlate = false;
        }

        TextView searchButton = rootView.findViewById(R.id.button_pesquisar);

        searchButton.setOnClickListener(v -> searchPlate(v));

        try {
            // getContext() can be null here; the NullPointerException is caught and the field
            // keeps its default typeface.
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/MANDATOR.TTF");
            edtSearch.setTypeface(tf);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        PlateNotifier.getInstance().addObserver(this);

        GlobalNotifier.getInstance().addObserver(this);

        // Unlike the pager fragments, the banner is loaded here without checking visibility.
        loadBanner(rootView, getContext());
        return rootView;
    }

    /**
     * Called from onCreateView each time, with no loaded flag; it also assigns adContainer, which update
     * later hides.
     */
    private void loadBanner(View rootView, final Context context) {
        // Inicialização dos banners
        adContainer = rootView.findViewById(R.id.fragment_consulta_placa_ads);
        if (AdManager.adFree) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        adContainer.setVisibility(View.VISIBLE);

        adView = new AdView(context);
        adView.setAdUnitId(getResources().getString(R.string.id_banner_fragment_consulta_placas));
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // On failure, a banner still at size MEDIUM_RECTANGLE is replaced in the container by
                // one at BANNER with id_banner; the replacement gets no listener.
                try {
                    // Troca para o banner normal
                    if (adView.getAdSize() != null && adView.getAdSize().toString().equalsIgnoreCase(AdSize.MEDIUM_RECTANGLE.toString())) {
                        AdView failedView = adView;
                        adView = new AdView(context);
                        adView.setAdUnitId(getString(R.string.id_banner));
                        adView.setAdSize(AdSize.BANNER);

                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);

                        adContainer.removeView(failedView);
                        failedView.destroy();
                        adContainer.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }

                } catch (Exception e) {
                    // A failure during the swap is only printed; the load error is still logged
                    // and passed on.
                    e.printStackTrace();
                }
                Log.i("mAdView", adError.toString());

                super.onAdFailedToLoad(adError);
            }
        });

        LinearLayout.LayoutParams adParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adContainer.addView(adView, adParams);
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the done action runs the search and consumes the event; other actions return false,
        // so the keyboard's default handling applies.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            searchPlate(view);
            return true;
        }
        return false;
    }

    private void searchPlate(View v) {
        final Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);

        // Uppercased with hyphens removed, e.g. "abc-1d23" becomes "ABC1D23".
        String placa = edtSearch.getText().toString().toUpperCase().replaceAll("-", "");

        int tipoPlaca = 1;

        // The length test counts the hyphen, so at least seven shown characters (six without the
        // hyphen) are needed before AppUtils.isValidPlate is asked.
        if (edtSearch.getText().toString().length() >= 7 && AppUtils.isValidPlate(placa)) {

            AppUtils.hideKeyboard(getContext(), v);

            // Tipo 0 quando o quinto caractere é letra
            boolean fifthIsLetter = AppUtils.isLetter(String.valueOf(placa.charAt(4)));
            if (fifthIsLetter)
                tipoPlaca = 0;

            // The query gets the stripped, uppercased plate, not the hyphenated text in the field.
            new PlateQueryTask(getActivity(), placa, tipoPlaca).startQuery();
        } else {
            // A short or rejected entry keeps focus on the field and plays the shake animation
            // loaded above.
            edtSearch.requestFocus();
            edtSearch.startAnimation(shakeAnimation);
        }
    }

    private void clearPlate() {
        // Emptying the field fires the TextWatcher, which returns at its first check.
        edtSearch.setText("");

        AdManager.resultOpened = false;

        edtSearch.requestFocus();
    }


}
