package app.tasks;

import android.app.Activity;

import java.util.ArrayList;

import app.ads.AdManager;

import app.events.HistoryBus;

/**
 * Inserts the given models on a background thread, then posts TRUE on HistoryBus from the UI
 * thread, even if the insert threw.
 */
public class ModelSaveTask {
    private final Activity activity;
    private final ArrayList items;

    public ModelSaveTask(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    private void notifyChanged() {
        HistoryBus.getInstance().post(Boolean.TRUE);
    }

    private void saveModels() {
        try {
            AdManager.getDatabase(activity).modelDao().insertAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(this::notifyChanged);
    }

    public void execute() {
        new Thread(this::saveModels).start();
    }
}
