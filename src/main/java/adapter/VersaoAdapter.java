package adapter;

import app.util.Checker;
import app.util.CollectionUtils;
import app.vehicle.FipeVehicle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrono.consultaplacas.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists FIPE versions. Each row shows "anoModelo combustivel" and a highlight for the selected id.
 */
public class VersaoAdapter extends BaseAdapter {

    private final Context context;
    private List items;
    private int selectedId = -1;

    public VersaoAdapter(Context context, List items, int idVeiculo, int tipoVeiculo) {

        this.context = context;
        this.items = items;

        Checker<FipeVehicle> predicate = (i) -> matchesFilter(tipoVeiculo, idVeiculo, i);

        // Type 1 keeps vehicles whose idModelo matches, in their original order. Any other type
        // matches on idMarca, drops duplicate year/fuel labels and sorts the rest.
        if (tipoVeiculo == 1)
            this.items = CollectionUtils.filter(this.items, predicate);
        else {
            // Labels already kept. Only the first vehicle with each label stays.
            List filterItems = new ArrayList<>();

            // A new list receives the results, so the caller's list is read but not changed.
            this.items = new ArrayList<>();

            for (int i = 0; i < items.size(); i++) {
                FipeVehicle vehiclePredicate = (FipeVehicle) items.get(i);
                boolean validId;
                if(vehiclePredicate.getIdMarca() > 0)
                    validId = vehiclePredicate.getIdMarca() == idVeiculo;
                else validId = idVeiculo == 0;

                if(validId) {

                    if(!filterItems.contains(vehiclePredicate.getAnoModelo() + " " + vehiclePredicate.getCombustivel())) {
                        this.items.add(vehiclePredicate);
                        filterItems.add(vehiclePredicate.getAnoModelo() + " " + vehiclePredicate.getCombustivel());
                    }

                }
            }

            // Natural ordering of the kept vehicles, so FipeVehicle must be Comparable.
            Collections.sort(this.items);
        }
    }

    /**
     * A vehicle whose id is 0 or less matches only when idVeiculo is 0. For example, idModelo 12
     * matches only idVeiculo 12, and idModelo 0 matches only 0.
     */
    private static boolean matchesFilter(int tipoVeiculo, int idVeiculo, Object input) {
        FipeVehicle vehiclePredicate = (FipeVehicle) input;
        boolean result;
        if(tipoVeiculo == 1) {
            if(vehiclePredicate.getIdModelo() > 0)
                result = vehiclePredicate.getIdModelo() == idVeiculo;
            else result = idVeiculo == 0;
        } else {
            if(vehiclePredicate.getIdMarca() > 0)
                result = vehiclePredicate.getIdMarca() == idVeiculo;
            else result = idVeiculo == 0;
        }

        return result;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public int getCount() {
        if (items != null)
            return items.size();
        else return 0;
    }

    @Override
    public Object getItem(int i) {
        if (items != null)
            return items.get(i);
        else return new ArrayList<FipeVehicle>();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FipeVehicle v = (FipeVehicle) items.get(i);

        if (view == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            view = vi.inflate(R.layout.row_list_marca, viewGroup, false);
        }

        ImageView marcaImage = (ImageView) view.findViewById(R.id.rowlist_marca_imagem);
        marcaImage.setVisibility(View.GONE);

        TextView marcaText = (TextView) view.findViewById(R.id.rowlist_marca_descricao);
        marcaText.setText(String.format("%s %s", v.getAnoModelo(), v.getCombustivel()));
        marcaText.setFocusable(false);
        marcaText.setClickable(false);

        view.setFocusable(false);
        view.setClickable(false);

        // Selection is by vehicle id, not row position. The selected row is only highlighted; the
        // caller scrolls the list to it when the dialog opens.
        if(v.getId() ==  selectedId) {
            view.setBackgroundColor(context.getResources().getColor(R.color.selected));
        } else view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        return view;
    }
}
