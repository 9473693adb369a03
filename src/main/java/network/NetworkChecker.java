package network;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.util.AppUtils;

/**
 * Abre links da loja (market://) com a página web da loja como alternativa, e informa se há
 * conexão com a internet.
 */
public abstract class NetworkChecker {

    /**
     * Tenta abrir marketUrl; sem um app que trate o link (ActivityNotFoundException), abre webUrl.
     */
    public static void openUrl(Activity activity, String marketUrl, String webUrl) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    public static boolean isConnected(Activity activity) {
        return AppUtils.isNetworkAvailable(activity);
    }
}
