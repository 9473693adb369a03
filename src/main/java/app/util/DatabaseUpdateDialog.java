/*
 * Shows a confirmation dialog for a manual database update. Both buttons share one click handler,
 * which starts the update activity for a result only when the confirm button was pressed and
 * closes the dialog either way.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.cyrono.consultaplacas.MainActivity;
import com.cyrono.consultaplacas.R;
import com.cyrono.consultaplacas.view.activity.AtualizarBancoActivity;

public abstract class DatabaseUpdateDialog
{
    public static void showDatabaseUpdateDialog(final Activity activity)
    {
        final Dialog alertDialog = DialogHelper.createAlertDialog(activity, "Banco de Dados", "<b>Atenção</b><br />A atualização do banco manual, somente é necessária caso ocorrer algum erro durante a atualização automática. (É recomentado estar conectado ao <b>Wi-Fi</b> para atualizar)<br /><br />Deseja atualizar o banco de dados?", 3);
        final Button updateButton = alertDialog.findViewById(R.id.dialog_alerta_btn_sim);
        final View cancelButton = alertDialog.findViewById(R.id.dialog_alerta_btn_nao);
        updateButton.setText("Atualizar");
        // One listener serves both buttons, so onUpdateClicked tells them apart by view id.
        final View.OnClickListener onClickListener = view -> onUpdateClicked(activity, alertDialog, view);
        updateButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);
        // A finishing activity can no longer host a window, so the dialog is shown only while the
        // activity is still running.
        if(activity != null && !activity.isFinishing())
        {
            alertDialog.show();
        }
    }
    
    private static void onUpdateClicked(final Activity activity, final Dialog dialog, final View view)
    {
        if(view.getId() == R.id.dialog_alerta_btn_sim)
        {
            // The update activity's outcome comes back to the calling activity's onActivityResult
            // under MainActivity.requestCodeUpdate.
            activity.startActivityForResult(new Intent(activity, AtualizarBancoActivity.class), MainActivity.requestCodeUpdate);
        }
        dialog.cancel();
    }
}
