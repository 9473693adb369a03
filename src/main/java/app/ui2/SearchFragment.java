/*
 * Shows FIPE prices for a vehicle, in one of two modes chosen by onCreateView. If the vehicle
 * already carries prices, each distinct one is listed as a type 3 card. Otherwise a search screen
 * is built: the fragment registers as an Observer of the BuscaCache singleton, starts a
 * FipeLookupTask for the model year, and prefills the input with the vehicle's FIPE search text.
 * When BuscaCache notifies with non-null results, update swaps in a new VehicleListAdapter and
 * reapplies the current input as a filter. The observer is removed in onDestroyView. The fields
 * are set only on the search path, which is also the only path that registers the observer.
 */
package app.ui2;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.cyrono.consultaplacas.R;

import adapter.VehicleListAdapter;
import adapter.ResultadoAdapter;
import app.vehicle.FipeVehicle;
import app.vehicle.InfoCard;
import app.vehicle.VehicleInfo;
import app.tasks.FipeLookupTask;
import app.events.BuscaCache;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class SearchFragment extends Fragment implements Observer {
    private EditText searchInput;
    private VehicleListAdapter adapter;
    private ListView listView;
    private TextView emptyMessage;

    private void filterResults() {
        // The adapter filters itself by the current input text.
        adapter.filter(searchInput.getText().toString());
        // The adapter is set again on each call because update replaces the adapter object.
        // Without this, the list would keep showing the previous adapter.
        listView.setAdapter(adapter);
        // An empty result hides the list and shows the message instead. A non-empty result does
        // the reverse.
        if (adapter.getCount() == 0) {
            emptyMessage.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }
        emptyMessage.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    public static SearchFragment newInstance(int index) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        // Stores only the index, under key "2". The vehicle must be added separately under
        // "RETORNO_PLACA".
        bundle.putInt("2", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    private View createSearchView(LayoutInflater inflater, ViewGroup container, VehicleInfo vehicle) {
        // Registration comes before the lookup starts, so any BuscaCache notification issued after
        // that point reaches update.
        BuscaCache.getInstance().addObserver(this);
        // An empty initial adapter lets filterResults run safely before any results arrive.
        this.adapter = new VehicleListAdapter(getActivity(), new ArrayList<>(), true);
        new FipeLookupTask(getActivity(), vehicle.getAnoModelo()).start();
        View root = inflater.inflate(R.layout.activity_busca, container, false);
        AppBarLayout appBarLayout = root.findViewById(R.id.appbar);
        Toolbar toolbar = root.findViewById(R.id.busca_toolbar);
        ImageView clearButton = root.findViewById(R.id.busca_img_audio);
        this.searchInput = root.findViewById(R.id.busca_edittext);
        this.listView = root.findViewById(R.id.busca_listview);
        this.emptyMessage = root.findViewById(R.id.activity_busca_mensagem);
        LinearLayout adsLayout = root.findViewById(R.id.busca_layout_propaganda);
        appBarLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white));
        toolbar.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white));
        adsLayout.setVisibility(View.GONE);
        this.searchInput.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray));
        clearButton.setColorFilter(ContextCompat.getColor(requireContext(), R.color.gray), PorterDuff.Mode.MULTIPLY);
        clearButton.setImageResource(R.drawable.ic_close);
        // Clearing sets the text to "", which fires afterTextChanged and so re-filters with an
        // empty query.
        clearButton.setOnClickListener(v -> clearSearchInput(v));
        // The prefill happens before the watcher is attached, so it does not trigger a filter by
        // itself.
        searchInput.setText(vehicle.getBuscaFipe());

        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-filters the current adapter with the full input text.
                filterResults();
            }
        });

        return root;
    }

    private View createResultsView(LayoutInflater inflater, ViewGroup container, VehicleInfo vehicle) {
        View root = inflater.inflate(R.layout.resultado_placa_fragment, container, false);
        ArrayList<InfoCard> items = new ArrayList<>();

        for (FipeVehicle fv : vehicle.getPrecosFipe()) {
            // The fourth field joins model year and fuel with a space. For example, "2015" and
            // "Gasolina" become "2015 Gasolina".
            InfoCard card = new InfoCard(3, fv.getModelo(), fv.getMarca(), fv.getValor(), fv.getAnoModelo().concat(" ").concat(fv.getCombustivel()), fv.getCodigoFipe());

            // List.contains relies on InfoCard's equals. A price producing a card equal to one
            // already listed is skipped.
            if (!items.contains(card)) {
                items.add(card);
            }
        }

        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        ResultadoAdapter adapter = new ResultadoAdapter(getContext(), items);

        // Recycler config
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        return root;
    }

    private void clearSearchInput(View view) {
        searchInput.setText("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        Bundle bundle = getArguments();
        VehicleInfo vehicle = new VehicleInfo();

        if (bundle != null && bundle.getSerializable("RETORNO_PLACA") != null) {
            vehicle = (VehicleInfo) bundle.getSerializable("RETORNO_PLACA");
        }

        // Any FIPE price present selects the static list. An empty price list selects the live
        // search screen.
        if (vehicle.getPrecosFipe().size() > 0) {
            view = createResultsView(inflater, container, vehicle);
        } else {
            view = createSearchView(inflater, container, vehicle);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Observable keeps references to its observers, so without this the singleton would keep
        // calling update on a fragment whose views are gone.
        BuscaCache.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Only BuscaCache notifications are handled. The arg value is not used.
        if (observable instanceof BuscaCache) {
            BuscaCache cache = (BuscaCache) observable;
            // Null results are ignored and the current list stays in place. Otherwise the adapter
            // is rebuilt from the cached results and filtered by the current input.
            if (cache.getResults() != null) {
                this.adapter = new VehicleListAdapter(getActivity(), cache.getResults(), true);
                this.filterResults();
            }
        }
    }
}
