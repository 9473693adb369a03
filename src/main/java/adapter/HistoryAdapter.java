/*
 * Shows past plate lookups as list rows and opens the result screen when one is tapped. getView
 * picks one of two blocks inside the same row: an entry whose model is empty gets the compact
 * offline block with only plate and origin state, and any other entry gets the full detail block.
 * Each bind attaches a click listener that passes the row's PlateInfo to openResult. openResult
 * wraps it in a VehicleInfo for the result activity and then sets the shared
 * AdManager.resultOpened flag.
 */
package adapter;

import app.ads.AdManager;
import app.vehicle.PlateInfo;
import app.vehicle.VehicleInfo;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrono.consultaplacas.R;
import com.cyrono.consultaplacas.view.activity.ResultadoPlacaActivity;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    /**
     * Kept as the caller's list, so changes to it appear on the next bind.
     */
    private final List items;
    private final Activity activity;

    public HistoryAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    private void openResult(PlateInfo p) {
        Intent i = new Intent(activity, ResultadoPlacaActivity.class);
        // The result screen receives a VehicleInfo built from the history entry, not the PlateInfo
        // itself.
        i.putExtra("RETORNO_PLACA", new VehicleInfo(p));
        activity.startActivity(i);
        // Set after startActivity returns, on every tap.
        AdManager.resultOpened = true;
    }

    /**
     * The tapped view is not used; only the bound entry matters.
     */
    private void onItemClick(PlateInfo p, View view) {
        openResult(p);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : new ArrayList<Object>();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final PlateInfo p = (PlateInfo) items.get(position);

        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.row_list_historico, parent, false);
        }
        LinearLayout global = view.findViewById(R.id.row_historico_layout_main);
        LinearLayout offline = view.findViewById(R.id.row_historico_layout_offline);

        // An empty model, compared ignoring case, selects the offline block. Both blocks'
        // visibility is set in each branch because a recycled row may still show the other one.
        if (p.getModelo().equalsIgnoreCase("")) {
            global.setVisibility(View.GONE);
            offline.setVisibility(View.VISIBLE);
            TextView txtPlaca = view.findViewById(R.id.row_historico_placa_off);
            txtPlaca.setText(p.getPlacaString());
            TextView txtUF = view.findViewById(R.id.row_historico_uf_off);
            txtUF.setText(p.getUfOrigem());
        } else {
            global.setVisibility(View.VISIBLE);
            offline.setVisibility(View.GONE);

            LinearLayout lFipe = view.findViewById(R.id.row_historico_layout_fipe);
            TextView txtUfOrigem = view.findViewById(R.id.row_historico_uf_origem);
            TextView txtLicenciamento = view.findViewById(R.id.row_historico_licenciamento);
            TextView txtUf = view.findViewById(R.id.row_historico_uf);
            TextView txtMunicipio = view.findViewById(R.id.row_historico_municipio);
            TextView txtMarca = view.findViewById(R.id.row_historico_marca);
            TextView txtVeiculo = view.findViewById(R.id.row_historico_veiculo);
            TextView txtAnoModelo = view.findViewById(R.id.row_historico_ano_modelo);
            TextView txtChassi = view.findViewById(R.id.row_historico_chassi);
            TextView txtUltimaConsulta = view.findViewById(R.id.row_historico_ultima_consulta);
            TextView txtFipe = view.findViewById(R.id.row_historico_fipe);
            TextView txtIpva = view.findViewById(R.id.row_historico_ipva);
            TextView txtCombustivel = view.findViewById(R.id.row_historico_combustivel);
            TextView txtPlaca = view.findViewById(R.id.row_historico_placa);

            txtUltimaConsulta.setText(String.format("Última consulta em: %s", p.getData()));
            txtUfOrigem.setText(p.getUfOrigem());
            txtLicenciamento.setText(p.getLicenciamento());
            txtUf.setText(p.getUf());
            txtMunicipio.setText(p.getCidade());
            txtVeiculo.setText(p.getVeiculo());
            txtAnoModelo.setText(p.getAnoModeloString());
            txtChassi.setText(p.getChassi());
            txtMarca.setText(p.getMarca());
            txtIpva.setText(p.getIpva());
            txtCombustivel.setText(p.getCombustivel());
            txtPlaca.setText(p.getPlacaString());

            // A FIPE value of only spaces counts as empty and hides the FIPE line; any other text
            // shows it.
            if (p.getFipe().trim().isEmpty()) {
                lFipe.setVisibility(View.GONE);
            } else {
                lFipe.setVisibility(View.VISIBLE);
                txtFipe.setText(p.getFipe());
            }
        }
        // Rebound on every call so a recycled row opens the entry now at its position, not the one
        // it showed before.
        view.setOnClickListener((View v) -> onItemClick(p, v));

        return view;
    }
}
