/*
 * Shows a plate lookup result as a RecyclerView of mixed rows, one per InfoCard in items.
 * getItemViewType hands each card's tipo straight to onCreateViewHolder. That method maps 0 to a
 * header, 1 to a model and status row, 2 to an info pair, 3 to a price-table row and 5 to an ad
 * slot; any other tipo gets a notice row. onBindViewHolder then picks its branch by holder class
 * and fills the row from the card at that position. Banner ads are built during binding, and the
 * header's banner is added at most once per adapter through the adLoaded flag.
 */
package adapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.plate.AppUtils;
import app.vehicle.InfoCard;
import com.cyrono.consultaplacas.view.activity.WebActivity;

import com.google.android.gms.ads.AdView;
import com.cyrono.consultaplacas.R;

import java.util.List;

public class ResultadoAdapter extends RecyclerView.Adapter {

    /**
     * Must hold only InfoCard objects, because getItem casts each entry and its tipo drives both
     * the view type and the binding branch.
     */
    private final List items;
    private final Activity activity;
    /**
     * Set before the header banner is built and never cleared, so a failed attempt is not retried.
     */
    private boolean adLoaded = false;

    /**
     * Header row. root is the container that receives the banner ad; onBindViewHolder does not
     * fill the other views.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout root;
        public ConstraintLayout situationLayout;
        public ImageView backImage;
        public ImageView situationImage;
        public TextView situationText;
        public TextView placaText;

        public HeaderViewHolder(View view) {
            super(view);

            root = view.findViewById(R.id.resultado_layout_root);
            situationLayout = view.findViewById(R.id.resultado_layout_situacao);
            backImage = view.findViewById(R.id.resultado_img_back);
            situationImage = view.findViewById(R.id.resultado_img_situacao);
            situationText = view.findViewById(R.id.resultado_situacao);
            placaText = view.findViewById(R.id.resultado_placa);
        }

    }

    /**
     * Default row for any tipo not mapped elsewhere. Its notice text and zapay block are shown or
     * hidden by tipo during binding.
     */
    public static class PlacaViewHolder extends RecyclerView.ViewHolder {

        public TextView avisoText;
        public LinearLayout zapayLayout;
        public TextView zapayText;

        public PlacaViewHolder(View view) {
            super(view);

            avisoText = view.findViewById(R.id.row_placa_aviso);
            zapayLayout = view.findViewById(R.id.row_placa_layout_zapay);
            zapayText = view.findViewById(R.id.row_placa_zapay);
        }

    }

    /**
     * Row for tipo 3, showing a vehicle's price-table code, year, price, brand and model.
     */
    public static class FipeViewHolder extends RecyclerView.ViewHolder {

        public TextView modeloText;
        public TextView marcaText;
        public TextView precoText;
        public TextView codigoFipeText;
        public TextView anoText;

        public FipeViewHolder(View view) {
            super(view);

            modeloText = view.findViewById(R.id.row_fipe_txt_modelo);
            marcaText = view.findViewById(R.id.row_fipe_txt_marca);
            precoText = view.findViewById(R.id.row_fipe_txt_preco);
            codigoFipeText = view.findViewById(R.id.row_fipe_txt_codigofipe);
            anoText = view.findViewById(R.id.row_fipe_txt_ano);
        }

    }

    public static class PlacaModeloViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public TextView marcaText;
        public TextView modeloText;
        public ImageView situationImage;
        public TextView situationText;

        public PlacaModeloViewHolder(View view) {
            super(view);

            container = view.findViewById(R.id.row_list_layout_placa_modelo);
            marcaText = view.findViewById(R.id.row_list_placa_modelo_textview_marca);
            modeloText = view.findViewById(R.id.row_list_placa_modelo_textview_modelo);
            situationImage = view.findViewById(R.id.resultado_img_situacao);
            situationText = view.findViewById(R.id.resultado_txt_situacao);
        }

    }

    public static class PlacaInfoViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public LinearLayout info1Layout;
        public LinearLayout info2Layout;
        public TextView titulo1Text;
        public TextView info1Text;
        public TextView titulo2Text;
        public TextView info2Text;

        public PlacaInfoViewHolder(View view) {
            super(view);

            container = view.findViewById(R.id.row_list_layout_placa_modelo);
            info1Layout = view.findViewById(R.id.row_list_layout_placa_info_1);
            info2Layout = view.findViewById(R.id.row_list_layout_placa_info_2);
            titulo1Text = view.findViewById(R.id.row_list_placa_info_textview_titulo_1);
            info1Text = view.findViewById(R.id.row_list_placa_info_textview_1);
            titulo2Text = view.findViewById(R.id.row_list_placa_info_textview_titulo_2);
            info2Text = view.findViewById(R.id.row_list_placa_info_textview_2);
        }

    }

    /**
     * Empty container for a medium rectangle ad; the ad view is added the first time the holder is
     * bound.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout adContainer;

        public AdViewHolder (View view) {
            super(view);

            adContainer = view.findViewById(R.id.row_layout_adview);
        }

    }

    /**
     * The context is cast to Activity, so it must be one. It is later used to build ad views, read
     * strings and colors, and start activities.
     */
    public ResultadoAdapter(Context context, List items) {
        this.activity = (Activity) context;
        this.items = items;
    }

    private InfoCard getItem(int position) {
        return (InfoCard) items.get(position);
    }

    /**
     * The tipo values here must stay in step with the instanceof chain in onBindViewHolder, since
     * binding dispatches on the holder class, not on the type number.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_list_resultado_placa_header, parent, false);
            return new HeaderViewHolder(itemView);
        }else if (viewType == 5) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_list_adview, parent, false);
            return new AdViewHolder(itemView);
        }else  if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_list_placa_modelo, parent, false);
            return new PlacaModeloViewHolder(itemView);
        }else  if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_list_placa_info_new, parent, false);
            return new PlacaInfoViewHolder(itemView);
        }else  if (viewType == 3) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_list_fipe, parent, false);
            return new FipeViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_list_resultado_placa, parent, false);
            return new PlacaViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            // Skipped when the app is ad-free. Because adLoaded is checked, binding the header
            // again adds no second banner and makes no new request.
            if(!AdManager.adFree && !adLoaded) {
                adLoaded = true;
                try {
                    AdView adView = new AdView(activity);
                    adView.setAdUnitId(activity.getResources().getString(R.string.id_banner));
                    adView.setAdSize(AdSize.BANNER);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ((HeaderViewHolder) holder).root.addView(adView, adParams);
                } catch (Exception e) {
                    // Any failure while building or attaching the banner is only logged, and the
                    // header is still shown without an ad.
                    e.printStackTrace();
                }
            }
        } else if (holder instanceof PlacaInfoViewHolder) {
            InfoCard infoCard = getItem(position);

            ((PlacaInfoViewHolder) holder).titulo1Text.setText(infoCard.getTitulo());
            ((PlacaInfoViewHolder) holder).info1Text.setText(infoCard.getDescricao());
            // The second pair shows only when descricao2 is non-null and both titulo2 and
            // descricao2 are non-empty. Otherwise its whole layout is hidden; a recycled row shows
            // it again.
            if(infoCard.getDescricao2() != null && !infoCard.getTitulo2().equalsIgnoreCase("") && !infoCard.getDescricao2().equalsIgnoreCase("")) {
                ((PlacaInfoViewHolder) holder).info2Layout.setVisibility(View.VISIBLE);
                ((PlacaInfoViewHolder) holder).titulo2Text.setText(infoCard.getTitulo2());
                ((PlacaInfoViewHolder) holder).info2Text.setText(infoCard.getDescricao2());
            }else {
                ((PlacaInfoViewHolder) holder).info2Layout.setVisibility(View.GONE);
            }
        } else if (holder instanceof PlacaModeloViewHolder) {
            // The situation text is first set from the lookup result; the check below replaces it
            // with the offline message when it matches.
            InfoCard infoCard = getItem(position);

            ((PlacaModeloViewHolder) holder).marcaText.setText(infoCard.getTitulo());
            ((PlacaModeloViewHolder) holder).modeloText.setText(infoCard.getDescricao());
            ((PlacaModeloViewHolder) holder).situationText.setText(infoCard.getRetornoPlaca().getSituacao());

           // An error or not-found return code, or a blank model name, counts as a failed lookup
           // and takes precedence over codigoSituacao. Otherwise 1 shows the restriction icon in
           // red and -1 the alert icon. Any other value sets no icon or color, so the row keeps
           // what the layout or an earlier binding of this holder left.
           if(infoCard.getRetornoPlaca().getCodigoRetorno() == AppUtils.statusError
                    || infoCard.getRetornoPlaca().getCodigoRetorno() == AppUtils.statusNotFound
                    || infoCard.getRetornoPlaca().getModelo().trim().isEmpty()
                ) {

               ((PlacaModeloViewHolder) holder).situationText.setText(activity.getString(R.string.consulta_offline));
               ((PlacaModeloViewHolder) holder).situationImage.setImageResource(R.drawable.ic_alerta);
               ((PlacaModeloViewHolder) holder).situationText.setTextColor(ContextCompat.getColor(activity, R.color.alerta));
            }else if (infoCard.getRetornoPlaca().getCodigoSituacao() == 1) {

               ((PlacaModeloViewHolder) holder).situationImage.setImageResource(R.drawable.ic_com_restricao);
               ((PlacaModeloViewHolder) holder).situationText.setTextColor(ContextCompat.getColor(activity, R.color.red));
           } else if (infoCard.getRetornoPlaca().getCodigoSituacao() == -1) {

               ((PlacaModeloViewHolder) holder).situationImage.setImageResource(R.drawable.ic_alerta);
               ((PlacaModeloViewHolder) holder).situationText.setTextColor(ContextCompat.getColor(activity, R.color.alerta));
           }

        } else if (holder instanceof FipeViewHolder) {
            // Each field maps straight across; the brand text comes from descricao and the model
            // text from titulo.
            InfoCard infoCard = getItem(position);

            ((FipeViewHolder) holder).codigoFipeText.setText(infoCard.getCodigoFipe());
            ((FipeViewHolder) holder).anoText.setText(infoCard.getAnoModeloFipe());
            ((FipeViewHolder) holder).marcaText.setText(infoCard.getDescricao());
            ((FipeViewHolder) holder).precoText.setText(infoCard.getPrecoFipe());
            ((FipeViewHolder) holder).modeloText.setText(infoCard.getTitulo());

        } else if (holder instanceof AdViewHolder) {
           // A recycled ad holder already holds its ad, so a new AdView is created and loaded only
           // while the container is empty.
           if(((AdViewHolder) holder).adContainer.getChildCount() == 0) {
               AdView adView = new AdView(activity);
               adView.setAdUnitId(activity.getResources().getString(R.string.id_banner));
               adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
               AdRequest adRequest = new AdRequest.Builder().build();
               adView.loadAd(adRequest);
               LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
               ((AdViewHolder) holder).adContainer.addView(adView, adParams);
           }
        } else if (holder instanceof PlacaViewHolder) {
            InfoCard infoCard = getItem(position);

            // Tipo 6 shows the zapay link in place of the notice, and tipo 4 and 7 show the card's
            // title as the notice text. Other tipos that reach this holder change nothing in it.
            if(infoCard.getTipo() == 6) {
                ((PlacaViewHolder) holder).avisoText.setVisibility(View.GONE);
                ((PlacaViewHolder) holder).zapayLayout.setVisibility(View.VISIBLE);

                ((PlacaViewHolder) holder).zapayText.setOnClickListener((v) -> openWebsite(v));

            }else if(infoCard.getTipo() == 4 || infoCard.getTipo() == 7) {
                ((PlacaViewHolder) holder).avisoText.setVisibility(View.VISIBLE);
                ((PlacaViewHolder) holder).zapayLayout.setVisibility(View.GONE);
                ((PlacaViewHolder) holder).avisoText.setText(infoCard.getTitulo());
                // O aviso que manda conferir no DETRAN abre a página do DETRAN do veículo
                if (infoCard.getTitulo().contains("DETRAN")) ((PlacaViewHolder) holder).avisoText.setOnClickListener(v -> activity.startActivity(new Intent(activity, WebActivity.class).putExtra("OBJETO", activity.getIntent().getSerializableExtra("RETORNO_PLACA"))));


                // Tipo 7 switches to the small platform text style; tipo 4 sets no style here.
                if(infoCard.getTipo() == 7)
                    ((PlacaViewHolder) holder).avisoText.setTextAppearance(android.R.style.TextAppearance_Small);

            }

        }
    }

    /**
     * Click handler for the zapay link. The clicked view is ignored, and AppUtils.openWebsite
     * receives the activity.
     */
    private void openWebsite(View view) {
        AppUtils.openWebsite(activity);
    }

    /**
     * The count includes header and ad cards, since they are entries in items like any other.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The card's tipo is returned unchanged, so tipo numbers are the view type ids that
     * onCreateViewHolder switches on.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getTipo();
    }
}
