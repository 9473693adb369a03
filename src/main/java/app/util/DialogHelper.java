/*
 * Builds the app's dialogs. Alerts share one layout holding a title, an HTML message, an icon
 * chosen by type and buttons that dismiss by default. Callers of createAlertDialog get the dialog
 * unshown and can replace the button listeners. showNoInternetDialog reuses the same builder,
 * while the loading and vehicle-options dialogs use the platform's ProgressDialog and
 * AlertDialog.Builder.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrono.consultaplacas.R;
import com.cyrono.consultaplacas.view.activity.UltimosPrecosActivity;
import com.cyrono.consultaplacas.view.activity.WebFipeActivity;

import app.vehicle.FipeVehicle;

/**
 * Diálogos comuns do aplicativo. Tipos do alerta: 1 pergunta, 2 erro/aviso, 3 banco de dados,
 * 4 permissão.
 */
public abstract class DialogHelper {

    /**
     * Devolve o diálogo sem mostrar. Os botões dialog_alerta_btn_sim e _nao fecham o diálogo até
     * quem chama trocar o listener; _talvez começa oculto. No tipo 2 só o botão "OK" aparece.
     */
    public static Dialog createAlertDialog(Activity activity, String title, String htmlMessage, int type) {
        return buildAlert(activity, title, htmlMessage, type);
    }

    private static Dialog buildAlert(Context context, String title, String htmlMessage, int type) {
        final Dialog dialog = new Dialog(context);
        // The window feature has to be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alerta);
        ((TextView) dialog.findViewById(R.id.dialog_alerta_lbl_titulo)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_alerta_lbl_mensagem)).setText(Html.fromHtml(htmlMessage == null ? "" : htmlMessage, Html.FROM_HTML_MODE_LEGACY));
        // Type 1 and any unknown value fall through to the info icon, so type 7, for example,
        // shows the same icon as a question.
        int icon;
        switch (type) {
            case 2: icon = android.R.drawable.ic_dialog_alert; break;
            case 3: icon = android.R.drawable.ic_popup_sync; break;
            case 4: icon = android.R.drawable.ic_lock_lock; break;
            default: icon = android.R.drawable.ic_dialog_info; break;
        }
        ((ImageView) dialog.findViewById(R.id.dialog_alerta_img_icone)).setImageResource(icon);
        // One listener is shared by all three buttons. A caller that sets its own listener loses
        // this dismissal and must close the dialog itself, as HistoryFragment does.
        View.OnClickListener dismiss = v -> dialog.dismiss();
        Button sim = dialog.findViewById(R.id.dialog_alerta_btn_sim);
        Button nao = dialog.findViewById(R.id.dialog_alerta_btn_nao);
        sim.setOnClickListener(dismiss);
        nao.setOnClickListener(dismiss);
        dialog.findViewById(R.id.dialog_alerta_btn_talvez).setOnClickListener(dismiss);
        // Error alerts become single-button dialogs: the Yes button reads OK, and No is removed
        // from the layout with GONE.
        if (type == 2) {
            sim.setText("OK");
            nao.setVisibility(View.GONE);
        }
        return dialog;
    }

    public static Dialog createLoadingDialog(Context context, String title, String msg, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        // Indeterminate mode shows a spinner with no progress value; cancelable decides whether
        // Back closes the dialog.
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static void showNoInternetDialog(Context context) {
        // A null context returns silently, so a caller whose getActivity() returns null needs no
        // check of its own.
        if (context == null) return;
        // Type 2, so only an OK button is shown, and it dismisses the dialog.
        buildAlert(context, "Sem conexão", "Sem conexão com a internet.<br />Verifique sua conexão e tente novamente.", 2).show();
    }

    /**
     * Opções de um veículo FIPE: buscar imagens (WebFipeActivity), compartilhar e gráfico de
     * preços (UltimosPrecosActivity), como na tela de consulta FIPE.
     */
    public static void showVehicleOptionsDialog(final Activity activity, final FipeVehicle vehicle) {
        String[] opcoes = {"Buscar imagens", "Compartilhar", "Gráfico de preços"};
        new AlertDialog.Builder(activity)
                .setTitle(vehicle.getModelo())
                .setItems(opcoes, (dialog, which) -> {
                    // which is the index into opcoes: 0 is images, 1 is share and 2 is the price
                    // chart. Sharing is handled before the network check, so it works offline.
                    if (which == 1) {
                        String message = "Marca: " + vehicle.getMarca() + "\n" +
                                "Modelo: " + vehicle.getModelo() + "\n" +
                                "Ano: " + vehicle.getAnoModelo() + " " + vehicle.getCombustivel() + "\n" +
                                "Código FIPE: " + vehicle.getCodigoFipe() + "\n" +
                                "Preço: " + vehicle.getValor() + "\n\n" +
                                "Consultei no Aplicativo " + activity.getString(R.string.app_name) + "\n" +
                                activity.getString(R.string.url_googleplay) + activity.getPackageName();
                        AppUtils.shareText(activity, "Compartilhe o veículo:", message);
                        return;
                    }
                    // Both remaining options open other screens, and they get here only with a
                    // network connection; otherwise the no-connection alert is shown.
                    if (!AppUtils.isNetworkAvailable(activity)) {
                        showNoInternetDialog(activity);
                        return;
                    }
                    Intent intent;
                    if (which == 0) {
                        intent = new Intent(activity, WebFipeActivity.class);
                        // Image search gets a text query of model and model year, e.g. "Gol 2015";
                        // the chart gets the whole vehicle object.
                        intent.putExtra("VEICULO", vehicle.getModelo() + " " + vehicle.getAnoModelo());
                    } else {
                        intent = new Intent(activity, UltimosPrecosActivity.class);
                        intent.putExtra("VEICULO", vehicle);
                    }
                    activity.startActivity(intent);
                })
                .setNegativeButton("Fechar", null)
                .show();
    }
}
