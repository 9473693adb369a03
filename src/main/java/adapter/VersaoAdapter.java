/*
 * Backs a list of vehicles shown as year plus fuel. searchType chooses the list in the
 * constructor: with 1 it keeps the vehicles of one model id, otherwise it keeps one row per
 * distinct year and fuel within one brand. The list is fixed once built. getView renders each row
 * and highlights the vehicle whose id equals selectedId.
 */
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

public class VersaoAdapter extends BaseAdapter {

    private final Context context;
    private List items;
    private int selectedId = -1;

    /**
     * idVeiculo is read as a model id when searchType is 1 and as a brand id otherwise.
     */
    public VersaoAdapter(Context context, List items, int idVeiculo, int searchType) {

        this.context = context;
        this.items = items;

        // Only the searchType 1 branch uses this predicate; the brand branch below repeats the
        // brand test inline so it can also drop duplicates.
        Checker<FipeVehicle> predicate = (i) -> matchesFilter(searchType, idVeiculo, i);

        if (searchType == 1)
            this.items = CollectionUtils.filter(this.items, predicate);
        else {
            // Holds labels already kept, built exactly like the row text in getView, so no two
            // rows show the same year and fuel. E.g. two brand-5 vehicles both labelled "2015
            // Gasolina", with idVeiculo 5, keep only the first in list order.
            List keptLabels = new ArrayList<>();

            this.items = new ArrayList<>();

            for (int i = 0; i < items.size(); i++) {
                FipeVehicle vehicle = (FipeVehicle) items.get(i);
                boolean validId;
                // A vehicle with no positive brand id is kept only when idVeiculo is 0.
                if(vehicle.getIdMarca() > 0)
                    validId = vehicle.getIdMarca() == idVeiculo;
                else validId = idVeiculo == 0;

                if(validId) {

                    if(!keptLabels.contains(vehicle.getAnoModelo() + " " + vehicle.getCombustivel())) {
                        this.items.add(vehicle);
                        keptLabels.add(vehicle.getAnoModelo() + " " + vehicle.getCombustivel());
                    }

                }
            }

            // Sorts by FipeVehicle's natural ordering after duplicates are dropped, so which
            // duplicate survives depends on input order, not on sort order.
            Collections.sort(this.items);
        }
    }

    private static boolean matchesFilter(int searchType, int idVeiculo, Object input) {
        FipeVehicle vehicle = (FipeVehicle) input;
        boolean result;
        if(searchType == 1) {
            // With no positive model id, a vehicle matches only when idVeiculo is 0.
            if(vehicle.getIdModelo() > 0)
                result = vehicle.getIdModelo() == idVeiculo;
            else result = idVeiculo == 0;
        } else {
            if(vehicle.getIdMarca() > 0)
                result = vehicle.getIdMarca() == idVeiculo;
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

        ImageView rowImage = view.findViewById(R.id.rowlist_marca_imagem);
        rowImage.setVisibility(View.GONE);

        TextView rowText = view.findViewById(R.id.rowlist_marca_descricao);
        rowText.setText(String.format("%s %s", v.getAnoModelo(), v.getCombustivel()));
        rowText.setFocusable(false);
        rowText.setClickable(false);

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
