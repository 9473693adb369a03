/*
 * Lists FIPE vehicles in one of two row styles and supports text search in two ways. With
 * showFipe, the compact FIPE layout shows model, brand, price, code and year. Otherwise the
 * vehicle layout adds a brand logo, a favorite toggle with an undo snackbar and an options icon.
 * filter(String) narrows allItems into items at once, while getFilter returns a lazily created
 * VehicleFilter that runs the same predicate, caps the result and swaps items in publishResults
 * before notifying observers. Both paths write the shared query field that matches reads.
 */
package adapter;

import app.vehicle.FipeVehicle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.Checker;
import app.util.CollectionUtils;
import app.util.DialogHelper;
import app.util.FavoriteHelper;

import com.google.android.material.snackbar.Snackbar;
import com.cyrono.consultaplacas.R;

import java.util.ArrayList;
import java.util.List;

public class VehicleListAdapter extends BaseAdapter implements Filterable {

    private final Activity activity;
    private List items;
    /**
     * Never replaced, so both search paths start from it and a later search sees all vehicles
     * again.
     */
    private final List allItems;
    private VehicleFilter filter;
    private final Checker predicate;
    private String query;
    /**
     * Fixed at construction; it chooses the layout getView inflates for every row.
     */
    private boolean showFipe;

    public VehicleListAdapter(Activity activity, List items, boolean showFipe) {
        this.activity = activity;
        this.items = items;
        this.allItems = items;
        this.showFipe = showFipe;
        predicate = v -> matches((FipeVehicle) v);
    }

    private void toggleFavorite(FipeVehicle v, View view) {
        // Undo path: flips the favorite again through the helper, passing no image view.
        FavoriteHelper.toggleFavorite(activity, null, v);
    }

    private void onFavoriteClick(ImageView imageView, FipeVehicle v, ViewGroup viewGroup, View view) {
        FavoriteHelper.toggleFavorite(activity, imageView, v);
        // The message is picked after the toggle, from the new state: FAVORITO now means the
        // vehicle was just added.
        Snackbar snackbar = Snackbar.make(viewGroup, v.getFavorito() == FipeVehicle.FAVORITO ? v.getModelo() + " adicionado aos favoritos." : v.getModelo() + " removido dos favoritos.", Snackbar.LENGTH_SHORT);
        snackbar.setAction("Desfazer", v1 -> toggleFavorite(v, v1));
        snackbar.show();
    }

    private void openOptions(FipeVehicle v, View view) {
        DialogHelper.showVehicleOptionsDialog(activity, v);
    }

    // Matches the whole query, or else every space-separated word of it
    private boolean matches(FipeVehicle v) {
        boolean result = false;
        // Fields are joined without separators, e.g. "Fiat", "Uno", "2010", "Flex" give
        // "FiatUno2010Flex"; an empty query matches nothing.
        String searchText = v.getMarca() + v.getModelo() + v.getAnoModelo() + v.getCombustivel();

        if (!query.isEmpty() && searchText.toLowerCase().contains(query.toLowerCase())) {
            result = true;
        }

        if (!result) {
            if (!query.isEmpty()) {
                // Fallback: every space-separated word must appear, so "uno flex" matches the text
                // above even though the whole phrase, with its space, does not.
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
    public Filter getFilter() {
        // Created on the first request and reused for later calls.
        if (filter == null) {
            filter = new VehicleFilter();
        }
        return filter;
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
        final FipeVehicle v = (FipeVehicle) items.get(position);

        // The FIPE row has no favorite or options icons, so this branch sets no listeners.
        if (showFipe) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.row_list_fipe, parent, false);
            }

            TextView txtModelo = convertView.findViewById(R.id.row_fipe_txt_modelo);
            TextView txtMarca = convertView.findViewById(R.id.row_fipe_txt_marca);
            TextView txtPreco = convertView.findViewById(R.id.row_fipe_txt_preco);
            TextView txtCodigoFipe = convertView.findViewById(R.id.row_fipe_txt_codigofipe);
            TextView txtAno = convertView.findViewById(R.id.row_fipe_txt_ano);

            txtCodigoFipe.setText(v.getCodigoFipe());
            txtAno.setText(v.getAnoModelo());
            txtMarca.setText(v.getMarca());
            txtPreco.setText(v.getValor());
            txtModelo.setText(v.getModelo());
        } else {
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

            final ImageView imgFavoritar = convertView.findViewById(R.id.row_veiculo_img_favorito);
            // The icon reflects the stored favorite state each time the row is bound.
            imgFavoritar.setImageResource((v.getFavorito() == FipeVehicle.FAVORITO) ? R.drawable.ic_favotited : R.drawable.ic_favorito);

            // Passes the parent list so the snackbar anchors to it.
            imgFavoritar.setOnClickListener(view -> onFavoriteClick(imgFavoritar, v, parent, view));

            ImageView imgOptions = convertView.findViewById(R.id.row_veiculo_img_opcoes);
            imgOptions.setOnClickListener(view -> openOptions(v, view));
            convertView.setFocusable(false);
            convertView.setClickable(false);
        }
        return convertView;
    }

    public void filter(String query) {
        this.query = query;
        // Does not notify observers, and unlike VehicleFilter it keeps every match with no cap.
        this.items = CollectionUtils.filter(allItems, predicate);
    }

    private class VehicleFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence searchTerm) {
            FilterResults results = new FilterResults();
            // An empty or null term yields an empty list rather than all vehicles, and query is
            // left unchanged.
            if (searchTerm != null && searchTerm.length() > 0) {
                ArrayList<FipeVehicle> tempList = new ArrayList<>();
                // Any CharSequence, such as an EditText's Editable, is read as its text. This
                // writes the same query field that filter(String) uses.
                query = searchTerm.toString();
                // stop once more than ten matches are collected
                for (int i = 0; i < allItems.size(); i++) {
                    // Example: if 15 vehicles match, the loop stops when the 11th is added, so 11
                    // are returned.
                    if (predicate.check(allItems.get(i))) {
                        tempList.add((FipeVehicle) allItems.get(i));
                    }
                    if (tempList.size() > 10) break;
                }

                results.count = tempList.size();
                results.values = tempList;
            } else {
                results.count = 0;
                results.values = new ArrayList<>();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces items with the filter's list; allItems keeps the full set for the next
            // search.
            items = (ArrayList<FipeVehicle>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
