/*
 * Lists price history rows, pairing each label with the value at the same index and showing that
 * value as currency on striped backgrounds.
 */
package adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;

import com.cyrono.consultaplacas.R;

import java.util.ArrayList;
import java.util.List;

public class PriceHistoryAdapter extends BaseAdapter {

    private final Activity activity;
    private final List labels;
    /**
     * Read by index alongside labels, whose size sets the row count, so it must be at least as
     * long and hold Float values for the cast in getView.
     */
    private final List values;

    public PriceHistoryAdapter(Activity activity, List labels, List values) {
        this.activity = activity;
        this.labels = labels;
        this.values = values;
    }

    @Override
    public int getCount() {
        return labels != null ? labels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return labels != null ? labels.get(position) : new ArrayList<Object>();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String label = (String) labels.get(position);
        float value = (float) values.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.row_list_historico_precos, parent, false);
        }
        // Odd positions get light grey and even ones white, e.g. rows 0, 1, 2 are white, grey,
        // white. The color is set on every bind because rows are recycled.
        convertView.setBackgroundColor((position % 2 == 1) ? ContextCompat.getColor(activity, R.color.cinza_claro) : Color.WHITE);

        TextView txtHead = convertView.findViewById(R.id.row_list_historico_precos_head);
        txtHead.setText(label);

        TextView txtText = convertView.findViewById(R.id.row_list_historico_precos_text);
        txtText.setText(AppUtils.formatCurrency(value));

        return convertView;
    }
}
