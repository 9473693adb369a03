/*
 * Shows FIPE prices for the vehicle stored under "RETORNO_PLACA". If the vehicle already has price
 * entries, they become a RecyclerView of type-3 cards with duplicates dropped. Otherwise a search
 * screen is built that starts FipeLookupTask for the model year and observes BuscaCache. When
 * BuscaCache notifies with results, the list adapter is rebuilt from them and filtered by the
 * search text, which starts with the vehicle's search string and is refiltered on each edit. Only
 * the search path registers the observer; onDestroyView removes it.
 */
package app.vehicle.ui;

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

import adapter.ResultadoAdapter;
import adapter.VehicleListAdapter;

import app.vehicle.FipeVehicle;
import app.vehicle.InfoCard;
import app.vehicle.VehicleInfo;

import app.tasks.FipeLookupTask;

import app.events.BuscaCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FipeSearchFragment extends Fragment implements Observer {

    /**
     * These four fields are set only on the search path and stay null when the price list is
     * shown.
     */
    private ListView listView;
    /**
     * Replaced by update whenever BuscaCache delivers results.
     */
    private VehicleListAdapter adapter;
    private EditText searchInput;
    private TextView emptyMessage;

    private View buildSearchView(LayoutInflater inflater, ViewGroup container, VehicleInfo retornoPlaca) {
        View rootView;

        // Registered only on this path; onDestroyView removes it.
        BuscaCache.getInstance().addObserver(this);

        // Starts empty; rows appear once update builds an adapter from BuscaCache results.
        adapter = new VehicleListAdapter(getActivity(), new ArrayList<>(), true);
        new FipeLookupTask(getActivity(), retornoPlaca.getAnoModelo()).start();

        rootView = inflater.inflate(R.layout.activity_busca, container, false);
        AppBarLayout header = rootView.findViewById(R.id.appbar);
        Toolbar toolbar = rootView.findViewById(R.id.busca_toolbar);

        ImageView clearIcon = rootView.findViewById(R.id.busca_img_audio);
        searchInput = rootView.findViewById(R.id.busca_edittext);
        listView = rootView.findViewById(R.id.busca_listview);
        emptyMessage = rootView.findViewById(R.id.activity_busca_mensagem);
        LinearLayout adLayout = rootView.findViewById(R.id.busca_layout_propaganda);

        header.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.off_white));
        toolbar.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.off_white));
        adLayout.setVisibility(View.GONE);
        searchInput.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray));
        clearIcon.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.gray),
                PorterDuff.Mode.MULTIPLY);
        clearIcon.setImageResource(R.drawable.ic_close);

        clearIcon.setOnClickListener(this::clearSearchText);

        // The text is set before the watcher is attached, so this prefill does not trigger
        // applyFilter by itself.
        searchInput.setText(retornoPlaca.getBuscaFipe());

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing through the close icon, refilters the list.
                applyFilter();
            }
        });
        return rootView;
    }

    private void applyFilter() {
        adapter.filter(searchInput.getText().toString());
        // The adapter is attached again on each call because update may have just swapped in a new
        // instance.
        listView.setAdapter(adapter);

        // With no matches, the empty message replaces the list.
        if (adapter.getCount() == 0) {
            emptyMessage.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyMessage.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private View buildPriceListView(LayoutInflater inflater, ViewGroup container, VehicleInfo retornoPlaca) {
        View rootView = inflater.inflate(R.layout.resultado_placa_fragment, container, false);
        List<InfoCard> infoCardList = new ArrayList<>();

        for(FipeVehicle fipeVehicle: retornoPlaca.getPrecosFipe()) {
            InfoCard card = new InfoCard(3,
                    fipeVehicle.getModelo(),
                    fipeVehicle.getMarca(),
                    fipeVehicle.getValor(),
                    fipeVehicle.getAnoModelo().concat(" ").concat(fipeVehicle.getCombustivel()),
                    fipeVehicle.getCodigoFipe());
            // List.contains compares with InfoCard.equals, so equal cards are added once and the
            // first occurrence keeps its position.
            if(!infoCardList.contains(card)) infoCardList.add(card);

        }

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        ResultadoAdapter resultAdapter = new ResultadoAdapter(getContext(), infoCardList);

        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(resultAdapter);
        return rootView;
    }

    private void clearSearchText(View view) {
        // Setting empty text fires the watcher, so the list is refiltered with an empty query.
        searchInput.setText("");
    }

    public static FipeSearchFragment newInstance(int page) {
        FipeSearchFragment fragment = new FipeSearchFragment();
        Bundle args = new Bundle();
        // The page goes under key "2"; onCreateView reads only "RETORNO_PLACA".
        args.putInt("2", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView;

        Bundle bundle = getArguments();

        VehicleInfo retornoPlaca = new VehicleInfo();
        if(bundle != null && bundle.getSerializable("RETORNO_PLACA") != null) {
            retornoPlaca = (VehicleInfo) bundle.getSerializable("RETORNO_PLACA");
        }

        // Any price entry selects the static price list; an empty list selects the live search
        // screen.
        if(retornoPlaca.getPrecosFipe().size() > 0) {
            rootView = buildPriceListView(inflater, container, retornoPlaca);
        } else {
            rootView = buildSearchView(inflater, container, retornoPlaca);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removes the observer so BuscaCache stops calling a fragment whose views are gone; on the
        // price path nothing was registered.
        BuscaCache.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void update(Observable observable, Object arg) {

        // Notifications from any other Observable are ignored.
        if(observable instanceof BuscaCache) {
            BuscaCache buscaCache = (BuscaCache) observable;
            // A null result leaves the current adapter and list as they are.
            if (buscaCache.getResults() != null) {
                adapter = new VehicleListAdapter(getActivity(), buscaCache.getResults(), true);
                applyFilter();
            }
        }
    }
}
