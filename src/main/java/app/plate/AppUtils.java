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

   public static int statusOk = 100;
   public static int statusNotFound = 404;
   public static int statusError = 999;
   
   public static void openWebsite(Activity activity) {

      String url = AdManager.affiliateUrl;
      Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      activity.startActivity(mIntent);

   }

   public static void shareVehicle(Context c, VehicleInfo vehicle) {
      String strInfo = "Compartilhe o veículo:";
      String strInfo2 = "Placa: " + vehicle.getPlacaString() + "\n" +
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

      strInfo2 = strInfo2 + "\n" + "Consultei no Aplicativo " + c.getString(R.string.app_name) + "\n" + c.getString(R.string.url_googleplay) + c.getPackageName();
      app.util.AppUtils.shareText(c, strInfo, strInfo2);
   }

   public static VehicleInfo findVehicle(Context context, String placa) {

      return PlacaLookup.queryPlate(context, placa);
   }

}
