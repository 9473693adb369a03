/*
 * Feeds a list of vehicle brands, each row showing a logo and name. The constructor keeps only
 * brands of the requested type and sorts them by their order value and then by name. That sorted
 * list becomes the base that filter(String) narrows into items by a case-insensitive name search,
 * and getCount and getView read items. setSelectedId marks one brand id for a highlighted
 * background.
 */
package adapter;

import app.vehicle.BrandItem;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Checker;
import app.util.CollectionUtils;

import com.cyrono.consultaplacas.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BrandAdapter extends BaseAdapter {

    /**
     * Reads the query field at each call, so filter(String) sets query before running it.
     */
    private final Checker predicate;
    private final Context context;
    private List items;
    private List allItems;
    private String query;
    private int selectedId = -1;

    public BrandAdapter(Context context, List items, int type) {
        this.context = context;
        this.items = items;
        this.allItems = items;

        this.predicate = this::matchesQuery;

        Checker checker = v -> matchesType(type, (BrandItem) v);

        this.items = CollectionUtils.filter(items, checker);

        // Both branches give the same order: ascending getOrder, with ties broken by getNome. The
        // Comparator chain needs API 24 (N), so older devices use compareBrands.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Collections.sort(this.items, Comparator.comparing(BrandItem::getOrder).thenComparing(BrandItem::getNome));
        } else {
            Collections.sort(this.items, BrandAdapter::compareBrands);
        }
        // filter(String) rebuilds items from allItems, so both share the sorted list; filtering
        // only reassigns items.
        allItems = this.items;
    }

    private boolean matchesQuery(Object v) {
        BrandItem b = (BrandItem) v;
        // A null query, as before any filter call, matches every brand; otherwise the name must
        // contain the query ignoring case, e.g. "fi" matches "Fiat".
        return query == null || b.getNome().toLowerCase().contains(query.toLowerCase());
    }

    // Brands without a type only show for type 0
    private static boolean matchesType(int type, BrandItem b) {
        // A brand with tipo 2 shows only for type 2; one with tipo 0 or below shows only for type
        // 0.
        return b.getTipo() > 0 ? b.getTipo() == type : type == 0;
    }

    private static int compareBrands(Object v, Object other) {
        BrandItem b1 = (BrandItem) v;
        BrandItem b2 = (BrandItem) other;
        // Example: orders 1 and 2 give -1, so the order-1 brand comes first whatever its name.
        int result = Integer.compare(b1.getOrder(), b2.getOrder());
        if (result == 0) {
            result = b1.getNome().compareTo(b2.getNome());
        }
        return result;
    }

    public void filter(String query) {
        this.query = query;
        // Always starts from the full sorted list, so clearing the query restores every brand;
        // observers are not notified here.
        this.items = CollectionUtils.filter(allItems, predicate);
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
        final BrandItem brand = (BrandItem) items.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_list_marca, parent, false);
        }

        ImageView img = convertView.findViewById(R.id.rowlist_marca_imagem);
        img.setImageResource(brand.getImagem());
        img.setVisibility(View.VISIBLE);

        TextView txtNome = convertView.findViewById(R.id.rowlist_marca_descricao);

        txtNome.setText(brand.getNome());
        txtNome.setFocusable(false);
        txtNome.setClickable(false);
        // Leaving the row and its text unclickable lets taps reach the ListView's own item click
        // handling.
        convertView.setFocusable(false);
        convertView.setClickable(false);

        // The selected row is only highlighted; the caller scrolls the list to it when the dialog
        // opens.
        if (brand.getId() == selectedId) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.selected));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
        return convertView;
    }

    /**
     * Does not refresh the list; the highlight appears when rows are next bound.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }
}
