/*
 * Builds the list of extra-information cards for a vehicle and shows them in a RecyclerView
 * through ResultadoAdapter. The vehicle is read from the arguments under "RETORNO_PLACA". When
 * that key is absent, a no-argument VehicleInfo is used instead. If the vehicle has extra entries,
 * a brand/model header card and a year/fuel card come first, followed by the entries laid out two
 * per card. If there are no extra entries, a single message card is shown instead.
 */
package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrono.consultaplacas.R;

import adapter.ResultadoAdapter;
import app.vehicle.InfoCard;
import app.vehicle.VehicleInfo;

import java.util.ArrayList;
import java.util.Map;

public class ExtraInfoFragment extends Fragment {

    /**
     * Stores only the index, under key "1". The vehicle must be put into the arguments under
     * "RETORNO_PLACA" separately.
     */
    public static ExtraInfoFragment newInstance(int index) {
        ExtraInfoFragment fragment = new ExtraInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("1", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.resultado_placa_fragment, container, false);

        Bundle bundle = this.getArguments();
        VehicleInfo vehicle = new VehicleInfo();

        // The key is checked before the cast, so missing arguments fall back to the default
        // vehicle built above rather than failing.
        if (bundle != null && bundle.getSerializable("RETORNO_PLACA") != null) {
            vehicle = (VehicleInfo) bundle.getSerializable("RETORNO_PLACA");
        }
        ArrayList<InfoCard> items = new ArrayList<>();

        try {
            // A null or empty extras map falls through to the type 7 message card. Both the header
            // card and the year/fuel card appear only when at least one extra entry exists.
            if (vehicle != null && vehicle.getInformacoesExtras() != null && vehicle.getInformacoesExtras().size() > 0) {

                // The type 1 header card carries brand, model and the whole vehicle object.
                items.add(new InfoCard(1, vehicle.getMarca(), vehicle.getModelo(), vehicle));
                items.add(new InfoCard(2, getString(R.string.ano_modelo), vehicle.getAnoModeloString(), getString(R.string.combustivel), vehicle.getCombustivel()));

                // Extra entries are paired two per card
                Map.Entry<String, String> previous = null;
                Map.Entry<String, String> current = null;

                // Entries are taken in the map's iteration order. The first of each pair is held
                // in previous and the second in current. For example, with 5 entries this gives
                // cards (1,2) and (3,4), and entry 5 is left in previous.
                for (Map.Entry<String, String> entry : vehicle.getInformacoesExtras().entrySet()) {
                    if (previous == null) {
                        previous = entry;
                    } else {
                        current = entry;
                    }

                    if (previous != null && current != null) {
                        items.add(new InfoCard(2, previous.getKey(), previous.getValue(), current.getKey(), current.getValue()));

                        // Both slots are reset so the next entry starts a new pair.
                        previous = null;
                        current = null;
                    }
                }

                // An odd entry count leaves one unpaired entry. It gets a card with a single
                // key/value.
                if (previous != null) {
                    items.add(new InfoCard(2, previous.getKey(), previous.getValue()));
                }
            } else {
                items.add(new InfoCard(7, "Não foram encontradas informações extras na nossa base de dados. Estamos sempre trabalhando para manter nossa base atualizada e com mais informações."));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        ResultadoAdapter adapter = new ResultadoAdapter(getContext(), items);

        // Recycler config
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        return root;
    }
}
