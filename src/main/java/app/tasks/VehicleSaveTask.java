/*
 * Inserts the given list into the FIPE price table on a new thread started by execute, then posts
 * TRUE to HistoryBus from the UI thread.
 */
package app.tasks;

import android.app.Activity;

import java.util.ArrayList;

import app.ads.AdManager;

import app.events.HistoryBus;

public class VehicleSaveTask {
    private final Activity activity;
    private final ArrayList items;

    public VehicleSaveTask(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    private void notifyChanged() {
        HistoryBus.getInstance().post(Boolean.TRUE);
    }

    private void saveVehicles() {
        try {
            AdManager.getDatabase(activity).fipeDao().insertAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the insert whether or not it threw, because failures are only logged.
        activity.runOnUiThread(this::notifyChanged);
    }

    public void execute() {
        new Thread(this::saveVehicles).start();
    }
}
