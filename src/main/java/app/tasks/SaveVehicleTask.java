package app.tasks;

import app.vehicle.PlateInfo;
import app.vehicle.VehicleInfo;

import android.app.Activity;

import app.ads.AdManager;
import app.dao.HistoricoDao;

import app.events.HistoryNotifier;

/**
 * Salva o veículo no histórico em background e atualiza a lista/UI após concluir.
 */
public class SaveVehicleTask {

    private final Activity activity;
    private final VehicleInfo vehicle;

    public SaveVehicleTask(Activity activity, VehicleInfo vehicle) {
        this.activity = activity;
        this.vehicle = vehicle;
    }

    private static void notifyHistoryChanged() {
        HistoryNotifier.getInstance().notifyChanged(true);
    }

    /**
     * Runs on a worker thread. Puts the plate at the front of plateHistoryList and of the stored
     * history, so the newest plate comes first.
     */
    private void saveVehicle() {
        // The stored rows for this plate are deleted only when the in-memory cache is not empty.
        if (AdManager.plateHistoryList.size() > 0) {
            //noinspection ConstantConditions
            HistoricoDao dao = AdManager.getDatabase(activity).getHistoricoDao();
            if (dao != null)
                dao.deleteByPlaca(vehicle.getPlaca());
            // Walks backwards so that remove(i) never shifts entries not yet visited. A cached
            // entry that has a model is kept, and stored again, when the new vehicle has none.
            for (int i = AdManager.plateHistoryList.size() - 1; i >= 0; i--) {
                if (AdManager.plateHistoryList.get(i).getPlaca().equalsIgnoreCase(vehicle.getPlaca())) {
                    if (!vehicle.getModelo().isEmpty() || AdManager.plateHistoryList.get(i).getModelo().isEmpty())
                        AdManager.plateHistoryList.remove(i);
                    else if (dao != null)
                        dao.insert(AdManager.plateHistoryList.get(i));
                }
            }
        }

        PlateInfo plate = new PlateInfo(vehicle);

        AdManager.plateHistoryList.add(0, plate);

        //noinspection ConstantConditions
        if (AdManager.getDatabase(activity) != null) {
            HistoricoDao dao = AdManager.getDatabase(activity).getHistoricoDao();
            if (dao != null)
                dao.insert(plate);
        }
        //noinspection Convert2MethodRef
        activity.runOnUiThread(() -> notifyHistoryChanged());
    }

    /**
     * Saves on a new thread; HistoryNotifier listeners are notified on the UI thread afterwards.
     */
    public void start(){
        new Thread(() -> saveVehicle()).start();
    }
}
