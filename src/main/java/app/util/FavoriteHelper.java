package app.util;

import android.app.Activity;
import android.widget.ImageView;

import com.cyrono.consultaplacas.R;

import app.ads.AdManager;
import app.events.FavoritesNotifier;
import app.vehicle.FipeVehicle;

/**
 * Keeps an item's favourite flag, its icon, AdManager.favoriteList and the database in step.
 */
public abstract class FavoriteHelper {

    private static void saveFavorite(Activity act, FipeVehicle vehicle) {
        // The database row is matched by model and model year. Listeners are notified on the UI
        // thread only after the write returns.
        AdManager.getDatabase(act).vehicleDao().updateFavorite(vehicle.getModelo(), vehicle.getAnoModelo(), vehicle.getFavorito());
        act.runOnUiThread(FavoriteHelper::notifyFavoritesChanged);
    }

    private static void syncFavoriteInBackground(Activity act, FipeVehicle item) {
        // A fresh thread keeps the database write off the UI thread.
        new Thread(() -> saveFavorite(act, item)).start();
    }

    /**
     * Favouriting moves the item to the front of favoriteList, removing the first entry with the same
     * model and model year so it is not listed twice. Unfavouriting only removes it. This touches
     * the ImageView, so it must be called on the UI thread.
     */
    public static void toggleFavorite(Activity act, ImageView imageview, FipeVehicle item) {
        if (item.getFavorito() == 0) {
            if (imageview != null) imageview.setImageResource(R.drawable.ic_favotited);
            item.setFavorito(1);
            for (int cont = 0; cont< AdManager.favoriteList.size(); cont++) {
                if (AdManager.favoriteList.get(cont).getModelo().equals(item.getModelo()) && AdManager.favoriteList.get(cont).getAnoModelo().equals(item.getAnoModelo())) {
                    AdManager.favoriteList.remove(cont);
                    break;
                }
            }
            AdManager.favoriteList.add(0, item);
        }else {
            if (imageview != null) imageview.setImageResource(R.drawable.ic_favorito);
            item.setFavorito(0);
            for (int cont = 0; cont< AdManager.favoriteList.size(); cont++) {
                if (AdManager.favoriteList.get(cont).getModelo().equals(item.getModelo()) && AdManager.favoriteList.get(cont).getAnoModelo().equals(item.getAnoModelo())) {
                    AdManager.favoriteList.remove(cont);
                    break;
                }
            }
        }
        syncFavoriteInBackground(act, item);
    }

    private static void notifyFavoritesChanged() {
        FavoritesNotifier.getInstance().post(true);
    }




}
