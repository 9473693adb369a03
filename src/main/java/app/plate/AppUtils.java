/*
 * Helpers for the plate screens: open the affiliate link held by AdManager, share a vehicle
 * summary as text, and look a plate up through PlacaLookup.
 */
package app.plate;

import app.ads.AdManager;

import app.placa.api.PlacaLookup;

import app.vehicle.VehicleInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyrono.consultaplacas.R;

public abstract class AppUtils {

   public static int statusApiMessage = 100;
   public static int statusNotFound = 404;
   public static int statusError = 999;
   
   public static void openWebsite(Activity activity) {

      String url = AdManager.affiliateUrl;
      // If no installed app handles ACTION_VIEW for this URI, startActivity throws
      // ActivityNotFoundException, which is not caught here.
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      activity.startActivity(intent);

   }

   public static void shareVehicle(Context context, VehicleInfo vehicle) {
      String title = "Compartilhe o veículo:";
      // Builds one labelled line per field; getFipe and getChassi must return non-null because
      // equalsIgnoreCase is called on them, and their lines are left out when they are empty.
      String message = "Placa: " + vehicle.getPlacaString() + "\n" +
            "Marca: " + vehicle.getMarca() + "\n" +
            "Modelo: " + vehicle.getModelo() + "\n" +
            "Cidade/UF: " + vehicle.getCidade() + "/" + vehicle.getUf() + "\n" +
            "UF de Origem: " + vehicle.getUfOrigem()+ "\n" +
            "Licenciamento: " + vehicle.getLicenciamento()+ "\n" +
            "Ano: " + vehicle.getAno() + "/" + vehicle.getAnoModelo()+ " "
            + vehicle.getCombustivel() + "\n" +
            (vehicle.getFipe().equalsIgnoreCase("") ? "" : "FIPE: " + vehicle.getFipe() + "\n") +
            (vehicle.getChassi().equalsIgnoreCase("") ? "" : "CHASSI: " + vehicle.getChassi() + "\n") +
            "Situação: " + vehicle.getSituacao() + "\n";

      // The store link is formed by appending the package name directly to the url_googleplay
      // string resource.
      message = message + "\n" + "Consultei no Aplicativo " + context.getString(R.string.app_name) + "\n" + context.getString(R.string.url_googleplay) + context.getPackageName();
      // The fully qualified call targets a different AppUtils class with the same simple name.
      app.util.AppUtils.shareText(context, title, message);
   }

   public static VehicleInfo findVehicle(Context context, String placa) {

      return PlacaLookup.queryPlate(context, placa);
   }

}
