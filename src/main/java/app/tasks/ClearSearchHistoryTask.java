package app.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import app.util.DialogHelper;

import java.util.ArrayList;

import app.ads.AdManager;
import app.dao.HistoricoDao;

import app.events.HistoryNotifier;

/**
 * Limpa o histórico de placas consultadas em segundo plano, exibindo um diálogo de progresso.
 */
public class ClearSearchHistoryTask {

    private final Activity activity;
    private final Dialog progressDialog;

    /**
     * The dialog is shown at construction, before start runs, and is cancelled only in onCleared.
     */
    public ClearSearchHistoryTask(Activity activity) {
        this.activity = activity;
        // Diálogo de progresso
        this.progressDialog = DialogHelper.createLoadingDialog(activity, "Aguarde", "Limpando histórico", false);
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * UI thread only. plateHistoryList is replaced with a new empty list rather than cleared, then
     * HistoryNotifier listeners are notified.
     */
    private void onCleared() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        Toast.makeText(activity, "Histórico removido com sucesso.", Toast.LENGTH_SHORT).show();
        AdManager.plateHistoryList = new ArrayList<>();
        HistoryNotifier.getInstance().notifyChanged(true);
    }

    /**
     * Worker thread. A null database or DAO skips the delete, yet the success toast is still
     * shown.
     */
    private void clearData() {
        //noinspection ConstantConditions
        if (AdManager.getDatabase(activity) != null) {
            HistoricoDao dao = AdManager.getDatabase(activity).getHistoricoDao();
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
