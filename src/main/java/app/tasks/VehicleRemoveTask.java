/*
 * Removes a record from the FIPE history list and table, or, through the four-argument
 * constructor, reinserts one at a given index. Both modes run on a new thread and then post true
 * to VehicleBus from the UI thread. The three-argument form also shows a snackbar whose Desfazer
 * action starts the reinsert form with the index found during removal.
 */
package app.tasks;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import app.ads.AdManager;
import app.vehicle.VehicleRecord;

import app.events.VehicleBus;

public class VehicleRemoveTask {
    private final VehicleRecord vehicle;
    private final View view;
    private final Activity activity;
    private final boolean showUndo;
    /**
     * This is set by the removal loop in the three-argument form and supplied by the caller in the
     * reinsert form.
     */
    private int position;

    public VehicleRemoveTask(View view, VehicleRecord vehicle, Activity activity) {
        this.vehicle = vehicle;
        this.view = view;
        this.activity = activity;
        this.showUndo = true;
    }

    public VehicleRemoveTask(View view, VehicleRecord vehicle, Activity activity, int position) {
        this.vehicle = vehicle;
        this.view = view;
        this.activity = activity;
        this.position = position;
        this.showUndo = false;
    }

    /**
     * The reinsert task reuses the index recorded when the record was removed; removals made since
     * may have shortened the list, so the record then goes to its end.
     */
    private void undoRemove(View view) {
        new VehicleRemoveTask(this.view, vehicle, activity, position).execute();
    }

    private void showRemovedMessage() {
        if (showUndo) {
            // The snackbar and its undo action appear only in the removal form, so an undo cannot
            // itself be undone.
            Snackbar snackbar = Snackbar.make(view, vehicle.getModelo() + " removido do histórico.", Snackbar.LENGTH_SHORT);
            snackbar.setAction("Desfazer", this::undoRemove);
            snackbar.show();
        }
        VehicleBus.getInstance().post(true);
    }

    private void removeFromHistory() {
        if (showUndo) {
            // The match compares model names exactly, including case, and only the first match is
            // removed. If none matches, nothing is deleted, position stays unchanged, and the
            // snackbar and bus post still happen.
            for (int i = 0; i < AdManager.fipeHistoryList.size(); i++) {
                if (AdManager.fipeHistoryList.get(i).getModelo().equals(vehicle.getModelo())) {
                    AdManager.getDatabase(activity).historyDao().delete(AdManager.fipeHistoryList.get(i));
                    AdManager.fipeHistoryList.remove(i);
                    // The index is recorded before the break so undo can put the record back in
                    // the same slot.
                    position = i;
                    break;
                }
            }
        } else {
            // undo: put the record back where it was removed, or at the end of a shorter list
            AdManager.getDatabase(activity).historyDao().insert(vehicle);
            AdManager.fipeHistoryList.add(Math.min(position, AdManager.fipeHistoryList.size()), vehicle);
        }
        activity.runOnUiThread(this::showRemovedMessage);
    }

    public void execute() {
        new Thread(this::removeFromHistory).start();
    }
}
