/*
 * Lists the user's saved vehicles. Each row shows a brand logo chosen from the brand name and
 * vehicle type, the model, the year with fuel, the price and the FIPE code. The delete icon starts
 * a VehicleRemoveTask with the parent list view, the record and the activity. The options icon
 * opens the vehicle options dialog with a FipeVehicle built from the record. matches holds the
 * text search over brand, model, year and fuel.
 */
package adapter;

import app.vehicle.VehicleRecord;
import app.vehicle.FipeVehicle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.Checker;
import app.util.DialogHelper;

import com.cyrono.consultaplacas.R;

import java.util.ArrayList;
import java.util.List;

import app.tasks.VehicleRemoveTask;

public class SavedVehicleAdapter extends BaseAdapter {

    private final Activity activity;
    private List items;
    private final List allItems;
    private final Checker predicate;
    private String query;

    public SavedVehicleAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
        // allItems and items start as the same list object passed in.
        this.allItems = items;

        predicate = v -> matches((VehicleRecord) v);
    }

    private void onDeleteClick(ViewGroup viewGroup, VehicleRecord record, View view) {
        new VehicleRemoveTask(viewGroup, record, activity).execute();
    }

    private void onOptionsClick(VehicleRecord record, View view) {
        DialogHelper.showVehicleOptionsDialog(activity, new FipeVehicle(record));
    }

    // Matches the whole query, or else every space-separated word of it
    private boolean matches(VehicleRecord v) {
        boolean result = false;
        // Fields are joined with no separator, e.g. "Fiat", "Uno", "2010", "Flex" give
        // "FiatUno2010Flex".
        String searchText = v.getMarca() + v.getModelo() + v.getAnoModelo() + v.getCombustivel();

        // An empty query matches nothing; the whole query is tried first as one substring,
        // ignoring case.
        if (!query.isEmpty() && searchText.toLowerCase().contains(query.toLowerCase())) {
            result = true;
        }

        if (!result) {
            if (!query.isEmpty()) {
                // Each word must appear somewhere in the joined text: "uno flex" fails as a whole
                // because the text has no space, but "uno" and "flex" both appear, so the record
                // matches.
                String[] searchKeys = query.split(" ");
                result = true;
                for (String key : searchKeys) {
                    if (result) {
                        result = key == null || searchText.toLowerCase().contains(key.toLowerCase());
                    }
                }
            }
        }
        return result;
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
        final VehicleRecord v = (VehicleRecord) items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.row_list_veiculo, parent, false);
        }
        ImageView imgMarca = convertView.findViewById(R.id.row_veiculo_img_marca);
        imgMarca.setImageResource(AppUtils.getBrandLogo(activity, v.getMarca(), v.getTipoVeiculo()));

        TextView txtModelo = convertView.findViewById(R.id.row_veiculo_txt_modelo);
        txtModelo.setText(v.getModelo());

        TextView txtMarca = convertView.findViewById(R.id.row_veiculo_txt_marca);
        txtMarca.setText(v.getMarca());

        TextView txtAno = convertView.findViewById(R.id.row_veiculo_txt_ano);
        txtAno.setText(String.format("%s %s", v.getAnoModelo(), v.getCombustivel()));

        TextView txtPreco = convertView.findViewById(R.id.row_veiculo_txt_preco);
        txtPreco.setText(v.getValor());

        TextView txtCodigoFipe = convertView.findViewById(R.id.row_veiculo_txt_codigofipe);
        txtCodigoFipe.setText(v.getCodigoFipe());

        final ImageView imgDelete = convertView.findViewById(R.id.row_veiculo_img_favorito);
        // The layout's favorite icon slot is used as a delete button here.
        imgDelete.setImageResource(R.drawable.ic_delete);

        // Listeners are set on each bind so a recycled row acts on the record now at its position.
        imgDelete.setOnClickListener((View view) -> onDeleteClick(parent, v, view));

        ImageView imgOptions = convertView.findViewById(R.id.row_veiculo_img_opcoes);
        imgOptions.setOnClickListener((View view) -> onOptionsClick(v, view));
        convertView.setFocusable(false);
        // The row itself stays unclickable; only the two icons have click listeners.
        convertView.setClickable(false);
        return convertView;
    }
}
