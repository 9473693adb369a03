/*
 * Backs a list of vehicle models, narrowed first to one model year and brand and then, on demand,
 * by typed text. The constructor keeps the year/brand subset in allItems. setFilter rebuilds items
 * from that subset with the text predicate, so each new text starts from the full subset rather
 * than from the last result. getView shows each model name in a shared row layout and highlights
 * the vehicle whose id equals selectedId.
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
import java.util.List;

public class ModeloAdapter extends BaseAdapter {

    private final Context context;
    private String filterText;
    private List items;
    private final List allItems;
    private int selectedId = -1;
    private final Checker<FipeVehicle> predicate;

    public ModeloAdapter(Context context, List items, int idMarca, String anoModelo) {

        this.context = context;
        this.items = items;
        // Reads filterText each time it runs, so a later setFilter changes what it accepts without
        // building a new predicate.
        this.predicate = (i) -> matchesFilterText(i);

        // Used only for the year/brand filter.
        Checker anoMarcaPredicate = (i) -> matchesAnoMarca(anoModelo, idMarca, (FipeVehicle) i);

         this.allItems = CollectionUtils.filter(items, anoMarcaPredicate);
         this.items = CollectionUtils.filter(items, anoMarcaPredicate);
    }

    private boolean matchesFilterText(Object input) {
        FipeVehicle vehicle = (FipeVehicle) input;

        // A null filter accepts every vehicle. Otherwise the whole text is tried first as one
        // case-insensitive substring of the model name.
        boolean result = filterText == null || vehicle.getModelo().toLowerCase().contains(filterText.toLowerCase());

        if(!result) {
            // If the whole text fails, each space-separated word must appear somewhere in the
            // name, in any order. E.g. filter "gol flex" fails as a whole on "Gol 1.0 Flex", but
            // both words match, so the row is kept.
            String[] split = filterText.split(" ");

            result = true;
            for(String filter : split) {
                if(result)
                    result = filter == null || vehicle.getModelo().toLowerCase().contains(filter.toLowerCase());
            }
        }

        return result;
    }

    private static boolean matchesAnoMarca(String anoModelo, int idMarca, FipeVehicle vehicle) {
        boolean result;
        // A vehicle with a blank year matches only an empty anoModelo, and its brand is then not
        // compared. A non-blank year must equal anoModelo ignoring case, and the brand id must
        // match too.
        if(!vehicle.getAno().trim().isEmpty()) {
            result = vehicle.getAno().trim().equalsIgnoreCase(anoModelo) && vehicle.getIdMarca() == idMarca;
        } else result = anoModelo.isEmpty();

        return result;
    }

    /**
     * Replaces items without sending a change notification to the list.
     */
    public void setFilter(String filter) {
        this.filterText = filter;
        this.items = CollectionUtils.filter(this.allItems, predicate);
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
        rowText.setText(v.getModelo());
        rowText.setFocusable(false);
        rowText.setClickable(false);

        view.setFocusable(false);
        view.setClickable(false);

        // Selection compares vehicle ids, not positions, so the highlight follows the vehicle when
        // filtering moves its row.
        if(v.getId() ==  selectedId)
            view.setBackgroundColor(context.getResources().getColor(R.color.selected));
        else view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        return view;
    }
}
