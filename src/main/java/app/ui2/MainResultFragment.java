/*
 * Builds the main plate-lookup result as a list of cards in a RecyclerView. The vehicle comes from
 * the "RETORNO_PLACA" argument, with a default VehicleInfo used when it is absent. A failed lookup
 * shows origin state and licensing, an optional affiliate card, a not-found warning and, unless
 * ad-free, a type 5 card. A successful lookup shows identity, location, plate/chassis and optional
 * FIPE cards, then an optional affiliate card and a data-divergence alert. The static AdManager
 * flags are read only when the view is created, so later changes take effect only on the next
 * onCreateView.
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
import app.ads.AdManager;
import app.plate.AppUtils;
import app.vehicle.InfoCard;
import app.vehicle.VehicleInfo;

import java.util.ArrayList;

public class MainResultFragment extends Fragment {

    /**
     * Stores only the index, under key "0". The vehicle must be supplied separately under
     * "RETORNO_PLACA".
     */
    public static MainResultFragment newInstance(int index) {
        MainResultFragment fragment = new MainResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("0", index);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.resultado_placa_fragment, container, false);

        Bundle bundle = this.getArguments();
        VehicleInfo vehicle = new VehicleInfo();

        if (bundle != null && bundle.getSerializable("RETORNO_PLACA") != null) {
            vehicle = (VehicleInfo) bundle.getSerializable("RETORNO_PLACA");
        }

        ArrayList<InfoCard> items = new ArrayList<>();

        // A blank model (after trimming) is treated like an error or not-found status. So a
        // vehicle with a success code but no model still takes the failure branch.
        if (vehicle.getCodigoRetorno() == AppUtils.statusError ||
                vehicle.getCodigoRetorno() == AppUtils.statusNotFound ||
                vehicle.getModelo().trim().isEmpty()) {
            // Even on failure, the origin state and licensing are shown as the first card.
            items.add(new InfoCard(2, getString(R.string.uf_de_origem), vehicle.getUfOrigem(), getString(R.string.licenciamento), vehicle.getLicenciamento()));

            // With AdManager.affiliateActive set, a type 6 card with empty text is added.
            if (AdManager.affiliateActive) {
                items.add(new InfoCard(6, "", ""));
            }

            // Which warning text is shown depends on AdManager.apiOff.
            if (AdManager.apiOff) {
                // apiOff selects the "off" variant of the not-found warning. Otherwise the
                // standard one is used.
                items.add(new InfoCard(4, getString(R.string.placa_nao_encontrada_aviso_off)));
            } else {
                items.add(new InfoCard(4, getString(R.string.placa_nao_encontrada_aviso)));
            }

            // The type 5 card appears only when ads are not disabled, and it is always placed
            // after the warning card.
            if (!AdManager.adFree) {
                items.add(new InfoCard(5));
            }
        } else {
            // The success order is: header, year/fuel, state/city, origin/licensing,
            // plate/chassis, then the optional FIPE, affiliate and alert cards.
            items.add(new InfoCard(1, vehicle.getMarca(), vehicle.getModelo(), vehicle));
            items.add(new InfoCard(2, getString(R.string.ano_modelo), vehicle.getAnoModeloString(), getString(R.string.combustivel), vehicle.getCombustivel()));
            items.add(new InfoCard(2, getString(R.string.uf), vehicle.getUf(), getString(R.string.municipio), vehicle.getCidade()));
            items.add(new InfoCard(2, getString(R.string.uf_de_origem), vehicle.getUfOrigem(), getString(R.string.licenciamento), vehicle.getLicenciamento()));

            // Both plate formats must be non-blank to show a paired plate card. When the searched
            // plate equals the old-format plate (ignoring case), the new-format plate is shown. In
            // every other case the old-format plate is shown.
            if (!vehicle.getPlacaModeloAntigo().trim().isEmpty() && !vehicle.getPlacaModeloNovo().trim().isEmpty()) {
                if (vehicle.getPlacaModeloAntigo().equalsIgnoreCase(vehicle.getPlaca())) {
                    items.add(new InfoCard(2, getString(R.string.placa_nova), vehicle.getPlacaModeloNovo(), getString(R.string.chassi), vehicle.getChassi()));
                } else {
                    items.add(new InfoCard(2, getString(R.string.placa_antiga), vehicle.getPlacaModeloAntigo(), getString(R.string.chassi), vehicle.getChassi()));
                }
            } else {
                // With either plate format blank, only the chassis is shown, on a single-pair
                // card.
                items.add(new InfoCard(2, getString(R.string.chassi), vehicle.getChassi()));
            }

            // The FIPE price is shown here only when a single one was found
            if (vehicle.getPrecosFipe().size() == 1) {
                // Zero prices add no card here. Several prices are listed instead by
                // SearchFragment.createResultsView.
                items.add(new InfoCard(2, getString(R.string.fipe), vehicle.getFipe(), getString(R.string.ipva_aproximado), vehicle.getIpva()));
            }

            if (AdManager.affiliateActive) {
                items.add(new InfoCard(6, "", ""));
            }

            // The divergence alert is always the last card of a successful result.
            items.add(new InfoCard(4, getString(R.string.alerta_divergencias_dos_dados)));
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
