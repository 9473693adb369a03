/*
 * Builds the main plate-lookup result as a RecyclerView of info cards from the VehicleInfo stored
 * under "RETORNO_PLACA". A vehicle that is found gets a header card, pairs of labelled fields, a
 * plate/chassis card, a FIPE/IPVA card when it has exactly one price, an optional affiliate card
 * and a data-divergence warning. It counts as found when its return code is neither
 * AppUtils.statusError nor statusNotFound and its model is not blank. Otherwise the list shows
 * only origin state and licensing, the optional affiliate card, a not-found warning chosen by
 * AdManager.apiOff, and a type-5 card unless AdManager.adFree is set.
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

import app.ads.AdManager;
import app.plate.AppUtils;
import app.vehicle.InfoCard;
import app.vehicle.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

public class PlacaResultFragment extends Fragment {
    public static PlacaResultFragment newInstance(int page) {
        PlacaResultFragment fragment = new PlacaResultFragment();
        Bundle args = new Bundle();
        // The page goes under key "0", which onCreateView does not read.
        args.putInt("0", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.resultado_placa_fragment, container, false);

        Bundle bundle = getArguments();

        // Falls back to an empty VehicleInfo when the argument is missing, and that object then
        // goes through the same checks.
        VehicleInfo retornoPlaca = new VehicleInfo();
        if(bundle != null && bundle.getSerializable("RETORNO_PLACA") != null) {
            retornoPlaca = (VehicleInfo) bundle.getSerializable("RETORNO_PLACA");
        }

        List<InfoCard> infoCardList = new ArrayList<>();

        // All three conditions must hold for the full card set; the model check also sends a blank
        // model to the not-found branch.
        if (retornoPlaca.getCodigoRetorno() != AppUtils.statusError && retornoPlaca.getCodigoRetorno() != AppUtils.statusNotFound && !retornoPlaca.getModelo().trim().isEmpty()) {

            infoCardList.add(new InfoCard(
                    1,
                    retornoPlaca.getMarca(),
                    retornoPlaca.getModelo(),
                    retornoPlaca));

            infoCardList.add(new InfoCard(
                    2,
                    getString(R.string.ano_modelo), retornoPlaca.getAnoModeloString(),
                    getString(R.string.combustivel), retornoPlaca.getCombustivel()
            ));

            infoCardList.add(new InfoCard(
                    2,
                    getString(R.string.uf), retornoPlaca.getUf(),
                    getString(R.string.municipio), retornoPlaca.getCidade()
            ));

            infoCardList.add(new InfoCard(
                    2,
                    getString(R.string.uf_de_origem), retornoPlaca.getUfOrigem(),
                    getString(R.string.licenciamento), retornoPlaca.getLicenciamento()
            ));

            // The plate-swap card needs both old and new plates; if either is blank, only the
            // chassis is shown.
            if (!retornoPlaca.getPlacaModeloAntigo().trim().isEmpty() && !retornoPlaca.getPlacaModeloNovo().trim().isEmpty()) {
                // If the queried plate matches the old-format plate, ignoring case, the card shows
                // the new plate; otherwise it shows the old one.
                if (retornoPlaca.getPlacaModeloAntigo().equalsIgnoreCase(retornoPlaca.getPlaca())) {
                    infoCardList.add(new InfoCard(
                            2,
                            getString(R.string.placa_nova), retornoPlaca.getPlacaModeloNovo(),
                            getString(R.string.chassi), retornoPlaca.getChassi()
                    ));
                } else {
                    infoCardList.add(new InfoCard(
                            2,
                            getString(R.string.placa_antiga), retornoPlaca.getPlacaModeloAntigo(),
                            getString(R.string.chassi), retornoPlaca.getChassi()
                    ));
                }
            } else {
                infoCardList.add(new InfoCard(
                        2,
                        getString(R.string.chassi), retornoPlaca.getChassi()
                ));
            }

            // FIPE and IPVA appear here only when there is exactly one price; zero or several
            // prices add no card.
            if (retornoPlaca.getPrecosFipe().size() == 1) {
                infoCardList.add(new InfoCard(
                        2,
                        getString(R.string.fipe), retornoPlaca.getFipe(),
                        getString(R.string.ipva_aproximado), retornoPlaca.getIpva()
                ));
            }

            // The affiliate card is added only while AdManager.affiliateActive is set.
            if (AdManager.affiliateActive) {
                // The affiliate card carries empty strings.
                infoCardList.add(new InfoCard(6, "", ""));
            }

            // The divergence warning is always the last card for a found vehicle.
            infoCardList.add(new InfoCard(4, getString(R.string.alerta_divergencias_dos_dados)));

        } else {

            // Even when the lookup fails, origin state and licensing are shown from whatever the
            // object holds.
            infoCardList.add(new InfoCard(
                    2,
                    getString(R.string.uf_de_origem), retornoPlaca.getUfOrigem(),
                    getString(R.string.licenciamento), retornoPlaca.getLicenciamento()
            ));

            if (AdManager.affiliateActive) {
                infoCardList.add(new InfoCard(6, "", ""));
            }

            // AdManager.apiOff decides which of the two not-found warnings is shown.
            if (AdManager.apiOff) {
                infoCardList.add(new InfoCard(4, getString(R.string.placa_nao_encontrada_aviso_off)));
            } else {
                infoCardList.add(new InfoCard(4, getString(R.string.placa_nao_encontrada_aviso)));
            }

            // The type-5 card is left out for ad-free users.
            if (!AdManager.adFree) {
                infoCardList.add(new InfoCard(5));
            }
        }

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        ResultadoAdapter resultadoAdapter = new ResultadoAdapter(getContext(), infoCardList);

        // Declares that the RecyclerView's own size does not depend on how many cards it holds.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(resultadoAdapter);

        return rootView;
    }
}
