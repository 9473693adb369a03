/*
 * Builds a card list from the VehicleInfo stored under "RETORNO_PLACA" and shows it in a
 * RecyclerView through ResultadoAdapter. When the vehicle has extra information, the list holds a
 * type-1 header card, a card with model year and fuel, and then the extras packed two per type-2
 * card. Otherwise it holds a single type-7 message card. Any exception while building cards is
 * printed, and the cards built up to that point are still shown.
 */
package app.vehicle.ui;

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
import java.util.List;
import java.util.Map;

public class ExtrasResultFragment extends Fragment {

    /**
     * The page goes under key "1", which onCreateView never reads; it reads only "RETORNO_PLACA",
     * which this method does not set.
     */
    public static ExtrasResultFragment newInstance(int page) {
        ExtrasResultFragment fragment = new ExtrasResultFragment();
        Bundle args = new Bundle();
        args.putInt("1", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.resultado_placa_fragment, container, false);

        Bundle bundle = getArguments();

        // An empty VehicleInfo stands in when the argument is missing, so the code below always
        // has an object.
        VehicleInfo retornoPlaca = new VehicleInfo();
        if(bundle != null && bundle.getSerializable("RETORNO_PLACA") != null) {
            retornoPlaca = (VehicleInfo) bundle.getSerializable("RETORNO_PLACA");
        }

        List<InfoCard> infoCardList = new ArrayList<>();

        try {

            // A null or empty extras map falls through to the single "no extras" card.
            if (retornoPlaca != null && retornoPlaca.getInformacoesExtras() != null && retornoPlaca.getInformacoesExtras().size() > 0) {

                infoCardList.add(new InfoCard(1, retornoPlaca.getMarca(), retornoPlaca.getModelo(), retornoPlaca));

                infoCardList.add(new InfoCard(
                        2,
                        getString(R.string.ano_modelo), retornoPlaca.getAnoModeloString(),
                        getString(R.string.combustivel), retornoPlaca.getCombustivel()
                ));

                // Extras are shown two per card; an odd one out gets a card of its own
                Map.Entry<String, String> info1 = null;
                Map.Entry<String, String> info2 = null;
                Map<String, String> informacoesExtras = retornoPlaca.getInformacoesExtras();
                // Example with extras A, B and C in iteration order: A fills info1, B fills info2,
                // and card (A, B) is added with both slots reset. C then fills info1, and the loop
                // ends with it still pending. The order shown follows the map's iteration order.
                for(Map.Entry<String, String> info : informacoesExtras.entrySet()) {
                    if(info1 == null) {
                        info1 = info;
                    } else {
                        info2 = info;
                    }
                    // Both slots filled means a pair is complete; resetting them lets the next
                    // entry start a new pair.
                    if (info1 != null && info2 != null) {
                        infoCardList.add(new InfoCard(
                                2,
                                info1.getKey(), info1.getValue(),
                                info2.getKey(), info2.getValue()));
                        info1 = null;
                        info2 = null;
                    }
                }
                // Handles the odd entry left when the count of extras is odd.
                if (info1 != null) {
                    infoCardList.add(new InfoCard(2, info1.getKey(), info1.getValue()));
                }
            } else {
                infoCardList.add(new InfoCard(7, "Não foram encontradas informações extras na nossa base de dados. Estamos sempre trabalhando para manter nossa base atualizada e com mais informações."));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        ResultadoAdapter resultAdapter = new ResultadoAdapter(getContext(), infoCardList);

        // Declares that the RecyclerView's own size does not depend on its adapter contents.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(resultAdapter);

        return rootView;
    }
}
