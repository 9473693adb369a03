package app.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import app.ads.AdManager;
import app.util.DialogHelper;

import java.util.ArrayList;

import app.dao.GrupoDao;

import app.events.VehicleBus;

/**
 * Limpa o histórico de consultas Fipe em segundo plano, exibindo um diálogo de progresso.
 */
public class ClearHistoryTask {

    private final Activity activity;
    private final Dialog progressDialog;

    /**
     * The dialog is shown at construction, before start runs, and is cancelled only in onCleared.
     */
    public ClearHistoryTask(Activity activity) {
        this.activity = activity;
        // Diálogo de progresso
        this.progressDialog = DialogHelper.createLoadingDialog(activity, "Aguarde", "Limpando histórico", false);
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * Runs on the UI thread. fipeHistoryList is replaced with a new empty list so it matches the emptied
     * table before VehicleBus listeners are notified.
     */
    private void onCleared() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        Toast.makeText(activity, "Histórico removido com sucesso.", Toast.LENGTH_SHORT).show();
        AdManager.fipeHistoryList = new ArrayList<>();
        VehicleBus.getInstance().post(true);
    }

    /**
     * Runs on the worker thread. A null database or DAO skips the delete, but onCleared still
     * shows the success toast.
     */
    private void clearData() {
        //noinspection ConstantConditions
        if (AdManager.getDatabase(activity) != null) {
            GrupoDao dao = AdManager.getDatabase(activity).getHistoricoFipeDao();
            if (dao != null)
                dao.deleteAll();
        }
        //noinspection Convert2MethodRef
        activity.runOnUiThread(() -> onCleared());
    }

    public void start(){
        new Thread(() -> clearData()).start();
    }
}
