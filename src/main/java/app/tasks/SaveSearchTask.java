/*
 * Moves a FIPE search to the front of the in-memory and stored FIPE history on a new thread. It
 * then posts to VehicleBus and shows an interstitial on the UI thread.
 */
package app.tasks;

import app.vehicle.VehicleRecord;
import app.vehicle.FipeVehicle;

import android.app.Activity;

import app.ads.AdManager;

import app.events.VehicleBus;

/**
 * Salva a consulta Fipe no histórico em background e atualiza a lista/UI após concluir.
 */
public class SaveSearchTask {

    private final Activity activity;
    private final FipeVehicle vehicle;

    public SaveSearchTask(Activity activity, FipeVehicle vehicle) {
        this.activity = activity;
        this.vehicle = vehicle;
    }

    private void notifyChanged() {
        VehicleBus.getInstance().post(true);
        // Runs after the bus post, once the list and table already hold the new entry.
        AdManager.showSecondInterstitial(activity);
    }

    private void saveVehicle() {
        VehicleRecord fipe = new VehicleRecord(vehicle);

        // Only the first entry whose model matches case-insensitively is deleted from the database
        // and the list. break stops the loop right after remove, so indexes never shift mid-walk.
        for (int i = 0; i < AdManager.fipeHistoryList.size(); i++) {
            if (AdManager.fipeHistoryList.get(i).getModelo().equalsIgnoreCase(vehicle.getModelo())) {
                //noinspection ConstantConditions
                AdManager.getDatabase(activity).getHistoricoFipeDao().delete(AdManager.fipeHistoryList.get(i));
                AdManager.fipeHistoryList.remove(i);
                break;
            }
        }

        AdManager.fipeHistoryList.add(0, fipe);

        //noinspection ConstantConditions
        AdManager.getDatabase(activity).getHistoricoFipeDao().insert(fipe);

        //noinspection Convert2MethodRef
        activity.runOnUiThread(() -> notifyChanged());
    }

    public void start(){
        new Thread(() -> saveVehicle()).start();
    }
}
