/*
 * Feeds a searchable list of vehicle models for one brand, reusing the brand row layout with its
 * image hidden. The constructor keeps only models of the given brand id. filter(String) then
 * narrows that set into items by matchesQuery, and setSelectedId marks one model id for a
 * highlighted background.
 */
package adapter;

import app.vehicle.Model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Checker;
import app.util.CollectionUtils;

import com.cyrono.consultaplacas.R;

import java.util.List;

public class ModelAdapter extends BaseAdapter {

    private final Checker predicate;
    private final Context context;
    /**
     * Filled once by the constructor with the brand's models; every filter call starts from it.
     */
    private final List allItems;
    private List items;
    private String query;
    private int selectedId = -1;

    public ModelAdapter(Context context, List items, final int brandId) {
        this.context = context;
        this.items = items;

        predicate = this::matchesQuery;
        Checker checker = v -> matchesBrand(brandId, (Model) v);
        this.allItems = CollectionUtils.filter(items, checker);
        // Runs the brand filter a second time so items is its own list, separate from allItems.
        this.items = CollectionUtils.filter(items, checker);
    }

    // Matches the whole query, or else every space-separated word of it
    private boolean matchesQuery(Object v) {
        boolean result = true;
        Model model = (Model) v;
        if (query != null && !model.getModelo().toLowerCase().contains(query.toLowerCase())) {
            result = false;
        }

        // Reached only with a non-null query that failed the whole-string test. Example: query
        // "gol 1.0" against "Gol City 1.0" fails as a whole, but "gol" and "1.0" are both found,
        // so the model matches. Extra spaces yield empty words, which every name contains.
        if (!result) {
            String[] searchKeys = query.split(" ");
            result = true;
            for (String key : searchKeys) {
                if (result) {
                    result = key == null || model.getModelo().toLowerCase().contains(key.toLowerCase());
                }
            }
        }
        return result;
    }

    private static boolean matchesBrand(int brandId, Model model) {
        // Models with an idMarca of 0 show only when brandId is 0.
        return model.getIdMarca() != 0 ? model.getIdMarca() == brandId : brandId == 0;
    }

    public void filter(String query) {
        this.query = query;
        this.items = CollectionUtils.filter(allItems, predicate);
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With no list, a blank Model is returned instead of throwing.
        return items != null ? items.get(position) : new Model();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Model m = (Model) items.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_list_marca, parent, false);
        }

        ImageView img = convertView.findViewById(R.id.rowlist_marca_imagem);
        // Model rows have no logo, so the image from the shared layout is hidden on every bind.
        img.setVisibility(View.GONE);

        TextView txtNome = convertView.findViewById(R.id.rowlist_marca_descricao);
        txtNome.setText(m.getModelo());
        txtNome.setFocusable(false);
        txtNome.setClickable(false);
        convertView.setFocusable(false);
        convertView.setClickable(false);

        // The selected model is only highlighted; the caller scrolls the list to it when the dialog
        // opens.
        if (m.getId() == selectedId) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.selected));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
        return convertView;
    }
}
